package unnamed;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * Click handler for the brightness panel's cancel button: it restores the saved brightness and then
 * closes the popup.
 */
class SeekBarCancelListener implements android.view.View.OnClickListener
{

    final BaseActivity activity;
    final SeekBar seekBar;
    final PopupWindow popup;

    SeekBarCancelListener(BaseActivity baseactivity, SeekBar seekbar, PopupWindow popupwindow)
    {
        activity = baseactivity;
        seekBar = seekbar;
        popup = popupwindow;
    }

    public void onClick(View view)
    {
        activity.onBrightnessCancelled(seekBar);
        // Dismissed after onBrightnessCancelled, so the brightness is restored before the popup goes away.
        popup.dismiss();
    }
}
