/*
 * Tests the online reader opened from book 101's table of contents: paging and menu actions,
 * crossing into a prefetched next chapter, two non-JSON replies ending in the data error, and
 * bookmark notes saved once per page. openFirstChapter waits for both the contents row and
 * bookState.source, so tests can read chapter titles straight away.
 */
package cn.welvitec.book.ui.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.welvitec.book.IntroduceTest;
import cn.welvitec.book.R;
import cn.welvitec.book.ReaderHost;
import unnamed.BookApplication;
import unnamed.ReaderSettings;
import unnamed.UrlRequest;

public class OnlineReaderTest extends ReaderHost {
	static ActivityBookViewer openFirstChapter() {
		ActivityBookIntroduce book = IntroduceTest.open101();
		click(book, "目录");
		// The contents row appears only after the server's reply, so the click has to wait for it.
		waitUntil(() -> texts(book).contains("第一章 雨夜来客"));
		clickItem(book, "第一章 雨夜来客");
		ActivityBookViewer viewer = follow(book);
		waitUntil(() -> viewer.bookState.source != null);
		return viewer;
	}

	static String chapter(ActivityBookViewer viewer) {
		return viewer.bookState.source.getChapterTitle();
	}

	static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theReaderPagesAChapterAndItsMenuWorks() {
		ActivityBookViewer viewer = openFirstChapter();
		assertEquals("第一章 雨夜来客", chapter(viewer));
		assertTrue(viewer.bookState.pageCount > 1);
		touch(viewer.pageView, 400);
		assertEquals(1, viewer.bookState.pageIndex);
		// Unlike the local reader, after a page turn the view shows frontBitmap.
		assertTrue(shown(viewer.pageView).sameAs(viewer.frontBitmap));

		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_last);
		assertEquals("已是第一章", ShadowToast.getTextOfLatestToast());
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_catalog);
		// The chapter dialog is polled through the static getChapterDialog until it exists; the
		// looper is then idled before a row is clicked.
		waitUntil(() -> ActivityBookViewer.getChapterDialog(viewer) != null);
		idle();
		clickItem(ActivityBookViewer.getChapterDialog(viewer).getWindow().getDecorView(), "第三章 巷口的信");
		waitUntil(() -> chapter(viewer).equals("第三章 巷口的信"));
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_next);
		waitUntil(() -> chapter(viewer).startsWith("第四章"));
		// Chapter four fits on a single page.
		assertEquals(1, viewer.bookState.pageCount);
		// Replaying a configuration change redraws the pages; the back bitmap's sample pixel must
		// then be non-zero, that is, not fully transparent.
		viewer.onConfigurationChanged(viewer.getResources().getConfiguration());
		assertNotEquals(0, viewer.backBitmap.getPixel(2, 400));
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_last);
		waitUntil(() -> chapter(viewer).equals("第三章 巷口的信"));

		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_night);
		// A single night click turns the back bitmap's background to themeBgColors[1].
		assertEquals(ReaderSettings.themeBgColors[1], viewer.backBitmap.getPixel(2, 400));

		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_textmode);
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((SeekBar) panel.findViewById(R.id.brightness_bar)).setProgress(40);
		panel.findViewById(R.id.brightness_ok).performClick();
		assertEquals("40", BookApplication.database.selectAll("T3")[0].getField("F0").toString());

		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_more);
		ActivityBookOption options = follow(viewer);
		((ListPreference) options.findPreference("fontsize_pref")).setValue("21");
		back(options);
		assertEquals(21, viewer.bookState.settings.getTextSize());

		back(viewer);
		// Leaving keeps a single T10 row whose F2 is chapter three, the chapter last shown, not
		// chapter four.
		assertEquals(1, BookApplication.database.getRowCount("T10"));
		assertEquals("第三章 巷口的信", BookApplication.database.selectAll("T10")[0].getField("F2"));
	}

	@Test
	public void touchesCrossIntoThePrefetchedNextChapterAndBack() {
		ActivityBookViewer viewer = openFirstChapter();
		// The next chapter is keyed by its number, 10102, in prefetchCache; waiting for it lets
		// the final forward touch switch chapters.
		waitUntil(() -> viewer.prefetchCache.containsKey(10102));
		while (viewer.bookState.pageIndex < viewer.bookState.pageCount - 1) {
			touch(viewer.pageView, 400);
		}
		touch(viewer.pageView, 400);
		assertEquals("第二章 灯下旧账", chapter(viewer));
		assertEquals(0, viewer.bookState.pageIndex);

		touch(viewer.pageView, 10);
		assertEquals("第一章 雨夜来客", chapter(viewer));
		assertEquals(viewer.bookState.pageCount - 1, viewer.bookState.pageIndex);
	}

	@Test
	public void aReplyThatIsNotJsonTwiceEndsInTheDataError() {
		ActivityBookViewer viewer = openFirstChapter();
		waitUntil(() -> viewer.prefetchCache.containsKey(10102));
		// Sends a command whose reply is the HTML app list, not JSON; the reader's private mark
		// field, read by reflection, must end up as the data_exception string.
		viewer.executeRequest(new UrlRequest("cmd=localapplist"));
		String error = BookApplication.resources.getString(R.string.data_exception);
		waitUntil(() -> error.equals(ReflectionHelpers.getField(viewer.bookState, "mark")));
	}

	@Test
	public void aNoteIsSavedAfterTheFavouriteReplyAndOncePerPage() {
		ActivityBookViewer viewer = openFirstChapter();
		// The bookmark first asks in a dialog; its toast appears only after the server replies,
		// hence waitForToast.
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_bookmark);
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("书签已添加");
		// The first T9 row's F3 holds the book id 101.
		assertEquals("101", BookApplication.database.selectAll("T9")[0].getField("F3").toString());

		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_bookmark);
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("这一页已有书签");
		// A second bookmark on the same page is refused and the row count stays at 1.
		assertEquals(1, BookApplication.database.getRowCount("T9"));
	}
}
