/*
 * Shows the category screen: it sets the classic-tab title and a back link, then embeds
 * TabCategory inside the embed layout's container.
 */
package cn.welvitec.book.ui.frame;

import android.content.Intent;

import cn.welvitec.book.R;
import cn.welvitec.book.ui.frame.category.TabCategory;

import unnamed.BookApplication;
import unnamed.BaseActivity;

public class ActivityCategory extends BaseActivity {
	@Override
	public void onPostCreate() {
		setContentView(R.layout.embed_layout);
		setTitleText(BookApplication.resources.getString(R.string.tab_nav_classic));
		bindBackLink();
		embedActivity(R.id.embedactivity_layout, new Intent(this, TabCategory.class), this);
	}
}
