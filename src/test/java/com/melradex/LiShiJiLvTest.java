/*
 * Robolectric tests of the history screen, opened from main's menu, checking that rows appear
 * newest first with formatted times, that a tapped row is loaded by main, that clearing empties
 * the urlpath table, and that the back button closes the screen.
 */
package com.melradex;

import static com.melradex.MainActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiShiJiLvTest {

	static LiShiJiLv open(MainActivity main) {
		// Fixed times give a known display: the inserted row is 3660000 ms, that is 61 minutes,
		// newer than the rest, so in UTC the rows read 15:31 and 14:30.
		MyTools.GetDb(main).execSQL("update urlpath set mtime=?", new Object[] { "1772721000000" });
		MyTools.GetDb(main).execSQL("insert into urlpath(url, mtime, onclick) values(?,?,1)",
				new Object[] { "http://new.com/", "1772724660000" });
		// Index 4 is the fifth menu entry, the one that opens this screen.
		menu(main).clickOnItem(4);
		return opened(main, LiShiJiLv.class);
	}

	@Test
	public void historyListsNewestFirstAndLoadsTheTappedUrl() throws Exception {
		// Set before launch so that the formatted hour does not depend on the machine's time zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		MainActivity main = launch();
		LiShiJiLv history = open(main);
		assertEquals("03月05日15:31 http://new.com/\n03月05日14:30 " + HOME + "\n",
				shown(history.listView1));
		history.listView1.performItemClick(null, 0, 0);
		closed(main, history);
		assertEquals("http://new.com/", loaded(main));
	}

	@Test
	public void clearEmptiesHistoryAndLoadsNothing() throws Exception {
		MainActivity main = launch();
		LiShiJiLv history = open(main);
		history.clearjl.performClick();
		assertEquals("清空成功", toast());
		// After clearing, urlpath is empty, and main's last loaded url is still the home page, so
		// nothing new is loaded.
		closed(main, history);
		assertEquals("", visits(main));
		assertEquals(HOME, loaded(main));
	}

	@Test
	public void backButtonCloses() throws Exception {
		LiShiJiLv history = open(launch());
		ArrayList<View> found = new ArrayList<View>();
		// The button is found by its visible text; result code 0 is RESULT_CANCELED, so the screen
		// closes without handing a url back.
		history.getWindow().getDecorView().findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		assertEquals(0, shadowOf(history).getResultCode());
		assertTrue(history.isFinishing());
	}
}
