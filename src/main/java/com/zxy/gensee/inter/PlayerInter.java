package com.zxy.gensee.inter;

import android.app.Activity;

import com.gensee.routine.UserInfo;

/**
 * What the room callbacks need from the player: the activity to show things in and a place to
 * keep the joined user.
 */
public interface PlayerInter {
    Activity getContext();

    void setSelf(UserInfo userInfo);
}
