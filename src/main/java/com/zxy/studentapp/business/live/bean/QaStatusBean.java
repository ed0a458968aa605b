package com.zxy.studentapp.business.live.bean;

/**
 * A question's state as the page receives it with code "8".
 */
public class QaStatusBean {
    private String questionId;
    private String status;

    public QaStatusBean(String questionId, String status) {
        this.questionId = questionId;
        this.status = status;
    }
}
