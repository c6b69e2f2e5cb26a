/*
 * Robolectric tests of the browser's main screen, plus static helpers that the other screen tests
 * import. launch starts the app from its launcher intent; opened builds the screen that main
 * started for a result, and closed hands that screen's result back, so each opened must be
 * followed by one closed. visits, shown, loaded, toast and menu read the stored visits, list rows,
 * last loaded url, latest toast and menu dialog.
 */
package com.melradex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import lantian.web.tool.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The page loaded at start and by the zhuye button.
	 */
	static final String HOME = "file:///android_asset/daohang.html";

	/** Starts the app as a launcher does: the manifest's launcher intent names the activity. */
	static MainActivity launch() throws Exception {
		// Going through the launcher intent makes the test fail if the manifest launches some
		// other activity, since the cast to MainActivity would throw.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (MainActivity) Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The screen that main just started, built from the intent that it started. */
	static <T extends Activity> T opened(MainActivity main, Class<T> c) {
		// Peeks rather than takes, so that the same entry is still there for closed to consume
		// later.
		Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(c.getName(), started.getComponent().getClassName());
		// Built from the started intent itself, so the child sees any extras main put on it.
		return Robolectric.buildActivity(c, started).setup().get();
	}

	/** Hands the finished child's result back to main with its request code, as Android does. */
	static void closed(MainActivity main, Activity child) {
		assertTrue(child.isFinishing());
		// Consumes the started entry and feeds its intent, with the child's result code and
		// intent, to main's onActivityResult as Android would.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** url|onclick of every urlpath row, by _id. */
	static String visits(Context context) {
		// Ordered by _id, so rows appear in insertion order; an empty table yields an empty
		// string, and trim drops the trailing space.
		Cursor c = MyTools.GetDb(context).rawQuery("select url, onclick from urlpath order by _id", null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(c.getString(0)).append('|').append(c.getInt(1)).append(' ');
		c.close();
		return sb.toString().trim();
	}

	/** The text of each row that a list shows, a line a row. */
	static String shown(ListView list) {
		StringBuilder sb = new StringBuilder();
		// getView with no recycled view builds each row afresh, so the text is what the adapter
		// renders for that position.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(text(list.getAdapter().getView(i, null, list))).append('\n');
		return sb.toString();
	}

	/**
	 * Any view that is not a TextView is treated as a ViewGroup, and its children's texts are
	 * joined in child order with nothing between them.
	 */
	static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		String s = "";
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static String loaded(MainActivity main) {
		return shadowOf(main.webView).getLastLoadedUrl();
	}

	static String toast() {
		// Runs pending main-looper work first, so that a toast whose showing is queued there has
		// been recorded before the latest one is read.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	static ShadowAlertDialog menu(MainActivity main) {
		// The gongneng button opens the menu dialog; its items are indexed 0 to 5 in the order
		// asserted in the menu test.
		main.findViewById(R.id.gongneng).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startShowsLoadsAndRecordsTheHomePage() throws Exception {
		MainActivity main = launch();
		assertEquals(HOME, main.url.getText().toString());
		assertEquals(HOME, loaded(main));
		// Starting loads the home page once and stores it with a count of 1.
		assertEquals(HOME + "|1", visits(main));
	}

	@Test
	public void aVisitLeavesNoCursorOpen() throws Exception {
		launch();
		// Close-guard errors record resources that were released without being closed; the test
		// fails if any of them was opened inside InsertDb.
		for (Throwable open : ShadowCloseGuard.getErrors())
			for (StackTraceElement at : open.getStackTrace())
				assertFalse(at.toString(), at.getMethodName().equals("InsertDb"));
	}

	@Test
	public void backAndForwardStepThroughHistoryAndToastAtTheEnds() throws Exception {
		MainActivity main = launch();
		ShadowWebView web = shadowOf(main.webView);
		// After two pushes the current entry is b.com, so one huitui click reaches a.com and a
		// second one finds no earlier page and toasts.
		web.pushEntryToHistory("http://a.com/");
		web.pushEntryToHistory("http://b.com/");
		main.findViewById(R.id.huitui).performClick();
		assertEquals("http://a.com/", main.webView.getOriginalUrl());
		main.findViewById(R.id.huitui).performClick();
		assertEquals("已经是第一页了", toast());
		main.findViewById(R.id.qianjin).performClick();
		assertEquals("http://b.com/", main.webView.getOriginalUrl());
		main.findViewById(R.id.qianjin).performClick();
		assertEquals("已经是最后一页了", toast());
		// A full press of the back key moves the WebView back instead of finishing the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("http://a.com/", main.webView.getOriginalUrl());
		assertFalse(main.isFinishing());
	}

	@Test
	public void linksOfHttpAreLoadedAndCountedAndHomeGoesBack() throws Exception {
		MainActivity main = launch();
		// An https link returns true: the app loads it itself and shows it in the url field; a
		// mailto link returns false and is left to the WebView.
		assertTrue(shadowOf(main.webView).getWebViewClient()
				.shouldOverrideUrlLoading(main.webView, "https://example.org/a"));
		assertEquals("https://example.org/a", main.url.getText().toString());
		assertEquals("https://example.org/a", loaded(main));
		assertFalse(shadowOf(main.webView).getWebViewClient()
				.shouldOverrideUrlLoading(main.webView, "mailto:a@example.org"));
		main.findViewById(R.id.zhuye).performClick();
		assertEquals(HOME, loaded(main));
		// The home page has a count of 2 because zhuye loads it again and that load is counted as
		// well.
		assertEquals(HOME + "|2 https://example.org/a|1", visits(main));
	}

	@Test
	public void menuKeyAndButtonOpenTheMenuAndRefreshCountsAVisit() throws Exception {
		MainActivity main = launch();
		// The menu key opens the same dialog as the gongneng button.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("功能菜单", shadowOf(dialog).getTitle());
		assertArrayEquals(new CharSequence[] { "刷新", "收藏当前网址", "我的收藏", "全屏", "历史记录", "退出应用" },
				shadowOf(dialog).getItems());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		menu(main).clickOnItem(0);
		// Item 0 reloads the current page, which counts as one more visit of the home page.
		assertEquals(HOME + "|2", visits(main));
	}

	@Test
	public void bookmarkOffersThePageTitleAndSavesANameOfTwoOrMore() throws Exception {
		MainActivity main = launch();
		// Progress is shown as the number with a percent sign.
		shadowOf(main.webView).getWebChromeClient().onProgressChanged(main.webView, 42);
		assertEquals("42%", main.xianshijindu.getText().toString());
		shadowOf(main.webView).getWebChromeClient().onReceivedTitle(main.webView, "导航");
		menu(main).clickOnItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设置收藏名称", shadowOf(dialog).getTitle());
		EditText name = (EditText) shadowOf(dialog).getView();
		// The received page title is offered as the default bookmark name.
		assertEquals("导航", name.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("收藏成功", toast());
		menu(main).clickOnItem(1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("x");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("请填写名称", toast());
		Cursor c = MyTools.GetDb(main).rawQuery("select url, name from shoucang", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(HOME, c.getString(0));
		assertEquals("导航", c.getString(1));
		c.close();
	}

	@Test
	public void fullScreenHidesTheBarsUntilTheStripIsTapped() throws Exception {
		MainActivity main = launch();
		// Item 3 hides both bars; tapping outscreenView shows them again and hides the strip
		// itself.
		menu(main).clickOnItem(3);
		assertEquals(View.GONE, main.dingbu.getVisibility());
		assertEquals(View.GONE, main.dibu.getVisibility());
		main.outscreenView.performClick();
		assertEquals(View.VISIBLE, main.dingbu.getVisibility());
		assertEquals(View.VISIBLE, main.dibu.getVisibility());
		assertEquals(View.GONE, main.outscreenView.getVisibility());
	}

	@Test
	public void exitFinishes() throws Exception {
		MainActivity main = launch();
		menu(main).clickOnItem(5);
		assertTrue(main.isFinishing());
	}

	@Test
	public void downloadIsHandedOnAsView() throws Exception {
		MainActivity main = launch();
		// A download is handed to another app as an ACTION_VIEW intent whose data is the download
		// url.
		shadowOf(main.webView).getDownloadListener()
				.onDownloadStart("http://example.com/f.zip", "ua", "", "application/zip", 10);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/f.zip", view.getDataString());
	}

	@Test
	public void goActivityStartsTheScreenAndFinishesTheCaller() throws Exception {
		MainActivity main = launch();
		// GoActivity starts the given screen and finishes the calling activity.
		MyTools.GoActivity(main, LiShiJiLv.class);
		assertEquals(LiShiJiLv.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
