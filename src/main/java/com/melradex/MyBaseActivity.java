package com.melradex;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the screens: context is this activity, and msg shows a short toast.
 */
public class MyBaseActivity extends Activity {
	protected Context context = this;

	void msg(String msg) {
		MyTools.msg(context, msg);
	}
}
