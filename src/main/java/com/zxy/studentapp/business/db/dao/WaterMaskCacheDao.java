/*
 * Stores the watermark settings string together with its host URL in one row of the water-mask
 * table and reads both back as a WaterMaskCacheBean.
 */
package com.zxy.studentapp.business.db.dao;

import android.content.ContentValues;

import com.zxy.studentapp.business.db.AppDbHelper;
import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;

/**
 * 水印配置缓存
 */
public class WaterMaskCacheDao {

    public void save(String value, String hosturl) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("hosturl", hosturl);
        AppDbHelper.getInstance().saveRow(AppDbHelper.TABLE_WATER_MASK, values);
    }

    public WaterMaskCacheBean get() {
        String[] row = AppDbHelper.getInstance().getRow(AppDbHelper.TABLE_WATER_MASK, "value", "hosturl");
        // Columns come back in the requested order, so row[0] is value and row[1] is hosturl,
        // matching the bean constructor's argument order.
        return row == null ? null : new WaterMaskCacheBean(row[0], row[1]);
    }
}
