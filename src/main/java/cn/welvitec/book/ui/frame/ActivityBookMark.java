/*
 * Lists the bookmarks saved for one book and lets the user open or delete them. onPostCreate turns
 * on editable mode, creates the MarkHandler and sends it message 0. loadBookmarks filters table T0
 * by the "bookid" extra, and showBookmarks picks a hint page, an editable list with a footer, or a
 * read-only list. The context menu either opens an entry in ActivityLocalBookViewer or stores its
 * position and shows dialog 4; onDeleteConfirmed then removes the matching records and sends
 * message 0 again.
 */
package cn.welvitec.book.ui.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import cn.welvitec.book.R;

import unnamed.BaseActivity;
import unnamed.BookApplication;
import unnamed.BookRecord;
import unnamed.BookmarkItem;
import unnamed.MarkClickListener;
import unnamed.MarkFooterListener;
import unnamed.MarkContextMenuHandler;
import unnamed.MarkHandler;
import unnamed.MarkItemClickHandler;
import unnamed.MarkReadonlyItemClickHandler;
import unnamed.MarkRefreshTask;
import unnamed.ProgressRecordAdapter;
import unnamed.ReadPosition;

public class ActivityBookMark extends BaseActivity {

  /**
   * Chooses between showEditableList and showReadonlyList in showBookmarks; onPostCreate sets it
   * to true.
   */
  protected boolean editable = false;

  protected int selectedPosition = 0;

  /**
   * Typed as Object and cast to ProgressRecordAdapter at each use; it stays null until bindAdapter
   * runs.
   */
  protected Object adapter = null;

  protected ListView listView = null;

  protected View footerView = null;

  protected Handler handler = null;

  protected Handler mainHandler = null;

  /**
   * The handler is created only once. scheduleRefresh and sendHandlerMessage use it without a
   * null check, so onPostCreate must call this before either of them.
   */
  private void ensureHandler() {
    if (this.handler == null) {
      this.handler = new MarkHandler(this);
    }
  }

  /**
   * Keeps only the records whose F9 field equals the "bookid" string extra, or returns null when
   * the query gives null or nothing matches; five records with two matches give a two-element
   * array. An absent "bookid" extra matches nothing, since equals(null) is false.
   */
  public BookRecord[] loadBookmarks() {
    BookRecord[] bookRecordItems = BookApplication.database.queryRecords("T0",
        "F0", true);
    ArrayList finalBookMarkList = new ArrayList();
    if (bookRecordItems != null) {
      String bookId = this.getIntent().getExtras().getString("bookid");
      for (int i = 0; i < bookRecordItems.length; i++) {
        String recordBookId = bookRecordItems[i].getField("F9").toString();
        if (recordBookId.equals(bookId)) {
          finalBookMarkList.add(bookRecordItems[i]);
        }
      }
      if (finalBookMarkList != null && !finalBookMarkList.isEmpty()) {
        bookRecordItems = new BookRecord[finalBookMarkList.size()];
        for (int i = 0; i < bookRecordItems.length; i++) {
          bookRecordItems[i] = (BookRecord) finalBookMarkList.get(i);
        }
      } else {
        bookRecordItems = null;
      }
    }
    return bookRecordItems;
  }

  public void showBookmarks() {
    BookRecord bookRecords[] = this.loadBookmarks();
    // A null result and an empty one both lead to the hint page, whose button gets a
    // MarkClickListener.
    if (bookRecords != null && bookRecords.length > 0) {
      if (this.editable) {
        this.showEditableList(bookRecords);
      } else {
        this.showReadonlyList(bookRecords);
      }
    } else {
      this.inflateIntoContainer(R.id.record_page, R.layout.activity_book_mark_hint1_layout,
          null);
      Button bumElement = (Button) this.findViewById(R.id.search_hint2);
      bumElement.setOnClickListener(new MarkClickListener(this));
    }
  }

  public void scheduleRefresh() {
    this.handler.postDelayed(new MarkRefreshTask(this), 1000);
  }

  /**
   * Each call replaces the adapter, so positions used later by openBookmark and onDeleteConfirmed
   * refer to the list bound last.
   */
  protected void bindAdapter(ArrayList items) {
    this.adapter = new ProgressRecordAdapter(this, items);
    this.listView.setAdapter((ProgressRecordAdapter) this.adapter);
    this.listView.setOnCreateContextMenuListener(new MarkContextMenuHandler(
        this));
  }

  protected void fillItems(ArrayList items, BookRecord[] recordItems) {
    for (int i = 0; i < recordItems.length; i++) {
      // A record whose BookmarkItem construction throws is skipped without notice, so the list can
      // be shorter than recordItems and positions count only the kept items.
      try {
        items.add(new BookmarkItem(recordItems[i]));
      } catch (Exception e) {
      }
    }
  }

