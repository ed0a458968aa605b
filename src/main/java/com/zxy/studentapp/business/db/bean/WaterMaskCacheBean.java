/*
 * Pairs a cached watermark config string with its host URL, matching the value and hosturl columns
 * of the watermark cache table.
 */
package com.zxy.studentapp.business.db.bean;

/**
 * 缓存的水印配置及其图片主机地址
 */
public class WaterMaskCacheBean {
    private String value;
    private String hosturl;

    public WaterMaskCacheBean(String value, String hosturl) {
        this.value = value;
        this.hosturl = hosturl;
    }

    public String getValue() {
        return value;
    }

    public String getHosturl() {
        return hosturl;
    }
}
