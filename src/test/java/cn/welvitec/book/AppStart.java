package cn.welvitec.book;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (see README): the stand-in server on 127.0.0.1 and the app from its
 * launcher under Robolectric, printing what the main screen shows.
 */
public class AppStart extends ReaderHost {
	@Test
	public void start() {
		System.out.println("Stand-in server on " + server().getHost());
		Activity main = launch();
		System.out.println("Screen: " + main.getTitle() + " (" + main.getClass().getSimpleName() + ")");
		for (String text : texts(main)) {
			System.out.println("  " + text);
		}
	}
}
