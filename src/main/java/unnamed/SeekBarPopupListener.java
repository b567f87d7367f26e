package unnamed;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * Click handler that starts a seek on the given bar and then closes the popup.
 */
class SeekBarPopupListener implements android.view.View.OnClickListener
{

    final BaseActivity activity;
    final SeekBar seekBar;
    final PopupWindow popup;

    SeekBarPopupListener(BaseActivity baseactivity, SeekBar seekbar, PopupWindow popupwindow)
    {
        activity = baseactivity;
        seekBar = seekbar;
        popup = popupwindow;
    }

    public void onClick(View view)
    {
        activity.onSeekStart(seekBar);
        // Dismissed after onSeekStart, so the seek begins before the popup goes away.
        popup.dismiss();
    }
}
