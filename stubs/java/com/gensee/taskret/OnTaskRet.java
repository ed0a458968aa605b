// Stand-in for the Gensee live-class SDK's task result callback.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean isSuc, int retCode, String desc);
}
