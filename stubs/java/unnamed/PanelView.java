/*
 * Stand-in for the outside sliding-drawer widget: a vertical panel whose first child is the
 * handle and whose other children are the content. A click on the handle opens or closes the
 * content and tells the listener.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PanelView extends LinearLayout implements View.OnClickListener {
	private ReaderListener listener;
	private boolean open = true;

	public PanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setOnClickListener(this);
	}

	public void setListener(ReaderListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View handle) {
		open = !open;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(open ? VISIBLE : GONE);
		}
		if (listener != null) {
			if (open) {
				listener.onPageSelected(this);
			} else {
				listener.onPageChanged(this);
			}
		}
	}
}
