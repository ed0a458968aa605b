package com.zxy.video.bean;

/**
 * The "options" of VideoInitBean: size of the video (shown in the Wi-Fi tip), whether the speed
 * button and the watermark may show, whether playback starts by itself, and the user id.
 */
public class VideoJsonData {
    private float size;
    private boolean playbackRatesSwitch;
    private boolean watermarkOpen;
    private boolean autoplay;
    private String userid;

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public boolean isPlaybackRatesSwitch() {
        return playbackRatesSwitch;
    }

    public void setPlaybackRatesSwitch(boolean playbackRatesSwitch) {
        this.playbackRatesSwitch = playbackRatesSwitch;
    }

    public boolean isWatermarkOpen() {
        return watermarkOpen;
    }

    public void setWatermarkOpen(boolean watermarkOpen) {
        this.watermarkOpen = watermarkOpen;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
