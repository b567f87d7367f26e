/*
 * Checks the app's start: the splash icon stands out from its background, the loading screen hands
 * over to the main screen showing the book's details and chapter rows in readable colours along
 * with the served cover, and pressing back on the main screen asks before the process exits.
 * Contrast is measured by the luminance and contrast helpers below.
 */
package cn.welvitec.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.welvitec.book.ui.frame.ActivityMainScreen;
import cn.welvitec.singlebook.ActivityBookLoading;
import unnamed.BookApplication;

public class StartTest extends ReaderHost {
	@Test
	public void launcherOpensTheMainScreenWithTheBook() throws Exception {
		ActivityBookLoading loading = splash();
		View splash = ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
		// Samples one pixel at (20,20) of the icon, the first child of the splash view's group, as
		// the icon's colour.
		int icon = ((BitmapDrawable) ((ImageView) ((ViewGroup) splash).getChildAt(0)).getDrawable()).getBitmap().getPixel(20, 20);
		assertTrue(contrast(icon, ((ColorDrawable) splash.getBackground()).getColor()) > 3);
		idleFor(1500);
		Activity main = follow(loading);

		assertEquals(ActivityMainScreen.class, main.getClass());
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(List.of("您还没有登录", "山间书简", "作者：林溪",
				"简介：一部写给山村的散文小说", "类型：杂志", "大小：36KB", "更新：2026-12-01", "从头阅读",
				"第一章 晨雾", "第五章 归途", "检查新章节")));
		TypedValue background = new TypedValue();
		// Resolves the theme's window background to a colour in background.data, against which the
		// title and the first chapter row must reach a ratio above 4.5.
		main.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
		for (String text : List.of("山间书简", "第一章 晨雾")) {
			assertTrue(text, contrast(viewWithText(main.getWindow().getDecorView(), text).getCurrentTextColor(), background.data) > 4.5);
		}

		// Reads the cover straight from the adapter's image URL and keeps its top-left pixel, then
		// polls until the ImageView holds a bitmap with that same pixel, so the test passes only
		// once the app has shown the served image.
		try (InputStream in = new URL(BookApplication.adapter.getImageUrl()).openStream()) {
			int served = BitmapFactory.decodeStream(in).getPixel(0, 0);
			ImageView cover = find(main, R.id.bookCover);
			waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0) == served);
		}
	}

	/** WCAG contrast ratio of two opaque colours. */
	static double contrast(int a, int b) {
		// Adding 0.05 to both sides keeps the ratio finite for black; white against black gives (1
		// + 0.05) / (0 + 0.05) = 21, and equal colours give 1.
		double la = luminance(a), lb = luminance(b);
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	static double luminance(int color) {
		double l = 0, w[] = {0.2126, 0.7152, 0.0722};
		for (int i = 0; i < 3; i++) {
			// Shifts of 16, 8 and 0 take red, green and blue in turn, dropping alpha, and each
			// byte is scaled to 0..1.
			double c = ((color >> (16 - 8 * i)) & 0xFF) / 255.0;
			// Small channel values are divided by 12.92 and the rest go through the 2.4 power
			// curve before being weighted and summed.
			l += w[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	@Test
	public void backOnTheMainScreenAsksBeforeClosingTheApp() {
		Activity main = launch();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertTrue(!main.isFinishing());

		// Swaps in a security manager so that System.exit throws instead of ending the test JVM;
		// checkPermission is left empty so that setting the previous manager back in finally is
		// allowed.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The exit runs on the main looper after the click, so it surfaces as the
			// SecurityException thrown from idle.
			assertThrows(SecurityException.class, () -> idle());
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(main.isFinishing());
	}
}
