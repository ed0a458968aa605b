/*
 * Serializable holder of one media or document address and its title, with plain getters and
 * setters and no checks, so both fields stay null until set.
 */
package com.zxy.studentapp.common.bean;

import java.io.Serializable;

/**
 * 媒体/文档信息，作为 serializeEntity 传给阅读界面
 */
public class MediaPlayBean implements Serializable {
    private String mideaUrl;
    private String mediaTitle;

    public String getMideaUrl() {
        return mideaUrl;
    }

    public void setMideaUrl(String mideaUrl) {
        this.mideaUrl = mideaUrl;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }
}
