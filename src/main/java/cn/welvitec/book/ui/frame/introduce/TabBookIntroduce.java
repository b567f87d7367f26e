/*
 * Shows a book's detail page: cover, labels, introduction text, and buttons for reading, gifts and
 * votes. onPostCreate sets the layout, sends the novel_info request for the "id" extra and starts
 * a cover load. onJsonResult then builds a BookDetail from the "novel" object, fills the labels,
 * wires the buttons and inflates the introduction. The static submitGift and submitVote let
 * outside callers reach the private addGift and addVote requests.
 */
package cn.welvitec.book.ui.frame.introduce;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welvitec.book.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.BookApplication;
import unnamed.BookDetail;
import unnamed.GiftButtonListener;
import unnamed.ApiConfig;
import unnamed.ImageLoadTask;
import unnamed.ReadButtonListener;
import unnamed.TextCodec;
import unnamed.UrlRequest;
import unnamed.VoteButtonListener;

public class TabBookIntroduce extends BaseActivity {
	private void showInfo(int actionType, BookDetail item) {
		inflateIntoContainer(actionType, R.layout.book_intro_view, null);
		TextView textView = (TextView) findViewById(R.id.book_introduce_view_id);
		String text = item.getIntro();
		// Normalizes the text: CRLF line breaks become LF, one specific character becomes an
		// ideographic space, and full-width colons become ASCII colons.
		text = TextCodec.replaceAll(text, "\r\n", "\n");
		text = TextCodec.replaceAll(text, String.valueOf((char) 0xe5e5), "\u3000");
		text = TextCodec.replaceAll(text, "：", ":");
		textView.setText(text);
		replaceUrlSpans(textView);
	}

	@Override
	public Activity getActivity() {
		return getParent();
	}

	public static void submitGift(TabBookIntroduce activity, String keyword) {
		activity.addGift(keyword);
	}

	public static void submitVote(TabBookIntroduce activity, String keyword) {
		activity.addVote(keyword);
	}
	
	private void loadCover(String serverImage) {
		ImageView imageView = (ImageView) findViewById(R.id.book_cover_id);
		// With the default app key, the server image is loaded through the two-argument
		// ImageLoadTask. Otherwise the "coverimage" extra wins when it is non-empty, and the
		// server image is the fallback; either way the path is handed over as the view's tag.
		if (BookApplication.isDefaultAppKey()) {
			imageView.setTag(serverImage);
			ImageLoadTask task = new ImageLoadTask(this, true);
			task.execute(imageView);
		} else {
			Bundle extras = getIntent().getExtras();
			String coverImage = extras.getString("coverimage");
			if (!coverImage.equals("")) {
				imageView.setTag(coverImage);
				ImageLoadTask task = new ImageLoadTask(this);
				task.execute(imageView);
			} else {
				imageView.setTag(serverImage);
				ImageLoadTask task = new ImageLoadTask(this);
				task.execute(imageView);
			}
		}
	}

	/**
	 * Sends addgift for the current book with the encoded name; addVote below differs only in
	 * action type 3 versus 4, the command and the request id.
	 */
	private void addGift(String bookname) {
		setActionType(3);
		Bundle extras = getIntent().getExtras();
		int id = extras.getInt("id");
		// Null becomes empty so equals cannot fail, and an empty name is sent as it is.
		if (bookname == null) {
			bookname = "";
		}
		String content = bookname;
		if (!bookname.equals("")) {
			content = TextCodec.urlEncode(bookname);
		}
		String url = ApiConfig.commandKey + "=addgift&aid=" + id + "&bookname=" + content;
		UrlRequest task = new UrlRequest(url, 2131361941);
		executeTask(0, task);
	}

	private void addVote(String bookname) {
		setActionType(4);
		Bundle extras = getIntent().getExtras();
		int id = extras.getInt("id");
		if (bookname == null) {
			bookname = "";
		}
		String content = bookname;
		if (!bookname.equals("")) {
			content = TextCodec.urlEncode(bookname);
		}
		String url = ApiConfig.commandKey + "=addvote&aid=" + id + "&bookname=" + content;
		UrlRequest task = new UrlRequest(url, 2131361872);
		executeTask(0, task);
	}

	@Override
	public void onJsonResult(int actionType, JSONObject json, UrlRequest currentTask) throws JSONException {
		JSONObject obj = json.getJSONObject("novel");
		BookDetail item = new BookDetail(obj);
		String coverImage = item.getCoverImage();
		loadCover(coverImage);

		TextView caption = (TextView) findViewById(R.id.book_caption_view_id);
		caption.setText(item.getTitle());
		// 书籍信息

		TextView category = (TextView) findViewById(R.id.book_category_view_id);
		// Each value is appended to the text the label already shows rather than replacing it.
		category.setText(category.getText() + item.getNovelClass());

		TextView author = (TextView) findViewById(R.id.book_author_view_id);
		author.setText(author.getText() + item.getAuthor());

		TextView status = (TextView) findViewById(R.id.book_status_view_id);
		status.setText(status.getText() + item.getStatusText());

		TextView chapter = (TextView) findViewById(R.id.book_chapter_count_view_id);
		chapter.setText(chapter.getText() + item.getChapterCount());

		TextView last = (TextView) findViewById(R.id.book_update_view_id);
		last.setText(last.getText() + item.getLastUpdateTime());

		Button readButton = (Button) findViewById(R.id.read_only_button_id);
		readButton.setOnClickListener(new ReadButtonListener(this, item));

		Button giftButton = (Button) findViewById(R.id.gift_add_button_id);
		giftButton.setOnClickListener(new GiftButtonListener(this, item));

		Button voteButton = (Button) findViewById(R.id.vote_add_button_id);
		voteButton.setOnClickListener(new VoteButtonListener(this, item));

		showInfo(actionType, item);
	}

	@Override
	public void onRefresh() {
		Bundle extras = getIntent().getExtras();
		int id = extras.getInt("id");
		String url = ApiConfig.commandKey + "=novel_info&aid=" + id;
		UrlRequest task = new UrlRequest(url);
		executeTask(2131230745, task);
	}

	@Override
	public void onPostCreate() {
		setContentView(R.layout.book_introduce_layout);
		onRefresh();
		// Called with an empty path, so the cover starts loading from the "coverimage" extra
		// before the reply arrives; with the default app key or an empty extra, the tag is simply
		// empty.
		loadCover("");
	}

}
