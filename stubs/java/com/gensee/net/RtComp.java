// Stand-in for the Gensee live-class SDK's room initialiser. No Gensee server is asked: the join
// parameters become the room parameter string that RtSimpleImpl.joinWithParam joins with.
package com.gensee.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;

public class RtComp {

    public interface Callback {
        void onInited(String rtParams);

        void onErr(int errCode);
    }

    private Callback callback;

    public RtComp(Context context, Callback callback) {
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void initWithGensee(InitParam param) {
        final String rtParams = new Uri.Builder()
                .appendQueryParameter("domain", param.getDomain())
                .appendQueryParameter("liveId", param.getLiveId())
                .appendQueryParameter("nickName", param.getNickName())
                .appendQueryParameter("joinPwd", param.getJoinPwd())
                .appendQueryParameter("userId", String.valueOf(param.getUserId()))
                .appendQueryParameter("serviceType", String.valueOf(param.getServiceType()))
                .build().getEncodedQuery();
        // Answered later on the main thread, as the SDK answers from its own thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Callback c = callback;
                if (c != null) {
                    c.onInited(rtParams);
                }
            }
        });
    }
}
