/*
 * Tests the online list screens that the main screen's image buttons open against the local
 * LibraryServer, along with paging, retry and shelf removal. openList clicks a button, follows the
 * screen it started and waits for a known row, while listView and scrollToEnd reach the list and
 * trigger the load at its end. Row order, category filtering, the stored session cookie and T9
 * cleanup are checked through on-screen texts and the database.
 */
package cn.welvitec.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.welvitec.book.ui.frame.ActivityBookIntroduce;
import cn.welvitec.book.ui.frame.ActivityBookList;
import unnamed.ApiConfig;
import unnamed.BookApplication;

public class OnlineListTest extends ReaderHost {
	public static Activity openList(Activity main, int button, String firstRow) {
		// The button must start a screen, or follow throws.
		main.findViewById(button).performClick();
		idle();
		Activity list = follow(main);
		// Rows come from a background request, so the known row is waited for rather than expected
		// at once.
		waitUntil(() -> texts(list).contains(firstRow));
		return list;
	}

	static ListView listView(Activity host) {
		return find(host, R.id.listview);
	}

	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		// The idle lets the selection apply before the list's own scroll listener is told that
		// scrolling stopped.
		idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void theMainScreensButtonsOpenTheListsAndARowOpensTheBook() {
		Activity main = launch();
		List<String> latest = texts(openList(main, R.id.btnWebSearch, "星港回声"));
		// texts keeps screen order, so comparing indexes checks the row order.
		assertTrue(latest.indexOf("星港回声") < latest.indexOf("青石巷的灯"));
		List<String> week = texts(openList(main, R.id.btnDiceClick, "霜刃听风录"));
		assertTrue(week.indexOf("霜刃听风录") < week.indexOf("青石巷的灯"));
		assertTrue(texts(openList(main, R.id.btnCalendarBtn, "长安驿使")).contains("二十八楼的风"));
		// By now the app holds the session cookie that the server handed out.
		assertEquals("ASP.NET_SessionId=standin", BookApplication.cookies);

		Activity categories = openList(main, R.id.btnFavourableBtn, "科幻");
		clickItem(categories, "科幻");
		ActivityBookList books = follow(categories);
		waitUntil(() -> texts(books).contains("深海信标"));
		// The chosen category's name becomes the header, and 青石巷的灯, from another category, is
		// absent.
		assertEquals("科幻", ((TextView) books.findViewById(R.id.header_text)).getText().toString());
		assertFalse(texts(books).contains("青石巷的灯"));

		clickItem(books, "深海信标");
		ActivityBookIntroduce introduce = follow(books);
		assertEquals(122, introduce.getIntent().getIntExtra("id", 0));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		Activity latest = openList(launch(), R.id.btnWebSearch, "星港回声");
		ListView list = listView(latest);
		// The adapter's count includes footer views, so they are subtracted; the first page holds
		// 12 books.
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());

		scrollToEnd(list);
		// Each load at the end adds 12 rows, 12 then 24. The third load brings the total to 30 and
		// removes the footer.
		waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 24);
		scrollToEnd(list);
		waitUntil(() -> list.getAdapter().getCount() == 30);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void aBadReplyShowsTheRetryViewWhoseButtonLoadsAgain() {
		Activity main = launch();
		String api = ApiConfig.apiBaseUrl;
		// Points the API at the about page; the trailing "?" keeps appended parameters in the
		// query, and the unusable reply brings up 读取数据失败 with its 重试 button.
		ApiConfig.apiBaseUrl = "http://" + ApiConfig.apiHost + "/about.html?";
		main.findViewById(R.id.btnWebSearch).performClick();
		Activity latest = follow(main);
		waitUntil(() -> texts(latest).contains("读取数据失败"));

		// The base URL is restored before 重试 so the second load succeeds; prepare also sets it
		// again before the next test.
		ApiConfig.apiBaseUrl = api;
		click(latest, "重试");
		waitUntil(() -> texts(latest).contains("星港回声"));
	}

	@Test
	public void takingABookOffTheShelfRemovesItAndItsNotes() {
		// Seeds one T9 note for book 124; the final count of zero shows that taking 长安驿使 off the
		// shelf removed it.
		BookApplication.database.insertRecord("T9", new Object[] {"202612010800", "灯下", "", Integer.valueOf(124),
				Integer.valueOf(12401), Integer.valueOf(0), Integer.valueOf(3), Integer.valueOf(27), Integer.valueOf(5), ""});
		Activity shelf = openList(launch(), R.id.btnCalendarBtn, "长安驿使");

		// Removal takes two steps: the context menu's 从书架删除 item, then the positive button of the
		// confirm dialog it opens.
		longClickItem(shelf, "长安驿使");
		clickItem(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView(), "从书架删除");
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The shelf redraws with 长安驿使 gone and 星港回声 still listed.
		waitUntil(() -> texts(shelf).contains("星港回声") && !texts(shelf).contains("长安驿使"));
		assertEquals(0, BookApplication.database.getRowCount("T9"));
	}
}
