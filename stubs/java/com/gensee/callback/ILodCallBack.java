// Stand-in for the Gensee live-class SDK's live-on-demand callback (not served on Maven Central).
package com.gensee.callback;

import com.gensee.routine.LiveodItem;

public interface ILodCallBack {
    void onLodAdd(LiveodItem item);

    void onLodFailed(String lodId);

    void onLodPause(LiveodItem item);

    void onLodPlaying(LiveodItem item);

    void onLodRemove(String lodId);

    void onLodSkip(LiveodItem item);

    void onLodStart(LiveodItem item);

    void onLodStop(LiveodItem item);
}
