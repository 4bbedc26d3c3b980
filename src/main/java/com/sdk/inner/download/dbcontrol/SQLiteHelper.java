/*
 * Opens the database that DataKeeper uses. It has one table with one row per unfinished task,
 * keyed by taskID.
 */
package com.sdk.inner.download.dbcontrol;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载信息数据库，表downloadinfo保存未完成的下载任务
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "sdk_download.db";
    private static final int DB_VERSION = 1;

    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because taskID is the primary key, a task has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadinfo (taskID TEXT PRIMARY KEY, downLoadSize INTEGER, "
                + "fileName TEXT, filePath TEXT, fileSize INTEGER, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so saved progress is lost, while the .tmp files stay
        // on disk.
        db.execSQL("DROP TABLE IF EXISTS downloadinfo");
        onCreate(db);
    }
}
