// Stand-in for the Aliyun player SDK's PlayerConfig (not served on Maven Central): the referrer is
// sent as the Referer header of the media request.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public String mReferrer;
}
