/*
 * Drives the book introduce screen against the local LibraryServer. open101 reaches book 101
 * through the latest list, and each test then works one tab. The tests check the intro tab's web
 * link and its gift and vote toasts, the chapter tab opening ActivityBookViewer with book and
 * chapter ids, comment posting and the refusal of an empty comment, and a T9 note that opens at
 * its saved page and is deleted after confirmation.
 */
package cn.welvitec.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welvitec.book.ui.frame.ActivityBookIntroduce;
import cn.welvitec.book.ui.frame.ActivityBookViewer;
import cn.welvitec.book.ui.frame.ActivityWebURL;
import unnamed.BookApplication;
import unnamed.WebLinkSpan;

public class IntroduceTest extends ReaderHost {
	public static ActivityBookIntroduce open101() {
		Activity latest = OnlineListTest.openList(launch(), R.id.btnWebSearch, "青石巷的灯");
		clickItem(latest, "青石巷的灯");
		ActivityBookIntroduce book = follow(latest);
		// The chapter count line shows that the book's details are on screen before any test reads
		// them.
		waitUntil(() -> texts(book).contains("章节数：25"));
		return book;
	}

	@Test
	public void theIntroTabShowsTheBookLinksToTheWebAndSendsGiftsAndVotes() {
		ActivityBookIntroduce book = open101();
		List<String> texts = texts(book);
		assertTrue(texts.toString(), texts.containsAll(List.of("书籍详情", "简介", "目录", "评论", "书签", "青石巷的灯",
				"分类：都市", "状态：连载中", "章节数：25")));

		TextView intro = find(book, R.id.book_introduce_view_id);
		Spanned text = (Spanned) intro.getText();
		// The intro text must carry exactly one WebLinkSpan. Clicking it starts ActivityWebURL
		// with the server's about page in the "temporary" extra.
		WebLinkSpan[] links = text.getSpans(0, text.length(), WebLinkSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(intro);
		ActivityWebURL web = follow(book);
		assertEquals("http://" + server().getHost() + "/about.html", web.getIntent().getStringExtra("temporary"));

		click(book, "送礼");
		// String.valueOf turns a missing toast into "null", so startsWith never meets a null while
		// waitUntil polls for the reply.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("赠送成功，《青石巷的灯》"));
		click(book, "投票");
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("投票成功，《青石巷的灯》"));
	}

	@Test
	public void theTabsSwitchAndAChapterRowOpensTheOnlineReader() {
		ActivityBookIntroduce book = open101();
		click(book, "目录");
		waitUntil(() -> texts(book).contains("第一章 雨夜来客"));
		// texts collects only visible views, so the intro tab's category line drops out once 目录 is
		// shown.
		assertTrue(texts(book).contains("分类：都市") == false);

		clickItem(book, "第一章 雨夜来客");
		ActivityBookViewer viewer = follow(book);
		assertEquals(101, viewer.getIntent().getIntExtra("id", 0));
		// The row passes book id 101 under "id" and chapter id 10101 under the "title" key.
		assertEquals(10101, viewer.getIntent().getIntExtra("title", 0));
	}

	@Test
	public void aPostedCommentAppearsInTheListAndAnEmptyOneIsRefused() {
		ActivityBookIntroduce book = open101();
		click(book, "评论");
		waitUntil(() -> texts(book).size() > 20);

		// The first press has an empty box and must be refused by a toast before any real comment
		// is typed.
		click(book, "发表");
		waitUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) find(book, R.id.edittext_view_id)).setText("雨夜的灯写得真好");
		click(book, "发表");
		waitUntil(() -> "评论发表成功".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> texts(book).contains("雨夜的灯写得真好"));
	}

	@Test
	public void aNoteOfTheBookOpensAtItsPageAndIsDeletedAfterConfirm() {
		// Seeds one T9 row in the field order ProgressItem reads: note 灯下的账, book 101, chapter
		// 10102, page 2, text size 27, line gap 5 and an empty cover.
		BookApplication.database.insertRecord("T9", new Object[] {"202612010800", "灯下的账", "　　雨下了一夜", Integer.valueOf(101),
				Integer.valueOf(10102), Integer.valueOf(2), Integer.valueOf(5), Integer.valueOf(27), Integer.valueOf(5), ""});
		ActivityBookIntroduce book = open101();
		click(book, "书签");
		// Gives the notes tab a second of main-thread time to list the seeded row before clickItem
		// looks for it.
		idleFor(1000);
		clickItem(book, "灯下的账");
		ActivityBookViewer viewer = follow(book);
		assertEquals(10102, viewer.getIntent().getIntExtra("title", 0));
		assertEquals(2, viewer.getIntent().getIntExtra("page", 0));

		// Deletion takes two steps: the context menu's 删除书签 item opens a confirm dialog, which
		// getLatestDialog then returns for the positive button.
		longClickItem(book, "灯下的账");
		clickItem(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView(), "删除书签");
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(1000);
		// The row is gone from T9 itself, and the tab falls back to its empty text.
		assertEquals(0, BookApplication.database.getRowCount("T9"));
		assertTrue(texts(book).contains("还没有书签"));
	}
}
