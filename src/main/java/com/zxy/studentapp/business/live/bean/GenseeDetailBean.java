package com.zxy.studentapp.business.live.bean;

/**
 * The live detail from the school API (parsed by Gson and sent back to the page as code "1").
 */
public class GenseeDetailBean {
    private int status;
    private String coverPath;
    private String attendeeJoinUrl;
    private String webCastId;
    private String attendeeToken;
    private String clientAttendeeToken;

    public int getStatus() {
        return status;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getAttendeeJoinUrl() {
        return attendeeJoinUrl;
    }

    public String getWebCastId() {
        return webCastId;
    }

    public String getAttendeeToken() {
        return attendeeToken;
    }

    public String getClientAttendeeToken() {
        return clientAttendeeToken;
    }
}
