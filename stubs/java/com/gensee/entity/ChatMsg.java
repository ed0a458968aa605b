// Stand-in for the Gensee live-class SDK's chat message.
package com.gensee.entity;

public class ChatMsg {
    private String id;
    private String content;
    private String richText;
    private String sender;
    private long senderId;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public String getSender() {
        return sender;
    }

    public long getSenderId() {
        return senderId;
    }
}
