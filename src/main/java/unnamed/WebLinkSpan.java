/*
 * A clickable text span that opens its URL in ActivityWebURL, starting that screen from the
 * activity passed to the constructor on each click.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.welvitec.book.ui.frame.ActivityWebURL;

public class WebLinkSpan extends ClickableSpan {
	private Activity activity;
	private String url;
	
	public WebLinkSpan(String url, Activity activity) {
		this.url = url;
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		Bundle mBundle = new Bundle(); 
		// The URL is sent under the "temporary" extra key, so the receiving screen has to read it
		// from that key.
		mBundle.putString("temporary", url);
		Intent intent = new Intent();
		intent.setClass(activity, ActivityWebURL.class);
		intent.putExtras(mBundle);			
		activity.startActivity(intent);		
	}
}
