/*
 * One node of the table-of-contents tree that EpubManipulator builds recursively; fields are
 * final, and the children list is kept as the reference passed in.
 */
package com.zxy.studentapp.business.epub.util;

import java.util.List;

/**
 * 书的目录(table of contents)中的一项，可有子项
 */
public class ContentItem {
    private final String title;
    private final String url;
    private final List<ContentItem> children;

    public ContentItem(String title, String url, List<ContentItem> children) {
        this.title = title;
        this.url = url;
        this.children = children;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<ContentItem> getChildren() {
        return children;
    }
}
