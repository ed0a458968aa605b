/*
 * Same single-value pattern as the global cache but on the storage table: set writes the value
 * column with saveRow and get reads it back with getRow.
 */
package com.zxy.studentapp.business.db.dao;

import android.content.ContentValues;

import com.zxy.studentapp.business.db.AppDbHelper;

/**
 * 存储缓存：只存一个值
 */
public class StorageDao {

    public void set(String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        AppDbHelper.getInstance().saveRow(AppDbHelper.TABLE_STORAGE, values);
    }

    /* 没有保存过时返回 null */
    public String get() {
        String[] row = AppDbHelper.getInstance().getRow(AppDbHelper.TABLE_STORAGE, "value");
        // row[0] is the only requested column, value.
        return row == null ? null : row[0];
    }
}
