/*
 * Robolectric tests of the address-entry screen, driven through MainActivity with the shared
 * helpers of MainActivityTest: main's url field opens the screen, and closed hands its result back
 * so main's loads and stored visits can be checked.
 */
package com.melradex;

import static com.melradex.MainActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputUrlActivityTest {

	/**
	 * Tapping main's url field starts the entry screen for a result; opened then builds that
	 * screen from the started intent.
	 */
	static InputUrlActivity open(MainActivity main) {
		main.url.performClick();
		return opened(main, InputUrlActivity.class);
	}

	@Test
	public void typedAddressIsLoadedAndEachVisitCounted() throws Exception {
		MainActivity main = launch();
		// Two rounds, so the address is counted twice and the field is shown empty again on the
		// second opening.
		for (int i = 0; i < 2; i++) {
			InputUrlActivity input = open(main);
			assertEquals("", input.url.getText().toString());
			input.url.setText("example.com");
			input.jinru.performClick();
			closed(main, input);
		}
		assertEquals("http://example.com", main.url.getText().toString());
		assertEquals("http://example.com", loaded(main));
		assertEquals(HOME + "|1 http://example.com|2", visits(main));
	}

	@Test
	public void fieldOfOneCharacterIsRefused() throws Exception {
		InputUrlActivity input = open(launch());
		input.url.setText("a");
		input.jinru.performClick();
		// One character is too short: the screen shows its toast and stays open.
		assertEquals("请输入搜索内容或网址", toast());
		assertFalse(input.isFinishing());
	}

	@Test
	public void suggestionsAreMostVisitedFirstFilteredAndTapped() throws Exception {
		MainActivity main = launch();
		// Five link visits leave b.com at 3, a.org at 2 and the home page at 1, which is the order
		// the suggestions are expected to show.
		for (String link : new String[] { "http://a.org/", "http://a.org/", "http://b.com/", "http://b.com/", "http://b.com/" })
			main.webView.getWebViewClient().shouldOverrideUrlLoading(main.webView, link);
		InputUrlActivity input = open(main);
		assertEquals("http://b.com/\nhttp://a.org/\n" + HOME + "\n", shown(input.listView1));
		// Typing a.o leaves only the row that contains it.
		input.url.setText("a.o");
		assertEquals("http://a.org/\n", shown(input.listView1));
		input.listView1.performItemClick(null, 0, 0);
		closed(main, input);
		assertEquals("http://a.org/", loaded(main));
	}
}
