/*
 * Holds the settings one video is started with: the current URL, route and audio flags, player
 * options, the list of quality sources and host URLs. Besides plain accessors it offers
 * judgeContainAudio, which separates audio entries from the source list, and isNeedSpeedBtn, which
 * reads the speed switch from the options.
 */
package com.zxy.video.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoInitBean {

    private String videoCurrentUrl;

    private boolean isFirstUse;

    //是否包含音频
    private boolean containAudio;

    //中间路由flag
    private boolean routeFlag;
    //课程中间路由flag
    private boolean courseRouteFlag;

    /**
     * May be null; isNeedSpeedBtn then returns false.
     */
    private VideoJsonData options;

    /**
     * The reference is kept as passed in, so judgeContainAudio edits the caller's list in place.
     */
    private List<VideoRatioData> sourceList;

    private String hostUrl;
    private String cdnHostUrl;

    private boolean alivideoflag;

    public boolean isAlivideoflag() {
        return alivideoflag;
    }

    public void setAlivideoflag(boolean alivideoflag) {
        this.alivideoflag = alivideoflag;
    }

    public String getVideoCurrentUrl() {
        return videoCurrentUrl;
    }

    public void setVideoCurrentUrl(String videoCurrentUrl) {
        this.videoCurrentUrl = videoCurrentUrl;
    }

    public boolean isFirstUse() {
        return isFirstUse;
    }

    public void setFirstUse(boolean firstUse) {
        isFirstUse = firstUse;
    }

    public boolean isContainAudio() {
        return containAudio;
    }

    public void setContainAudio(boolean containAudio) {
        this.containAudio = containAudio;
    }

    public void judgeContainAudio() {
        // Reset first, so the flag reflects only the current list; a null or empty list leaves it
        // false.
        containAudio = false;
        if (null == sourceList || sourceList.size() <= 0) return;
        List<VideoRatioData> videoRatioDataList = new ArrayList<>();
        for (VideoRatioData ratioData : sourceList) {
            // Null entries also fall into the audio branch, so they set containAudio and are
            // dropped.
            if (null != ratioData && ratioData.getDef() != 4) {
                videoRatioDataList.add(ratioData);
            } else {
                //是音频
                containAudio = true;
            }
        }
        // The list is replaced only if some video entry remains: defs 1, 4, 2 become 1, 2 with
        // containAudio true, while a list holding only def 4 stays unchanged yet still sets the
        // flag.
        if (videoRatioDataList.size() > 0) {
            sourceList.clear();
            sourceList.addAll(videoRatioDataList);
        }
    }

    public boolean isRouteFlag() {
        return routeFlag;
    }

    public void setRouteFlag(boolean routeFlag) {
        this.routeFlag = routeFlag;
    }

    public boolean isCourseRouteFlag() {
        return courseRouteFlag;
    }

    public void setCourseRouteFlag(boolean courseRouteFlag) {
        this.courseRouteFlag = courseRouteFlag;
    }

    public VideoJsonData getOptions() {
        return options;
    }

    public void setOptions(VideoJsonData options) {
        this.options = options;
    }

    public List<VideoRatioData> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<VideoRatioData> sourceList) {
        this.sourceList = sourceList;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getCdnHostUrl() {
        return cdnHostUrl;
    }

    public void setCdnHostUrl(String cdnHostUrl) {
        this.cdnHostUrl = cdnHostUrl;
    }

    public boolean isNeedSpeedBtn() {
        if (null == getOptions()) return false;
        return getOptions().isPlaybackRatesSwitch();
    }
}
