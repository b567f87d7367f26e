package unnamed;

import android.view.MotionEvent;
import android.view.View;

import cn.welvitec.book.ui.frame.ActivityLocalBookViewer;

/**
 * Passes the local reader's page touches on with the page size and settings they were laid out
 * with.
 */
public class LocalBookTouchListener implements View.OnTouchListener {
	final ActivityLocalBookViewer viewer;
	final int pageWidth;
	final int pageHeight;
	final ReaderConfig settings;

	public LocalBookTouchListener(ActivityLocalBookViewer viewer, int pageWidth, int pageHeight, ReaderConfig settings) {
		this.viewer = viewer;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.settings = settings;
	}

	public boolean onTouch(View view, MotionEvent event) {
		return ActivityLocalBookViewer.dispatchPageTouch(viewer, view, event, pageWidth, pageHeight, settings);
	}
}
