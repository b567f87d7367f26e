package cn.welvitec.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.welvitec.book.ui.frame.ActivityMainScreen;

public class StartTest extends ReaderHost {
	@Test
	public void launcherOpensTheMainScreenWithTheBook() {
		Activity main = launch();

		assertEquals(ActivityMainScreen.class, main.getClass());
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.containsAll(List.of("您还没有登录", "山间书简", "作者：林溪",
				"简介：一部写给山村的散文小说", "类型：杂志", "大小：36KB", "更新：2026-12-01", "从头阅读",
				"第一章 晨雾", "第五章 归途", "检查新章节")));
	}

	@Test
	public void backOnTheMainScreenAsksBeforeClosingTheApp() {
		Activity main = launch();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertTrue(!main.isFinishing());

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
			assertThrows(SecurityException.class, () -> idle());
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(main.isFinishing());
	}
}
