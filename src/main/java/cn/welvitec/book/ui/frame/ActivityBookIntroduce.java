/*
 * Shows a book's detail screen as four tabs under a header with a back link. onPostCreate sets the
 * layout, runs the superclass step, then fills the header and builds the tabs. Those steps and
 * getInitialTab all read the launching intent's extras, so the activity must be started with a
 * non-null extras Bundle.
 */
package cn.welvitec.book.ui.frame;

import android.os.Bundle;
import android.widget.TextView;

import cn.welvitec.book.R;
import cn.welvitec.book.ui.frame.introduce.TabBookChapter;
import cn.welvitec.book.ui.frame.introduce.TabBookComment;
import cn.welvitec.book.ui.frame.introduce.TabBookIntroduce;
import cn.welvitec.book.ui.frame.introduce.TabBookMark;

import unnamed.TabActivity;

public class ActivityBookIntroduce extends TabActivity {

  /**
   * Pairs by index with tabClasses: the third tab, TabBookComment, takes title3 and the fourth,
   * TabBookMark, takes title2, so reorder both arrays together.
   */
  private static final int[] tabTitleIds = {R.string.DTSDK_activity_book_introduce_title,
      R.string.DTSDK_activity_book_introduce_title1,
      R.string.DTSDK_activity_book_introduce_title3,
      R.string.DTSDK_activity_book_introduce_title2 };

  private static final Class[] tabClasses = { TabBookIntroduce.class,
      TabBookChapter.class, TabBookComment.class, TabBookMark.class };

  @Override
  public int getInitialTab() {
    return this.getIntent().getExtras().getInt("temporary");
  }

  @Override
  public void onPostCreate() {
    this.setContentView(R.layout.activity_book_introduce_layout);
    super.onPostCreate();
    this.showTitle();
    this.setupTabs();
  }

  private void showTitle() {
    String title = this.getIntent().getExtras().getString("title");
    this.bindBackLink();
    TextView textView = (TextView) this.findViewById(R.id.header_text);
    textView.setText(title);
    // the header ends up showing the fixed caption resource
    textView.setText(2131361932);
  }

  private void setupTabs() {
    Bundle intentExtras = this.getIntent().getExtras();
    int bookId = intentExtras.getInt("id");
    String coverimage = intentExtras.getString("coverimage");
    // One Bundle is shared by all four tabs; a missing "id" extra reaches them as 0.
    Bundle tabExtras = new Bundle();
    tabExtras.putInt("id", bookId);
    tabExtras.putString("coverimage", coverimage);
    this.buildTabs(tabClasses, tabTitleIds, new Bundle[] { tabExtras,
        tabExtras, tabExtras, tabExtras }, 0);
  }
}
