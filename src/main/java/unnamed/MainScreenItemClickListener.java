package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.welvitec.book.ui.frame.ActivityMainScreen;

/**
 * A chapter row opens that chapter; the book header above the rows has no id and opens nothing.
 */
public class MainScreenItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityMainScreen activity;

	public MainScreenItemClickListener(ActivityMainScreen activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (id >= 0) {
			ActivityMainScreen.accessBookItemClick(activity, (int) id);
		}
	}
}
