/*
 * Handles a tap in the local reader's chapter list. It dismisses the viewer's chapterDialog first,
 * then passes the tapped row's position and the adapter given at construction to
 * ActivityLocalBookViewer.selectChapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.welvitec.book.ui.frame.ActivityLocalBookViewer;

/**
 * Closes the local reader's chapter dialog and opens the tapped chapter.
 */
public class LocalChapterClickListener implements AdapterView.OnItemClickListener {
	final ActivityLocalBookViewer viewer;
	final ListAdapterBase adapter;

	public LocalChapterClickListener(ActivityLocalBookViewer viewer, ListAdapterBase adapter) {
		this.viewer = viewer;
		this.adapter = adapter;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		viewer.chapterDialog.dismiss();
		// The position is passed rather than the id argument, so the chapter is picked by the
		// row's place in the adapter.
		ActivityLocalBookViewer.selectChapter(viewer, position, adapter);
	}
}
