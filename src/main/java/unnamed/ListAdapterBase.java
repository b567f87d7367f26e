package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a title and an optional second line over a list; an item's id is its position. This
 * one shows BookItem titles; the other lists override the two texts.
 */
public class ListAdapterBase extends BaseAdapter {
	protected Context context;
	protected ArrayList items;

	public ListAdapterBase(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	protected String getTitle(Object item) {
		return ((BookItem) item).getTitle();
	}

	protected String getText(Object item) {
		return "";
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : View.inflate(context, R.layout.list_item, null);
		Object item = getItem(position);
		((TextView) row.findViewById(R.id.item_title)).setText(getTitle(item));
		TextView text = (TextView) row.findViewById(R.id.item_text);
		text.setText(getText(item));
		text.setVisibility(text.getText().length() == 0 ? View.GONE : View.VISIBLE);
		return row;
	}
}
