/*
 * Persists download records in the downloadinfo table through SQLiteHelper, one row per taskID.
 * Each public method opens a writable database into the shared db field, runs its statements and
 * closes it again, so no connection is held between calls. saveDownLoadInfo updates or inserts one
 * record, getAllDownLoadInfo turns every row back into a bean, and the two delete methods remove
 * one task's row or every row.
 */
package com.sdk.inner.download.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sdk.inner.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;

/**
 * 数据库操控类
 *
 */
public class DataKeeper {

    private SQLiteHelper dbhelper;
    /**
     * Reassigned by every method rather than kept open; it only holds the most recent handle.
     */
    private SQLiteDatabase db;

    public DataKeeper(Context context) {
        dbhelper = new SQLiteHelper(context);
    }

    /**
     * Counts failed attempts within one saveDownLoadInfo call chain; it is reset to zero when a
     * call finishes.
     */
    private int doSaveTimes = 0;

    /**
     * 保存或更新 下载信息到SQLDownLoadInfo表
     */
    public void saveDownLoadInfo(SQLDownLoadInfo downLoadInfo) {
        // Insert and update write the same six columns, so an update overwrites every stored field
        // of the task, including downLoadSize.
        ContentValues values = new ContentValues();
        values.put("taskID", downLoadInfo.getTaskID());
        values.put("downLoadSize", downLoadInfo.getDownloadSize());
        values.put("fileName", downLoadInfo.getFileName());
        values.put("filePath", downLoadInfo.getFilePath());
        values.put("fileSize", downLoadInfo.getFileSize());
        values.put("url", downLoadInfo.getUrl());

        Cursor mCursor = null;
        try {
            db = dbhelper.getWritableDatabase();
            // The row is looked up first so that each task keeps a single row: a match is updated
            // and no match is inserted.
            mCursor = db.rawQuery("SELECT * from downloadinfo WHERE taskID = ? ", new String[]{downLoadInfo.getTaskID()});
            if (mCursor.moveToNext()) {
                // 已存在，更新
                db.update("downloadinfo", values, "taskID = ? ", new String[]{downLoadInfo.getTaskID()});
            } else {
                //不存在，保存
                db.insert("downloadinfo", null, values);
            }
            mCursor.close();
            db.close();
        } catch (Exception e) {
            // On any exception the method calls itself again before closing this attempt's cursor
            // and database. Failures on tries 1 to 4 each recurse, and the fifth failure resets
            // the counter and returns without saving.
            doSaveTimes++;
            if (doSaveTimes < 5) {
                saveDownLoadInfo(downLoadInfo);
            } else {
                doSaveTimes = 0;
            }
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Every recursion level runs this line, so the counter is zero again once the outermost
        // call returns.
        doSaveTimes = 0;
    }

    /**
     * 返回数据库所有的下载信息
     */
    public ArrayList<SQLDownLoadInfo> getAllDownLoadInfo() {
        ArrayList<SQLDownLoadInfo> result = new ArrayList<SQLDownLoadInfo>();
        db = dbhelper.getWritableDatabase();
        // Rows come back in the table's own order, with no sorting.
        Cursor mCursor = db.rawQuery("SELECT * from downloadinfo", null);
        while (mCursor.moveToNext()) {
            SQLDownLoadInfo downLoadInfo = new SQLDownLoadInfo();
            downLoadInfo.setDownloadSize(mCursor.getLong(mCursor.getColumnIndex("downLoadSize")));
            downLoadInfo.setFileName(mCursor.getString(mCursor.getColumnIndex("fileName")));
            downLoadInfo.setFilePath(mCursor.getString(mCursor.getColumnIndex("filePath")));
            downLoadInfo.setFileSize(mCursor.getLong(mCursor.getColumnIndex("fileSize")));
            downLoadInfo.setUrl(mCursor.getString(mCursor.getColumnIndex("url")));
            downLoadInfo.setTaskID(mCursor.getString(mCursor.getColumnIndex("taskID")));

            result.add(downLoadInfo);
        }

        mCursor.close();
        db.close();
        return result;
    }

    /**
     * 根据taskID删除数据库中的数据
     *
     * @param taskID
     */
    public void deleteDownLoadInfo(String taskID) {
        db = dbhelper.getWritableDatabase();
        // A taskID with no row deletes nothing.
        db.delete("downloadinfo", "taskID = ? ", new String[]{taskID});
        db.close();
    }

    /**
     * 删除数据库中的所有下载数据
     */
    public void deleteAllDownLoadInfo() {
        db = dbhelper.getWritableDatabase();
        // A null where clause removes every row in the table.
        db.delete("downloadinfo", null, null);
        db.close();
    }

}
