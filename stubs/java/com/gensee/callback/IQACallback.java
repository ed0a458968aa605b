// Stand-in for the Gensee live-class SDK's question-and-answer callback (not served on Maven Central).
package com.gensee.callback;

import com.gensee.qa.QaQuestion;

public interface IQACallback {
    void onQaJoinConfirm(int result);

    /** type: 0 new question, 1 new answer, 2 published, 3 unpublished. */
    void onQaQuestion(QaQuestion qaQuestion, int type);

    void onQaSettingUpdate(boolean setting1, boolean setting2, boolean setting3);
}
