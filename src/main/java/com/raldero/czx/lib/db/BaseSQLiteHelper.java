/*
 * Opens the app's SQLite file at version 1 with the default cursor factory and creates no tables,
 * so an upgrade has nothing to do.
 */
package com.raldero.czx.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库. The app keeps no tables of its own yet.
 */
public class BaseSQLiteHelper extends SQLiteOpenHelper {

	public BaseSQLiteHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
