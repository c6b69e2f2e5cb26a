/*
 * Runs a WebView browser screen. It loads a bundled start page and routes followed http links,
 * typed urls and picked urls through SetUrl, which adds a scheme if needed, loads the page, shows
 * it in the url bar and records the visit in urlpath. Tapping the url bar opens InputUrlActivity
 * with request 4. A menu dialog offers reload, bookmarking into shoucang, the bookmark list
 * SCActivity, full screen, history LiShiJiLv with request 5, and exit. Results from these screens
 * return through onActivityResult into SetUrl, and Back moves through the WebView's history
 * instead of leaving.
 */
package com.melradex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lantian.web.tool.R;

public class MainActivity extends MyBaseActivity {
	WebView webView;
	TextView url;
	String pageTitle;
	SQLiteDatabase myDb;
	AlertDialog alertDialog;
	TextView xianshijindu;
	LinearLayout dibu, dingbu;
	/**
	 * The exit control for full screen, visible only while the toolbars dibu and dingbu are
	 * hidden.
	 */
	View outscreenView;
	/**
	 * Serves both as the request code for SCActivity and as the result code that onActivityResult
	 * matches, whatever the request code.
	 */
	public static final int scAction = 19;
	/**
	 * DianJiMenu dispatches on the index into this array, so the order of entries fixes which
	 * action each item runs.
	 */
	CharSequence[] arrs = { "刷新", "收藏当前网址", "我的收藏", "全屏", "历史记录", "退出应用" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		webView = findViewById(R.id.myweb);
		url = findViewById(R.id.url);
		xianshijindu = findViewById(R.id.xianshijindu);
		dibu = findViewById(R.id.dibu);
		dingbu = findViewById(R.id.dingbu);
		outscreenView = findViewById(R.id.outsreen);
		outscreenView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dibu.setVisibility(View.VISIBLE);
				dingbu.setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
			}
		});
		this.myDb = MyTools.GetDb(context);
		url.setOnClickListener(new MyClick());
		IniWeb();
		IniDiaLog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Exceptions raised while reading a result, such as from a null data intent, are caught
		// and ignored.
		try {
			// 4 comes from the url input screen and 5 from history.
			if (requestCode == 4 && resultCode == RESULT_OK) {
				SetUrl(data.getStringExtra("url"));
			}
			if (requestCode == 5 && resultCode == RESULT_OK) {
				SetUrl(data.getStringExtra("url"));
			}
			// Checked on the result code alone, so any screen returning 19 with a "url" extra gets
			// it loaded.
			if (resultCode == scAction) {
				SetUrl(data.getStringExtra("url"));
			}
		} catch (Exception e) {

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The start page bundled in the app's assets, also loaded by the zhuye button.
	 */
	String indexurlString = "file:///android_asset/daohang.html";

	@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
	private void IniWeb() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		// The clients are attached before the first SetUrl so the start page's progress and title
		// are reported as well.
		webView.setWebChromeClient(new MyPress());
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setDownloadListener(new DownListener());
		SetUrl(indexurlString);
	}

	class DownListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// A download is handed as an ACTION_VIEW intent to whichever app handles that url.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	class MyPress extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			xianshijindu.setText(newProgress + "%");
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// pageTitle becomes the default name offered when bookmarking.
			pageTitle = title;
			super.onReceivedTitle(view, title);
		}
	}

	void SetUrl(String urlString) {
		if (urlString.indexOf("://") <= 0)
			urlString = "http://" + urlString;
		webView.loadUrl(urlString);
		url.setText(urlString);
		// Every load is recorded, including the start page and refreshes.
		InsertDb(urlString);
	}

	private void InsertDb(String urlString) {
		// Keeps one row per distinct url string: it counts the matching rows, then either bumps
		// onclick or inserts the current time in milliseconds with onclick 1. mtime is never
		// updated on later visits.
		Cursor cc = myDb.rawQuery(
				"select count(*) as total from urlpath where url=? ",
				new String[] { urlString });
		cc.moveToFirst();
		int nums = cc.getInt(cc.getColumnIndex("total"));
		cc.close();
		if (nums > 0) {
			myDb.execSQL("update urlpath set onclick=onclick+1 where url=? ",
					new Object[] { urlString });
		} else {
			myDb.execSQL("insert into urlpath(url, mtime, onclick) values(?,?,'1')",
					new Object[] { urlString,
							String.valueOf(System.currentTimeMillis()) });
		}
	}

	class MyClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context, InputUrlActivity.class);
			// An empty extra fails InputUrlActivity's length check, so its field starts empty.
			intent.putExtra("url", "");
			MainActivity.this.startActivityForResult(intent, 4);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
	}

	void HuiTui() {
		if (webView.canGoBack())
			webView.goBack();
		else
			msg("已经是第一页了");
	}

	void QianJin() {
		if (webView.canGoForward())
			webView.goForward();
		else
			msg("已经是最后一页了");
	}

	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Here url is the link parameter, not the url bar field. Http(s) links go through
			// SetUrl so they are recorded and shown, and returning true stops the WebView from
			// loading them a second time. Other schemes get the default handling.
			if (url.startsWith("http") || url.startsWith("https")) {
				SetUrl(url);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	void IniDiaLog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("功能菜单").setItems(arrs,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DianJiMenu(which);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// Built once here and shown again by GongNeng each time the menu opens.
		alertDialog = builder.create();
	}

	protected void DianJiMenu(int item) {
		if (item == 0) {
			// Refresh re-runs SetUrl on the url bar text, so it also counts as a visit.
			SetUrl(url.getText().toString());
		}
		if (item == 1) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			final EditText et_name = new EditText(this);
			et_name.setText(pageTitle);
			dialog.setView(et_name);
			dialog.setCancelable(true);
			dialog.setTitle("设置收藏名称");
			dialog.setPositiveButton("收藏",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String name = et_name.getText().toString();
							// A name needs at least two characters; the bookmark stores the url
							// bar text at the moment of saving.
							if (name != null && name.length() > 1) {
								myDb.execSQL("insert into shoucang(url, name) values(?,?);",
										new Object[] { url.getText().toString(),
												name });
								Toast.makeText(context, "收藏成功",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(context, "请填写名称",
										Toast.LENGTH_LONG).show();
							}
						}
					});
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog0, int which) {
							dialog0.cancel();
						}
					});
			dialog.show();
		}
		if (item == 2) {
			Intent intent = new Intent(MainActivity.this, SCActivity.class);
			MainActivity.this.startActivityForResult(intent, scAction);
		}
		if (item == 3) {
			// Hides both toolbars and shows outscreenView, whose click listener in onCreate
			// restores them.
			dibu.setVisibility(View.GONE);
			dingbu.setVisibility(View.GONE);
			outscreenView.setVisibility(View.VISIBLE);
		}
		if (item == 4) {
			Intent intent = new Intent(context, LiShiJiLv.class);
			MainActivity.this.startActivityForResult(intent, 5);
		}
		if (item == 5) {
			finish();
		}
	}

	void GongNeng() {
		alertDialog.show();

	}

	/**
	 * Dispatches the toolbar buttons by view id.
	 */
	public void myclick(View v) {
		if (v.getId() == R.id.huitui)
			HuiTui();
		if (v.getId() == R.id.qianjin)
			QianJin();
		if (v.getId() == R.id.gongneng)
			GongNeng();
		if (v.getId() == R.id.zhuye)
			SetUrl(indexurlString);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the function menu and consumes the event; every other key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			GongNeng();
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back only steps back in the WebView and shows a message on the first page; leaving is
		// done through menu item 5.
		HuiTui();
	}
}
