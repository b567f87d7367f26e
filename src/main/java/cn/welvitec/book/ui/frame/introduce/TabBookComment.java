/*
 * Shows a book's comment box above an embedded TabCommentList, which gets this activity's extras
 * so both use the same "id". The static postComment lets outside callers reach the private
 * sendComment, which posts the text. When the action completes, onActionDone embeds a fresh list
 * so the comments are loaded again.
 */
package cn.welvitec.book.ui.frame.introduce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import cn.welvitec.book.R;

import unnamed.BaseActivity;
import unnamed.CommentSubmitListener;
import unnamed.ApiConfig;
import unnamed.TextCodec;
import unnamed.UrlRequest;

public class TabBookComment extends BaseActivity {

	public static void postComment(TabBookComment activity, String keyword) {
		activity.sendComment(keyword);
	}

	@Override
	public Activity getActivity() {
		// Returns the parent activity, the one that embeds this screen.
		return getParent();
	}

	private void showCommentList() {
		Intent intent = new Intent(this, TabCommentList.class);
		intent.putExtras(getIntent().getExtras());
		embedActivity(R.id.comment_tab_view_parent_id, intent, this);
	}

	private void initView() {
		setContentView(R.layout.comment_activity_layout);
		EditText textBox = (EditText) findViewById(R.id.edittext_view_id);
		Button button = (Button) findViewById(R.id.comment_button_id);
		button.setOnClickListener(new CommentSubmitListener(TabBookComment.this, textBox));
		initDrawer();
	}

	private void sendComment(String comment) {
		setActionType(5);
		Bundle extras = getIntent().getExtras();
		int id = extras.getInt("id");
		// Null becomes empty so equals cannot fail; only non-empty text is URL-encoded before it
		// goes into the comment parameter.
		if (comment == null) {
			comment = "";
		}
		String content = comment;
		if (!comment.equals("")) {
			content = TextCodec.urlEncode(comment);
		}
		String url = ApiConfig.commandKey + "=addcomment&aid=" + id + "&comment=" + content;
		UrlRequest task = new UrlRequest(url, 2131361944);
		executeTask(0, task);
	}

	@Override
	public void onActionDone() {
		showCommentList();
	}

	@Override
	public void onPostCreate() {
		setContentView(R.layout.comment_activity_layout);
		initView();
		showCommentList();
	}

}