  protected void showEditableList(BookRecord[] recordItems) {
    ArrayList items = new ArrayList();
    this.fillItems(items, recordItems);
    this.inflateIntoContainer(R.id.record_page,
        R.layout.activity_book_mark_layout, null);
    this.listView = (ListView) this.findViewById(R.id.record_list);
    this.footerView = View.inflate(this,
        R.layout.activity_book_mark_footer_layout, null);
    // The footer is added before bindAdapter sets the adapter, which older ListView versions
    // require.
    this.listView.addFooterView(this.footerView, null, true);
    Button closeCtl = (Button) this.findViewById(R.id.button_close);
    closeCtl.setOnClickListener(new MarkFooterListener(this));
    this.bindAdapter(items);
    this.listView.setOnItemClickListener(new MarkItemClickHandler(this));
  }

  public void reload() {
    this.showPlaceholder(R.id.record_page);
    this.sendHandlerMessage(1);
  }

  protected void showReadonlyList(BookRecord[] recordItems) {
    ArrayList items = new ArrayList();
    this.fillItems(items, recordItems);
    this.inflateIntoContainer(R.id.record_page,
        R.layout.activity_book_mark_layout, null);
    this.listView = (ListView) this.findViewById(R.id.record_list);
    this.bindAdapter(items);
    this.listView.setOnItemClickListener(new MarkReadonlyItemClickHandler(this));
  }

  public void setEditable(boolean mode) {
    this.editable = mode;
  }

  /**
   * Stores the bookmark's page, line gap and text size in the static BookApplication.savedPosition
   * before starting the viewer; any exception, such as a bad position or a null adapter, ends the
   * call without opening anything.
   */
  public void openBookmark(int position) {
    try {
      BookmarkItem currentBookMark = (BookmarkItem) ((ProgressRecordAdapter) this.adapter)
          .getItem(position);

      BookApplication.savedPosition = new ReadPosition(
          currentBookMark.getPage(), currentBookMark.getLineGap(),
          currentBookMark.getTextSize());
      Intent intent = new Intent();
      Bundle bundle = new Bundle();

      bundle.putString("bookid", currentBookMark.getBookId());
      bundle.putInt("index", currentBookMark.getChapterIndex());
      bundle.putString("id", currentBookMark.getContentId());
      bundle.putString("title", currentBookMark.getTitle());
      bundle.putBoolean("temporary", true);

      intent.putExtras(bundle);
      intent.setClass(this, ActivityLocalBookViewer.class);
      this.startActivity(intent);
    } catch (Exception e) {
    }
  }

  /**
   * Codes sent from this class are 0, from onPostCreate and onDeleteConfirmed, and 1, from reload.
   */
  public void sendHandlerMessage(int i) {
    Message message = new Message();
    message.what = i;
    handler.sendMessage(message);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
        .getMenuInfo();
    // What gets passed on is the adapter's getItemId result for the pressed row rather than
    // menuInfo.position itself; openBookmark and onDeleteConfirmed then use it as a position.
    Long id = ((ProgressRecordAdapter) this.adapter)
        .getItemId(menuInfo.position);
    switch (item.getItemId()) {
      case 0:
        this.openBookmark(id.intValue());
        return true;
      case 1:
        // This is stored before the dialog opens so that onDeleteConfirmed can find the chosen item
        // afterwards.
        this.selectedPosition = id.intValue();
        this.showDialog(4);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPostCreate() {
    this.setContentView(R.layout.activity_book_mark_layout1);
    // Editable mode is set here, so showBookmarks builds the editable list with its footer.
    this.setEditable(true);
    this.setTitleText(BookApplication.resources.getString(
        R.string.global_bookmark_title));

    this.mainHandler = new Handler();
    this.ensureHandler();
    this.sendHandlerMessage(0);
  }

  // removes the stored records that match the selected bookmark, then refreshes the list
  @Override
  protected void onDeleteConfirmed() {
    BookmarkItem item = (BookmarkItem) ((ProgressRecordAdapter) this.adapter)
        .getItem(this.selectedPosition);
    BookRecord bookRecordItems[] = BookApplication.database
        .selectAll("T0");

    String bookrecordid;
    String bookId;
    int bookindex;

    // A record is removed when F9 equals the bookmark's book id, F3 its content id and F4, parsed
    // as an int, its page. Every such record goes, so duplicates are removed together: book id
    // "12", content id "c3" and page 40 remove each record with F9 "12", F3 "c3" and F4 "40".
    if (bookRecordItems != null && bookRecordItems.length > 0) {
      for (int i = 0; i < bookRecordItems.length; i++) {
        bookrecordid = bookRecordItems[i].getField("F3").toString();
        bookId = bookRecordItems[i].getField("F9").toString();
        bookindex = Integer.parseInt(bookRecordItems[i].getField("F4")
            .toString());
        boolean condition = bookId.equals(item.getBookId())
            && bookrecordid.equals(item.getContentId())
            && bookindex == item.getPage();
        if (condition) {
          bookRecordItems[i].remove();
        }
      }
      // The refresh message is sent only when table T0 held at least one record.
      this.sendHandlerMessage(0);
    }

  }

}
