/*
 * Process-wide singleton over a SQLite helper holding two tables: is_download_info has one row per
 * download block, matched by file_url and thread_id, and finish_download_info has one row per
 * finished file. Every method is synchronized on the instance, so worker threads that update
 * progress never interleave with reads or inserts.
 */
package com.android.juke.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.juke.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载分块记录(is_download_info)与完成记录(finish_download_info)
 */
public class AdDatabase {

	private static AdDatabase instance;
	private final DownloadDbHelper helper;

	private AdDatabase(Context context) {
		// Keeps the application context, so the singleton holds no Activity.
		helper = new DownloadDbHelper(context.getApplicationContext());
	}

	/**
	 * The first caller's context is used; contexts passed later are ignored.
	 */
	public static synchronized AdDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new AdDatabase(context);
		}
		return instance;
	}

	public synchronized boolean exists(String fileUrl) {
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT count(*) FROM is_download_info WHERE file_url=?",
				new String[] { fileUrl });
		try {
			// Returns false for a URL that has no block rows.
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	public synchronized ArrayList<DownloadInfo> loadRecords(String fileUrl) {
		ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		// Ordered by thread_id, so list order follows block order; the column order must match the
		// getter indexes below.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT app_id,file_name,file_url,file_path,file_size,file_complete,file_state,file_type,thread_id,start_pos,end_pos"
						+ " FROM is_download_info WHERE file_url=? ORDER BY thread_id", new String[] { fileUrl });
		try {
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.fileId = cursor.getInt(0);
				info.fileName = cursor.getString(1);
				info.fileUrl = cursor.getString(2);
				info.filePath = cursor.getString(3);
				info.fileSize = cursor.getInt(4);
				info.completed = cursor.getInt(5);
				info.fileState = cursor.getInt(6);
				info.kind = cursor.getInt(7);
				info.threadId = cursor.getInt(8);
				info.startPosition = cursor.getInt(9);
				info.endPosition = cursor.getInt(10);
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// 两个表共有的列
	private static ContentValues fileValues(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("app_id", info.fileId);
		values.put("file_name", info.fileName);
		values.put("file_url", info.fileUrl);
		values.put("file_path", info.filePath);
		values.put("file_size", info.fileSize);
		values.put("file_type", info.kind);
		return values;
	}

	public synchronized void saveRecords(List<DownloadInfo> pieces) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// One transaction makes all blocks of a file appear together or not at all. A failed
		// insert returns -1 without throwing, so only an exception rolls the transaction back.
		db.beginTransaction();
		try {
			for (DownloadInfo info : pieces) {
				ContentValues values = fileValues(info);
				values.put("file_complete", info.completed);
				values.put("file_state", info.fileState);
				values.put("thread_id", info.threadId);
				values.put("start_pos", info.startPosition);
				values.put("end_pos", info.endPosition);
				db.insert("is_download_info", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// 保存下载完成的记录
	public synchronized void saveRecord(DownloadInfo info) {
		ContentValues values = fileValues(info);
		// Unlike block rows, finished rows carry an open count and a completion time and have no
		// positions.
		values.put("op_times", info.openTimes);
		values.put("done_time", info.doneTime);
		helper.getWritableDatabase().insert("finish_download_info", null, values);
	}

	public synchronized void updateState(String fileUrl, int state) {
		ContentValues values = new ContentValues();
		values.put("file_state", state);
		// Changes the state of every block of that file at once.
		helper.getWritableDatabase().update("is_download_info", values, "file_url=?", new String[] { fileUrl });
	}

	public synchronized void updateProgress(int threadId, int completed, String fileUrl) {
		ContentValues values = new ContentValues();
		values.put("file_complete", completed);
		// Matches one block by thread_id and file_url; it is called after every read, so each
		// chunk costs one write.
		helper.getWritableDatabase().update("is_download_info", values, "thread_id=? AND file_url=?",
				new String[] { String.valueOf(threadId), fileUrl });
	}

	public synchronized void removeRecords(String fileUrl) {
		// Deletes only block rows; records in finish_download_info stay.
		helper.getWritableDatabase().delete("is_download_info", "file_url=?", new String[] { fileUrl });
	}
}
