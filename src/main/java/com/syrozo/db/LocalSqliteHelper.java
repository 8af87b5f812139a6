/*
 * Opens a named SQLite database through the application context and, when the database is first
 * created, builds the messages table, whose columns match the fields of MessageModel.
 */
package com.syrozo.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrozo.BaseApplication;

public class LocalSqliteHelper extends SQLiteOpenHelper {
	public static final String TABLE_NAME_MESSAGES = "messages";
	
	/**
	 * The version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
	 * databases created at a lower version.
	 */
	private static int sDBVersion = 1;
	
	public LocalSqliteHelper(String dbname) {
		super(BaseApplication.app,
				dbname,
				null,
				sDBVersion
				);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The drop comes first so that a leftover table with this name is replaced, instead of
		// making CREATE TABLE fail.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MESSAGES);
		db.execSQL("CREATE TABLE " + TABLE_NAME_MESSAGES + " ("
			+ "_id INTEGER PRIMARY KEY, "
			+ "messageId INTEGER default 0, "
			+ "flag INTEGER default 0, "
			+ "isSend INTEGER default 0, "
			+ "type INTEGER default 0, "
			+ "msg TEXT,"
			+ "attachment TEXT, "
			+ "time INTEGER default 0, "
			+ "status INTEGER default 0, "
			+ "user TEXT,  "
			+ "targetId INTEGER default 0, "
			+ "targetType INTEGER"
			+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}
}
