// Stand-in for the Gensee live-class SDK's chat callback (not served on Maven Central).
package com.gensee.callback;

import com.gensee.entity.ChatMsg;

public interface IChatCallBack {
    void onChatCensor(long senderID, String msg);

    void onChatJoinConfirm(boolean confirm);

    void onChatMessage(ChatMsg chatMsg);

    void onChatEnable(boolean enable);
}
