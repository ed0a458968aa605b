/*
 * Mutable name and URL pair; EpudDirView lists getName for each item and resolves getUrl when the
 * item is clicked.
 */
package com.zxy.studentapp.business.epub.util;

/**
 * 目录的一项：名字和页面地址
 */
public class EpubMenuBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
