package com.zxy.video.impl;

/**
 * Lets the host store that a user has seen the first-use tip of the speed button.
 */
public interface VideoBusinessDbCb {
    void setFistUse(boolean normal, String userid);
}
