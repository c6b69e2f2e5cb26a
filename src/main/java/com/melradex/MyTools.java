/*
 * Provides static helpers that show a short toast, start an activity while finishing the current
 * one, and open the writable database. GetDb builds a new helper on each call.
 */
package com.melradex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

public class MyTools {
	public static void msg(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	public static void GoActivity(Activity ac,Class<?> c){
		ac.startActivity(new Intent(ac, c));
		ac.finish();
	}
	
	public static SQLiteDatabase GetDb(Context context){
		return new MySQLiteOpenHelper(context).getWritableDatabase();
	}
}
