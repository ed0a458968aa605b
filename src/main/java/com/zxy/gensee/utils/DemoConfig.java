package com.zxy.gensee.utils;

import com.gensee.entity.InitParam;

/**
 * Keeps the join parameters of the current live room.
 */
public class DemoConfig {
    private static final DemoConfig ins = new DemoConfig();
    private InitParam initParam;

    public static DemoConfig getIns() {
        return ins;
    }

    public InitParam getInitParam() {
        return initParam;
    }

    public void setInitParam(InitParam initParam) {
        this.initParam = initParam;
    }
}
