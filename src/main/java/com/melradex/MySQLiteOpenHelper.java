/*
 * Creates and opens the SQLite database browser.db at version 1. Its urlpath table keeps visit
 * history as the url, the first-visit time in milliseconds as text and a visit count. Its shoucang
 * table keeps bookmarks as a url and a name.
 */
package com.melradex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper{

	public MySQLiteOpenHelper(Context context) {
		super(context, "browser.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table urlpath(_id integer primary key autoincrement , url text, "
				+ "mtime varchar(20), onclick int(6) );");
		db.execSQL("create table shoucang(_id integer primary key autoincrement , url text, "
				+ "name varchar(250) );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
