/*
 * Tests the single-book app's account and chapter access: bookmarks with notes, fee and login
 * chapters that depend on the server's paid flag, the login, logout and register screens, checking
 * for new chapters, and an outdated chapter list. The dialog and press helpers idle the looper
 * before fetching and after clicking, so the latest dialog is the one the previous step opened.
 */
package cn.welvitec.book.ui.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welvitec.book.R;
import cn.welvitec.book.ReaderHost;
import unnamed.BookApplication;

public class SingleBookTest extends ReaderHost {
	static AlertDialog dialog() {
		// Idles first, so a dialog posted by the last click is already shown when it is fetched.
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void press(AlertDialog dialog, int button) {
		// Idles after the click, so work posted by the button's listener runs before the next
		// step.
		dialog.getButton(button).performClick();
		idle();
	}

	static void login(String name, String password) {
		AlertDialog login = dialog();
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		press(login, DialogInterface.BUTTON_POSITIVE);
	}

	static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bookmarksAreAddedOncePerPageListedOpenedAndDeleted() {
		ActivityMainScreen main = (ActivityMainScreen) launch();
		ActivityLocalBookViewer viewer = LocalReaderTest.open(main, "第一章 晨雾");
		touch(viewer.pageView, 400);
		String line = LocalReaderTest.firstLine(viewer);
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_bookmark);
		AlertDialog note = dialog();
		((EditText) ((ViewGroup) note.findViewById(android.R.id.custom)).getChildAt(0)).setText("雾里的信");
		// The note typed into the dialog's custom view is what the bookmark list shows later.
		press(note, DialogInterface.BUTTON_POSITIVE);
		assertEquals("书签已添加", ShadowToast.getTextOfLatestToast());
		shadowOf(viewer).clickMenuItem(R.id.read_option_menu_bookmark);
		// The second bookmark on the same page is refused with a toast, whether or not a note is
		// given.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("这一页已有书签", ShadowToast.getTextOfLatestToast());
		back(viewer);

		click(main, "书签");
		ActivityBookMark bookmarks = follow(main);
		idleFor(1000);
		assertTrue(texts(bookmarks).contains("雾里的信"));
		clickItem(bookmarks, "雾里的信");
		ActivityLocalBookViewer opened = follow(bookmarks);
		waitUntil(() -> opened.reader.book != null);
		// Opening the bookmark restores page 1 with the same first line.
		assertEquals(1, opened.reader.pageIndex);
		assertEquals(line, LocalReaderTest.firstLine(opened));

		longClickItem(bookmarks, "雾里的信");
		// A long click opens an item menu; deletion asks once more to confirm, after which the
		// list shows its empty text.
		clickItem(dialog().getListView(), "删除书签");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		idleFor(1000);
		assertTrue(texts(bookmarks).toString(), texts(bookmarks).contains("还没有书签"));
	}

	@Test
	public void aFeeChapterShowsTheNoticeOnceThenTheServersAnswer() {
		ActivityMainScreen main = (ActivityMainScreen) launch();
		clickItem(main, "第四章 远客");
		ActivityLocalBookViewer viewer = follow(main);
		// The notice dialog is accepted; while the server is unpaid, the chapter is refused with a
		// toast.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitForToast("本章为付费章节，购买后即可阅读");
		back(viewer);

		// After setPaid(true), the same row opens the chapter with no dialog pressed.
		server().setPaid(true);
		clickItem(main, "第四章 远客");
		ActivityLocalBookViewer paid = follow(main);
		waitUntil(() -> paid.reader.book != null);
		assertEquals("第四章 远客", paid.reader.book.getChapterTitle());
	}

	@Test
	public void aLoginChapterAsksForTheAccountThenTheNodeServer() {
		ActivityMainScreen main = (ActivityMainScreen) launch();
		clickItem(main, "第五章 归途");
		ActivityLocalBookViewer viewer = follow(main);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		login("reader", "wrong");
		waitForToast("用户名或密码错误");
		back(viewer);

		click(main, "注销");
		click(main, "登录");
		// This password contains &, + and a space, and the login still succeeds, as the
		// paid-chapter toast that follows shows.
		login("山客", "p&w+1 2");
		clickItem(main, "第五章 归途");
		ActivityLocalBookViewer unpaid = follow(main);
		waitForToast("本章为付费章节，购买后即可阅读");
		back(unpaid);
		server().setPaid(true);
		clickItem(main, "第五章 归途");
		ActivityLocalBookViewer paid = follow(main);
		waitUntil(() -> paid.reader.book != null);
		assertEquals("第五章 归途", paid.reader.book.getChapterTitle());
	}

	@Test
	public void accountBarLogsInAndOutAndRegisterDials() {
		ActivityMainScreen main = (ActivityMainScreen) launch();
		click(main, "登录");
		login("reader", "secret123");
		assertTrue(texts(main).contains("reader"));
		assertFalse(texts(main).contains("您还没有登录"));
		click(main, "注销");
		assertTrue(texts(main).contains("您还没有登录"));

		click(main, "注册");
		ActivityReg reg = follow(main);
		click(reg, "拨打电话注册");
		Intent dial = shadowOf(reg).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Either of the two register numbers is accepted.
		assertTrue(Arrays.asList("tel:01055501001", "tel:01055501002").contains(dial.getDataString()));
	}

	@Test
	public void checkingForNewChaptersKeepsTheServersListAndTheAccountForTheNextStart() {
		ActivityMainScreen main = (ActivityMainScreen) launch();
		click(main, "登录");
		login("reader", "secret123");
		clickItem(main, "检查新章节");
		waitForToast("章节目录已更新");
		assertTrue(texts(main).contains("第六章 新芽"));

		// A fresh launch must still show the logged-in name and the new chapter, so both must have
		// been stored.
		List<String> next = texts(launch());
		assertTrue(next.toString(), next.containsAll(List.of("reader", "第六章 新芽", "检查新章节")));
	}

	@Test
	public void anOutdatedChapterListAsksToFetchTheIndex() {
		// Seeds T4 with a row for chapter "1006" before launch; continue reading then shows a
		// dialog, and accepting it fetches the index until the adapter holds 7 chapter URLs, with
		// "1006" at index 5.
		BookApplication.database.insertRecord("T4", new Object[] {"202612010800", "第六章 新芽", "", "1006",
				Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(27), Integer.valueOf(5), Integer.valueOf(6), "224827"});
		ActivityMainScreen main = (ActivityMainScreen) launch();
		click(main, "继续阅读");
		follow(main);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> BookApplication.adapter.chapterUrls.length == 7);
		assertEquals("1006", BookApplication.adapter.chapterUrls[5]);
	}
}
