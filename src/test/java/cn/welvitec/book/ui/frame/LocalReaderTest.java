/*
 * Tests the local book reader opened from the main screen's chapter rows: paging by touch,
 * crossing into the next and previous chapter, resuming at the saved chapter and page, and the
 * reader menu's chapter list, night mode, brightness panel and font size option. The open,
 * firstLine and toLastPage helpers are also used by other tests and read the viewer's reader state
 * directly.
 */
package cn.welvitec.book.ui.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welvitec.book.R;
import cn.welvitec.book.ReaderHost;
import unnamed.BookApplication;
import unnamed.ReaderSettings;

public class LocalReaderTest extends ReaderHost {
	/**
	 * Waits until reader.book is set, so callers can read the chapter title and lines straight
	 * away.
	 */
	static ActivityLocalBookViewer open(ActivityMainScreen main, String row) {
		clickItem(main, row);
		ActivityLocalBookViewer viewer = follow(main);
		waitUntil(() -> viewer.reader.book != null);
		return viewer;
	}

	static String firstLine(ActivityLocalBookViewer viewer) {
		// The first entry of reader.lines is cast to String; tests compare it to tell pages apart.
		return (String) viewer.reader.lines.elementAt(0);
	}

	static void toLastPage(ActivityLocalBookViewer viewer) {
		while (viewer.reader.pageIndex < viewer.reader.pageCount - 1) {
			// A touch at x=400 turns forward and one at x=10 turns back, as the assertions below
			// show; the loop stops on the last page without leaving the chapter.
			touch(viewer.pageView, 400);
		}
	}

	@Test
	public void aChapterRowOpensItsTextPagedAndTouchesTurnIntoTheNextChapter() {
		ActivityLocalBookViewer viewer = open((ActivityMainScreen) launch(), "第一章 晨雾");

		assertEquals("第一章 晨雾", viewer.reader.book.getChapterTitle());
		assertTrue(firstLine(viewer).startsWith("　　山里的早晨"));
		assertTrue(viewer.reader.pageCount > 1);
		// Turning back from page 0 of the first chapter keeps the page and shows the toast
		// instead.
		touch(viewer.pageView, 10);
		assertEquals("已是第一章", ShadowToast.getTextOfLatestToast());
		touch(viewer.pageView, 400);
		assertEquals(1, viewer.reader.pageIndex);
		// After a forward turn, the view shows the bitmap held in bgBitmap.
		assertTrue(shown(viewer.pageView).sameAs(viewer.bgBitmap));
		touch(viewer.pageView, 10);
		assertEquals(0, viewer.reader.pageIndex);

		toLastPage(viewer);
		// Waits until the next chapter, keyed "1002", is in pendingPageCache, so the forward touch
		// on the last page can move into it.
		waitUntil(() -> viewer.pendingPageCache.containsKey("1002"));
		touch(viewer.pageView, 400);
		assertEquals("第二章 溪桥", viewer.reader.book.getChapterTitle());
		assertEquals(0, viewer.reader.pageIndex);
		assertTrue(firstLine(viewer).startsWith("　　去山口要经过"));

		// Going back from page 0 of chapter two lands on the last page of chapter one, not on its
		// first.
		touch(viewer.pageView, 10);
		assertEquals("第一章 晨雾", viewer.reader.book.getChapterTitle());
		assertEquals(viewer.reader.pageCount - 1, viewer.reader.pageIndex);
	}

	@Test
	public void afterReadingTheReadButtonContinuesAtTheSameChapterAndPage() {
		ActivityMainScreen main = (ActivityMainScreen) launch();
		ActivityLocalBookViewer viewer = open(main, "第二章 溪桥");
		touch(viewer.pageView, 400);
		String line = firstLine(viewer);
		waitUntil(() -> viewer.pendingPageCache.containsKey("1003"));
		back(viewer);
		// On back, the first T4 row's F1 records the chapter being read, which continue reading
		// then reopens.
		assertEquals("第二章 溪桥", BookApplication.database.selectAll("T4")[0].getField("F1"));

		click(main, "继续阅读");
		ActivityLocalBookViewer again = follow(main);
		waitUntil(() -> again.reader.book != null);
		assertEquals("第二章 溪桥", again.reader.book.getChapterTitle());
		// Resuming restores page 1, the page reached by the single touch above, with the same
		// first line.
		assertEquals(1, again.reader.pageIndex);
		assertEquals(line, firstLine(again));
	}

	@Test
	public void readerMenuOpensChaptersTogglesNightSetsBrightnessAndAppliesOptions() {
		ActivityLocalBookViewer viewer = open((ActivityMainScreen) launch(), "第一章 晨雾");

		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_last);
		assertEquals("已是第一章", ShadowToast.getTextOfLatestToast());
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_catalog);
		idle();
		AlertDialog chapters = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		clickItem(chapters.getWindow().getDecorView(), "第三章 旧信");
		waitUntil(() -> viewer.reader.book.getChapterTitle().equals("第三章 旧信"));
		assertTrue(firstLine(viewer).startsWith("　　邮递员是个中年人"));
		// From chapter three, previous and next each move one chapter; waitUntil is needed because
		// these chapter changes finish asynchronously.
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_last);
		waitUntil(() -> viewer.reader.book.getChapterTitle().equals("第二章 溪桥"));
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_next);
		waitUntil(() -> viewer.reader.book.getChapterTitle().equals("第三章 旧信"));

		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_night);
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_night);
		// After two night clicks, the front bitmap's background must match themeBgColors[2].
		assertEquals(ReaderSettings.themeBgColors[2], viewer.frontBitmap.getPixel(2, 400));

		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_textmode);
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((SeekBar) panel.findViewById(R.id.brightness_bar)).setProgress(30);
		// OK stores the progress, 30, as text in the first T3 row's F0.
		panel.findViewById(R.id.brightness_ok).performClick();
		assertEquals("30", BookApplication.database.selectAll("T3")[0].getField("F0").toString());
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_textmode);
		panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((SeekBar) panel.findViewById(R.id.brightness_bar)).setProgress(90);
		// Moving the bar previews brightness at once as progress / 100, so 90 gives 0.9; cancel
		// then restores 0.3 from the saved 30.
		assertEquals(0.9f, viewer.getWindow().getAttributes().screenBrightness, 0.001f);
		panel.findViewById(R.id.brightness_cancel).performClick();
		assertEquals(0.3f, viewer.getWindow().getAttributes().screenBrightness, 0.001f);

		int pages = viewer.reader.pageCount;
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_more);
		ActivityBookOption options = follow(viewer);
		((ListPreference) options.findPreference("fontsize_pref")).setValue("36");
		back(options);
		assertEquals(36, viewer.reader.settings.getTextSize());
		// A text size of 36 fits fewer lines on each page, so the same chapter splits into more
		// pages.
		assertTrue(viewer.reader.pageCount > pages);
	}
}
