// Stand-in for the Gensee live-class SDK's answer to a question.
package com.gensee.qa;

public class QaAnswer {
    private final String strAnswerId;
    private final String strAnswerContent;
    private final String strAnswerOwnerName;

    public QaAnswer(String id, String content, String ownerName) {
        this.strAnswerId = id;
        this.strAnswerContent = content;
        this.strAnswerOwnerName = ownerName;
    }

    public String getStrAnswerId() {
        return strAnswerId;
    }

    public String getStrAnswerContent() {
        return strAnswerContent;
    }

    public String getStrAnswerOwnerName() {
        return strAnswerOwnerName;
    }
}
