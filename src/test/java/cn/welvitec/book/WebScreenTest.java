/*
 * Tests the web screen opened by a main-screen button. The screen loads the server's app list
 * page, loads in-page links in the same WebView, steps back through the page's history before
 * closing, and hands downloads to an ACTION_VIEW intent. An address that is not a web URL shows a
 * toast instead.
 */
package cn.welvitec.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.welvitec.book.ui.frame.ActivityWebURL;
import unnamed.ApiConfig;

public class WebScreenTest extends ReaderHost {
	@Test
	public void theAppListButtonOpensTheServersPageWhichKeepsItsHistoryAndHandsOnDownloads() {
		android.app.Activity main = launch();
		main.findViewById(R.id.btnVoteBtn).performClick();
		ActivityWebURL web = follow(main);
		WebView page = (WebView) web.findViewById(R.id.showDate);
		// The command is appended directly to the API base, with no separator added here.
		String url = ApiConfig.apiBaseUrl + "cmd=localapplist";
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertTrue(ApiConfig.fetchText(url, web).contains("<html"));

		// Calling the client's shouldOverrideUrlLoading directly stands in for a link tap; the
		// link must then load in the same page.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://" + server().getHost() + "/about.html?app=1");
		assertEquals("http://" + server().getHost() + "/about.html?app=1", shadowOf(page).getLastLoadedUrl());
		// While history is faked as available, back calls goBack once and leaves the screen open;
		// once it is faked as empty at the end, back finishes the screen.
		shadowOf(page).setCanGoBack(true);
		back(web);
		assertFalse(web.isFinishing());
		assertEquals(1, shadowOf(page).getGoBackInvocations());

		shadowOf(page).getDownloadListener().onDownloadStart("http://" + server().getHost() + "/cover/101.png", "", "", "image/png", 100);
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://" + server().getHost() + "/cover/101.png", view.getDataString());

		shadowOf(page).setCanGoBack(false);
		back(web);
		assertTrue(web.isFinishing());
	}

	@Test
	public void aUrlThatIsNotOnTheWebShowsTheInvalidUrlToast() {
		Bundle extras = new Bundle();
		// The address is passed in the extra "temporary", with an ftp scheme on the test server's
		// host.
		extras.putString("temporary", "ftp://" + server().getHost() + "/about.html");
		Robolectric.buildActivity(ActivityWebURL.class, new Intent().putExtras(extras)).setup();
		assertEquals("无效的网址", ShadowToast.getTextOfLatestToast());
	}
}
