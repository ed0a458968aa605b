/*
 * Keeps one string in AppDbHelper's global table: set stores it as the value column through
 * saveRow, and get reads that column back through getRow.
 */
package com.zxy.studentapp.business.db.dao;

import android.content.ContentValues;

import com.zxy.studentapp.business.db.AppDbHelper;

/**
 * 全局缓存：只存一个值
 */
public class GlobalDao {

    public void set(String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        AppDbHelper.getInstance().saveRow(AppDbHelper.TABLE_GLOBAL, values);
    }

    /* 没有保存过时返回 null */
    public String get() {
        String[] row = AppDbHelper.getInstance().getRow(AppDbHelper.TABLE_GLOBAL, "value");
        // row[0] is the value column, the only one requested.
        return row == null ? null : row[0];
    }
}
