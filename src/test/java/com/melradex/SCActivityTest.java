/*
 * Robolectric test of the favourites screen: two bookmarks inserted in one statement are listed by
 * name in insertion order, and tapping the second one makes main load its url and show it.
 */
package com.melradex;

import static com.melradex.MainActivityTest.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCActivityTest {

	@Test
	public void favouritesListNamesAndLoadTheTappedUrl() throws Exception {
		MainActivity main = launch();
		MyTools.GetDb(main).execSQL("insert into shoucang(url, name) values(?,?),(?,?)",
				new Object[] { "http://a.org/", "甲", "http://b.com/", "乙" });
		menu(main).clickOnItem(2);
		SCActivity favourites = opened(main, SCActivity.class);
		assertEquals("甲\n乙\n", shown(favourites.listView1));
		// Position 1 is the second row, so b.com is the url handed back to main.
		favourites.listView1.performItemClick(null, 1, 0);
		closed(main, favourites);
		assertEquals("http://b.com/", loaded(main));
		assertEquals("http://b.com/", main.url.getText().toString());
	}
}
