/*
 * Keeps records of failed uploads in one SQLite table so they can be looked up, listed and removed
 * later. insert turns a record into column values through toContentValues, and query and queryAll
 * read back the same four columns in a fixed order, mapping them by position. The remote column is
 * unique and acts as the key for query and deleteUploadFailRecord.
 */
package com.telderix.shine.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telderix.shine.bean.UploadFailRecord;

import java.util.ArrayList;

public class UploadDBHelper extends SQLiteOpenHelper {
	private static final String TAG = UploadDBHelper.class.getSimpleName();
	private static final String DB_NAME = "upload.db";
	private static final int VERSION = 1;
	
	private static final String TABLE_NAME = "upload";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_URL = "url";
	private static final String COLUMN_UPLOAD_STATUS = "uploadstatus";
	private static final String COLUMN_LOCAL = "local";
	private static final String COLUMN_REMOTE = "remote";
	
	public UploadDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		L.d(TAG, "create table.");
		
		StringBuffer sbSql = new StringBuffer();
		// The table is built only when the database file is first created; remote is unique, so
		// each remote path maps to at most one row.
		sbSql.append("create table ").append(TABLE_NAME).append("(")
				.append(COLUMN_ID).append(" integer primary key autoincrement, ")
				.append(COLUMN_URL).append(" text , ")
				.append(COLUMN_UPLOAD_STATUS).append(" integer,")
				.append(COLUMN_LOCAL).append(" text, ")
				.append(COLUMN_REMOTE).append(" text unique )");
		String sql = sbSql.toString();
		L.d(TAG, sql);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public void insert(UploadFailRecord record) {
		// A record whose remote already exists breaks the unique constraint; SQLiteDatabase.insert
		// then logs the error and returns -1 instead of throwing, and the stored row is kept.
		getWritableDatabase().insert(TABLE_NAME, null, toContentValues(record));
	}

	public UploadFailRecord query(String remote) {
		// Column order here must match the indexes 0 to 3 read below: url, status, local, remote.
		Cursor cr = getReadableDatabase().query(TABLE_NAME, new String[] { COLUMN_URL, COLUMN_UPLOAD_STATUS, COLUMN_LOCAL, COLUMN_REMOTE }, COLUMN_REMOTE + "=?", new String[] { remote }, null, null, null);
		UploadFailRecord UploadFailRecord = null;
		if (cr != null) {
			// Only the first row is read; this is enough because remote is unique, and null is
			// returned when nothing matches.
			if (cr.moveToNext()) {
				UploadFailRecord = new UploadFailRecord();
				UploadFailRecord.setUrl(cr.getString(0));
				UploadFailRecord.setStatus(cr.getInt(1));
				UploadFailRecord.setLocal(cr.getString(2));
				UploadFailRecord.setRemote(cr.getString(3));
			}
			cr.close();
		}
		return UploadFailRecord;
	}

	/**
	 * 检索所有上传失败的记录
	 */
	public ArrayList<UploadFailRecord> queryAll() {
		ArrayList<UploadFailRecord> lstRecords = new ArrayList<UploadFailRecord>();
		// With no selection every row comes back; an empty table gives an empty list, not null.
		Cursor cr = getReadableDatabase().query(TABLE_NAME, new String[] { COLUMN_URL, COLUMN_UPLOAD_STATUS, COLUMN_LOCAL, COLUMN_REMOTE }, null, null, null, null, null);
		if (cr != null) {
			while (cr.moveToNext()) {
				UploadFailRecord UploadFailRecord = new UploadFailRecord();
				UploadFailRecord.setUrl(cr.getString(0));
				UploadFailRecord.setStatus(cr.getInt(1));
				UploadFailRecord.setLocal(cr.getString(2));
				UploadFailRecord.setRemote(cr.getString(3));
				lstRecords.add(UploadFailRecord);
			}
			cr.close();
		}
		return lstRecords;
	}
	
	public void deleteUploadFailRecord(String remote) {
		// If no row has this remote value, nothing is deleted and no error is raised.
		getWritableDatabase().delete(TABLE_NAME,  COLUMN_REMOTE + "=?", new String[]{ remote });
	}
	
	private ContentValues toContentValues(UploadFailRecord UploadFailRecord) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_URL, UploadFailRecord.getUrl());
		values.put(COLUMN_UPLOAD_STATUS, UploadFailRecord.getStatus());
		values.put(COLUMN_LOCAL, UploadFailRecord.getLocal());
		values.put(COLUMN_REMOTE, UploadFailRecord.getRemote());
		return values;
	}
}
