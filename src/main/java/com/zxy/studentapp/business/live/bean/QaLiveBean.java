/*
 * Flattens a Gensee question and an optional answer into plain fields; onloadData overwrites every
 * field on each call, so one instance can be refilled.
 */
package com.zxy.studentapp.business.live.bean;

import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;

/**
 * One question with one of its answers (or none), as the page receives it with code "4".
 */
public class QaLiveBean {
    private String questionId;
    private String question;
    private String questionOwner;
    private long questionOwnerId;
    private String answerId;
    private String answer;
    private String answerOwner;
    private int type;

    /**
     * qaQuestion must be non-null; type is stored as given.
     */
    public void onloadData(QaAnswer qaAnswer, QaQuestion qaQuestion, int type) {
        this.questionId = qaQuestion.getStrQuestionId();
        this.question = qaQuestion.getStrQuestionContent();
        this.questionOwner = qaQuestion.getStrQuestionOwnerName();
        this.questionOwnerId = qaQuestion.getLlQuestionOwnerId();
        // A null qaAnswer leaves answerId, answer and answerOwner null, for a question with no
        // answer.
        this.answerId = qaAnswer == null ? null : qaAnswer.getStrAnswerId();
        this.answer = qaAnswer == null ? null : qaAnswer.getStrAnswerContent();
        this.answerOwner = qaAnswer == null ? null : qaAnswer.getStrAnswerOwnerName();
        this.type = type;
    }
}
