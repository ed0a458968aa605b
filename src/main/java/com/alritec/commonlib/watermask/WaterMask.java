/*
 * Keeps one watermark business object and the current route. init replaces the business wholesale,
 * and the display calls go to whichever business is current, doing nothing before the first init.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;

/**
 * 水印入口（单例）：保存当前路由，把解析、显示交给水印业务类
 */
public class WaterMask {
    private static final WaterMask INSTANCE = new WaterMask();

    private volatile BaseWaterMaskBusiness business;
    private volatile String curPath;

    private WaterMask() {
    }

    public static WaterMask getInsatance() {
        return INSTANCE;
    }

    /* 解析水印配置并加载图片 */
    public void init(String watermarkConfig, String hostUrl, Activity activity) {
        BaseWaterMaskBusiness newBusiness = new VersionNewWMB(activity);
        // The route is copied before init so that a path set earlier is already in place while the
        // new business parses its config.
        newBusiness.curRoutePath = curPath;
        newBusiness.init(watermarkConfig, hostUrl, activity);
        // Published only after init returns, so display calls keep using the previous business
        // until then.
        business = newBusiness;
    }

    /* 当前页面路由，决定水印是否显示 */
    public void setCurPath(String path) {
        curPath = path;
        // Read once into a local because init may replace business at the same time.
        BaseWaterMaskBusiness current = business;
        if (current != null) {
            current.curRoutePath = path;
        }
    }

    public void docDisplayOrNot(IWaterMask iWaterMask) {
        BaseWaterMaskBusiness current = business;
        if (current != null) {
            current.docDisplayOrNot(iWaterMask);
        }
    }

    public void videoDisplayOrNot(IWaterMask iWaterMask) {
        BaseWaterMaskBusiness current = business;
        if (current != null) {
            current.videoDisplayOrNot(iWaterMask);
        }
    }
}
