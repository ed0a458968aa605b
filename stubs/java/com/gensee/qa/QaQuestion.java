// Stand-in for the Gensee live-class SDK's room question with its answers.
package com.gensee.qa;

import java.util.ArrayList;
import java.util.List;

public class QaQuestion {
    private final String strQuestionId;
    private final String strQuestionContent;
    private final long llQuestionOwnerId;
    private final String strQuestionOwnerName;
    private final List<QaAnswer> qaAnswerList = new ArrayList<>();

    public QaQuestion(String id, String content, long ownerId, String ownerName) {
        this.strQuestionId = id;
        this.strQuestionContent = content;
        this.llQuestionOwnerId = ownerId;
        this.strQuestionOwnerName = ownerName;
    }

    public String getStrQuestionId() {
        return strQuestionId;
    }

    public String getStrQuestionContent() {
        return strQuestionContent;
    }

    public long getLlQuestionOwnerId() {
        return llQuestionOwnerId;
    }

    public String getStrQuestionOwnerName() {
        return strQuestionOwnerName;
    }

    public List<QaAnswer> getQaAnswerList() {
        return qaAnswerList;
    }
}
