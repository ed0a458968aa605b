/*
 * Opens the app's SQLite database with three cache tables, each holding at most one row, with id
 * 1. saveRow replaces that row and getRow reads it back as strings. One helper is kept for the
 * application context and rebuilt when that context changes.
 */
package com.zxy.studentapp.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zxy.studentapp.ZXYApplication;

/**
 * 应用数据库：每张表只存一行（id = 1）
 */
public class AppDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_WATER_MASK = "water_mask_cache";
    public static final String TABLE_GLOBAL = "global_cache";
    public static final String TABLE_STORAGE = "storage_cache";

    private static AppDbHelper instance;
    private final Context context;

    private AppDbHelper(Context context) {
        super(context, "studentapp.db", null, 1);
        this.context = context;
    }

    /* 绑定当前应用的 Context（应用重建时换新） */
    public static synchronized AppDbHelper getInstance() {
        // Compared by identity, so a different gContext, for example after the application is
        // recreated, gets a fresh helper.
        if (instance == null || instance.context != ZXYApplication.gContext) {
            instance = new AppDbHelper(ZXYApplication.gContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the watermark table has a hosturl column beside value.
        db.execSQL("CREATE TABLE " + TABLE_WATER_MASK + " (id INTEGER PRIMARY KEY, value TEXT, hosturl TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GLOBAL + " (id INTEGER PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_STORAGE + " (id INTEGER PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /* 写入（覆盖）表中唯一的一行 */
    public void saveRow(String table, ContentValues values) {
        // Writes id into the caller's ContentValues. With id fixed at 1, CONFLICT_REPLACE deletes
        // the old row and inserts the new one, so any column left out of values becomes null.
        values.put("id", 1);
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /* 读取表中唯一的一行，没有时返回 null */
    public String[] getRow(String table, String... columns) {
        // The cursor's column i matches columns[i] because the query asks for exactly those
        // columns in that order.
        try (Cursor cursor = getReadableDatabase().query(table, columns, "id = ?", new String[]{"1"}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                // An empty table gives null rather than an array of nulls.
                return null;
            }
            String[] row = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = cursor.getString(i);
            }
            return row;
        }
    }
}
