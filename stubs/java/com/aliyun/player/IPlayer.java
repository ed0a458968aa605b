// Stand-in for the Aliyun player SDK (com.aliyun.player, not served on Maven Central): the listener
// types and scale modes of its player, as AliVideoModule uses them. AliPlayer does the work.
package com.aliyun.player;

import com.aliyun.player.bean.InfoBean;

public interface IPlayer {

    enum ScaleMode {SCALE_ASPECT_FIT, SCALE_ASPECT_FILL}

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnErrorListener {
        void onError(int code, String msg);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingEnd();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    // The stand-in reports no state, track, seek or SEI events: nothing in the project reacts to
    // them, so these listener types carry no methods.
    interface OnStateChangedListener {
    }

    interface OnTrackChangedListener {
    }

    interface OnSeekCompleteListener {
    }

    interface OnSeiDataListener {
    }
}
