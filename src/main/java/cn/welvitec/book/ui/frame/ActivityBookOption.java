package cn.welvitec.book.ui.frame;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import cn.welvitec.book.R;

/**
 * The reader options over ReaderSettings' keys; the reader lays its page out again on return.
 */
public class ActivityBookOption extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.reader_options);
		setResult(Activity.RESULT_OK);
	}
}
