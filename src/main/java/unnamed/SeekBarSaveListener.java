package unnamed;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * The brightness panel's OK button: keeps the bar's value, then closes the panel.
 */
class SeekBarSaveListener implements View.OnClickListener {
	final BaseActivity activity;
	final SeekBar seekBar;
	final PopupWindow popup;

	SeekBarSaveListener(BaseActivity activity, SeekBar seekBar, PopupWindow popup) {
		this.activity = activity;
		this.seekBar = seekBar;
		this.popup = popup;
	}

	public void onClick(View view) {
		activity.onBrightnessSaved(seekBar);
		popup.dismiss();
	}
}
