package cn.welvitec.singlebook;

import android.content.Intent;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.IOException;

import cn.welvitec.book.R;
import cn.welvitec.book.ui.frame.ActivityMainScreen;
import unnamed.BaseActivity;
import unnamed.BookApplication;
import unnamed.BookPageData;
import unnamed.ContentDecoder;
import unnamed.LoadingRunnable;

/**
 * The launcher: shows the splash, then reads the book's index and opens the main screen.
 */
public class ActivityBookLoading extends BaseActivity {
	public static void runLoading(ActivityBookLoading activity) {
		activity.openBook();
	}

	/**
	 * The index that persistData kept from the server wins over the copy that ships in the
	 * assets.
	 */
	private void openBook() {
		String index;
		try {
			FileInputStream input = openFileInput(BOOK_INDEX_FILE);
			byte[] data = new byte[input.available()];
			input.read(data);
			input.close();
			index = new String(data, "UTF-8");
		} catch (IOException e) {
			index = ContentDecoder.readAssetText(BOOK_INDEX_ASSET);
		}
		BookApplication.adapter = new BookPageData(index);
		BookApplication.reloadPending = true;
		startActivity(new Intent(this, ActivityMainScreen.class));
		finish();
	}

	@Override
	protected void onPostCreate() {
		setContentView(R.layout.loading);
		new Handler().postDelayed(new LoadingRunnable(this), 1500);
	}
}
