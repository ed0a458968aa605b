// Stand-in for the Gensee live-class SDK's room: there is no live server, so the room answers
// each request itself through the callbacks, with what was sent (join, chat, Q&A, hand up/down,
// leave, release). No documents are ever shared, so the document list stays empty.
package com.gensee.room;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVideoCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.pdu.PduDoc;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RtSdk {

    public static class DocModule {
        private final List<PduDoc> docs = new ArrayList<>();

        public List<PduDoc> getDocs() {
            return docs;
        }

        public void synCurrentDoc() { }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RtSimpleImpl room;
    private final DocModule docModule = new DocModule();
    private final Map<String, QaQuestion> questions = new LinkedHashMap<>();
    private IQACallback qaCallback;
    private IChatCallBack chatCallback;
    private IDocCallBack docCallback;
    private IVideoCallBack videoCallBack;
    private IAsCallBack asCallBack;
    private ILodCallBack lodCallBack;
    private UserInfo self;
    private long nextId = 1;

    RtSdk(RtSimpleImpl room) {
        this.room = room;
    }

    /** Nothing native to load. */
    public static void loadLibrarys() { }

    public DocModule getDocModule() {
        return docModule;
    }

    public void setQACallback(IQACallback callback) {
        this.qaCallback = callback;
    }

    public void setChatCallback(IChatCallBack callback) {
        this.chatCallback = callback;
    }

    public void setDocCallback(IDocCallBack callback) {
        this.docCallback = callback;
    }

    public void setVideoCallBack(IVideoCallBack callback) {
        this.videoCallBack = callback;
    }

    public void setAsCallBack(IAsCallBack callback) {
        this.asCallBack = callback;
    }

    public void setLodCallBack(ILodCallBack callback) {
        this.lodCallBack = callback;
    }

    void join(String rtParams) {
        Uri uri = Uri.parse("rt://room?" + rtParams);
        final UserInfo user = new UserInfo();
        user.setName(uri.getQueryParameter("nickName"));
        user.setId(Long.parseLong(uri.getQueryParameter("userId")));
        self = user;
        handler.post(new Runnable() {
            @Override
            public void run() {
                room.onRoomJoin(0, user, true);
            }
        });
    }

    void leave() {
        self = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                room.onRoomLeave(0);
            }
        });
    }

    public void release(OnTaskRet ret) {
        self = null;
        questions.clear();
        answer(ret, true, "");
    }

    public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        answer(ret, self != null, msg.getContent());
    }

    public void roomHandup(String data, OnTaskRet ret) {
        answer(ret, self != null, data);
    }

    public void roomHanddown(boolean isCancel, OnTaskRet ret) {
        answer(ret, self != null, "");
    }

    public void qaAddQuestion(String content, OnTaskRet ret) {
        if (self == null) {
            answer(ret, false, content);
            return;
        }
        QaQuestion question = new QaQuestion(String.valueOf(nextId++), content, self.getId(), self.getName());
        questions.put(question.getStrQuestionId(), question);
        answer(ret, true, content);
        postQa(question, 0);
    }

    public void qaAddAnswer(String questionId, String content, OnTaskRet ret) {
        QaQuestion question = questions.get(questionId);
        if (self == null || question == null) {
            answer(ret, false, content);
            return;
        }
        question.getQaAnswerList().add(new QaAnswer(String.valueOf(nextId++), content, self.getName()));
        answer(ret, true, content);
        postQa(question, 1);
    }

    /** id is a question's or one of its answers' id; the question is published (2) or withdrawn (3). */
    public void qaPublish(String id, boolean isPublic, OnTaskRet ret) {
        for (QaQuestion question : questions.values()) {
            boolean found = id.equals(question.getStrQuestionId());
            for (QaAnswer answer : question.getQaAnswerList()) {
                found |= id.equals(answer.getStrAnswerId());
            }
            if (found) {
                answer(ret, true, id);
                postQa(question, isPublic ? 2 : 3);
                return;
            }
        }
        answer(ret, false, id);
    }

    private void postQa(final QaQuestion question, final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (qaCallback != null) {
                    qaCallback.onQaQuestion(question, type);
                }
            }
        });
    }

    private void answer(final OnTaskRet ret, final boolean isSuc, final String desc) {
        if (ret == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(isSuc, isSuc ? 0 : -1, desc);
            }
        });
    }
}
