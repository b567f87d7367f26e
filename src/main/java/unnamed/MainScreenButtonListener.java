package unnamed;

import android.view.View;
import cn.welvitec.book.ui.frame.ActivityMainScreen;

/**
 * The main screen's image buttons: the latest books, the week ranking, the categories, the app
 * list and the shelf.
 */
public class MainScreenButtonListener implements View.OnClickListener {
	final ActivityMainScreen activity;
	final int buttonId;

	public MainScreenButtonListener(ActivityMainScreen activity, int buttonId) {
		this.activity = activity;
		this.buttonId = buttonId;
	}

	public void onClick(View view) {
		switch (buttonId) {
		case R.id.btnWebSearch:
			ActivityMainScreen.accessOpenRecommend(activity);
			break;
		case R.id.btnDiceClick:
			ActivityMainScreen.accessOpenRankWeek(activity);
			break;
		case R.id.btnFavourableBtn:
			ActivityMainScreen.accessOpenCategory(activity);
			break;
		case R.id.btnVoteBtn:
			ActivityMainScreen.accessOpenAppList(activity);
			break;
		case R.id.btnCalendarBtn:
			ActivityMainScreen.accessOpenReadLately(activity);
			break;
		}
	}
}
