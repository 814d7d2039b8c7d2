/*
 * Lets the user write a comment on a news item and post it. The item id comes from the launching
 * intent, a watcher shows the running length of the text, and the send button rejects empty input
 * before sendCommend builds a request task and publishes it. Replies come back through handleTask,
 * which re-enables the button and, on success, hands the reply text to parseSendCommend on the
 * handler. Only a reply that parseSendCommend accepts closes the screen with RESULT_OK.
 */
package com.raldero.czx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldero.czx.R;
import com.raldero.czx.lib.activity.BaseActivity;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.engine.io.RequestParams;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.czx.lib.engine.render.view.MTitleBarView;
import com.raldero.czx.lib.utils.StringUtils;
import com.raldero.czx.utils.LoginManager;

import java.net.URLEncoder;

public class WriteCommendActivity extends BaseActivity implements
		IEventHandler {
	private static final String COMMEND_URL = "http://comment.newsportal.example/load.auto";
	/**
	 * Created with the activity, so posted runnables run on the looper of the thread that built
	 * it; toasts and finish() are called from there.
	 */
	Handler mHandler = new Handler();
	private String NewsId;
	private EditText mEditText;
	private TextView mTextNum;
	private TextView mSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writecommend);
		// Sent unchanged as infoId; it stays null when the launching intent carries no newsId
		// extra.
		NewsId=getIntent().getStringExtra("newsId");
		initView();
	}

	private void initView() {
		initTitle();
		mEditText = (EditText) findViewById(R.id.comment_edittext);
		mTextNum = (TextView) findViewById(R.id.comment_num);
		mEditText.addTextChangedListener(mWatcher);
	}

	private void initTitle() {

		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.initCenterTitle(R.string.commend_title);
		mTitleBarView.initLeftButton("", doBack);
		// Kept so sendCommend can disable it while a request is pending and handleTask can enable
		// it again.
		mSend = mTitleBarView.initRightButton(
				getString(R.string.send), mSendListener);

	}

	private View.OnClickListener doBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener mSendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing is sent when StringUtils.isNull judges the text empty; the user gets a toast
			// instead.
			if (StringUtils.isNull(mEditText.getText().toString())) {
				MToastDialog.showMsg(WriteCommendActivity.this,
						getString(R.string.comment_content_cant_null));
			} else {
				sendCommend();

			}
		}
	};
	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the current length in chars, e.g. typing hello displays 5; no limit is
			// enforced here.
			mTextNum.setText(s.length() + "");

		}
	};

	@Override
	public void handleTask(final Task task, int operation) {
		switch (operation) {
		case IEvent.OP_SUCCESS: {
			// Only replies to the comment request are handled here; tasks are told apart by
			// comparing their element with COMMEND_URL.
			if (task.getElement().equals(COMMEND_URL)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// The screen closes only when the parse reports success, so after any
						// other reply the user can edit the text and send again.
						if (parseSendCommend((String)task.getData())) {
							setResult(RESULT_OK);
							finish();
						}

					}
				});
				// Re-enabled before the posted parse has run; if the parse succeeds the activity
				// finishes anyway.
				mSend.setEnabled(true);
			}
			break;
			
		}
		case IEvent.OP_FAIL:
		case IEvent.OP_EXCEPTION:
			if (task.getElement().equals(COMMEND_URL)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// A failed request has no reply to parse.
						MToastDialog.showMsg(WriteCommendActivity.this,
								getString(R.string.get_commentlist_fail));
					}
				});
			}
			// This sits outside the element check, so any failed or raised task re-enables the
			// send button.
			mSend.setEnabled(true);

			break;
		}
	}

	/**
	 * Matches the reply by prefix, since indexOf(x) == 0 means the reply starts with x; e.g. ok
	 * followed by any trailing text counts as success. Each other known code gets its own toast,
	 * and any unknown reply falls through to a generic failure toast. Returns true only for the ok
	 * prefix; a null reply throws NullPointerException.
	 */
	private boolean parseSendCommend(String str) {
		boolean isSuccess = false;
		if (str.indexOf("ok") == 0) {
			isSuccess = true;
			MToastDialog.showMsg(this,"评论成功");
		}else if(str.indexOf("containsDangerousCharacters")==0){
			MToastDialog.showMsg(this,"评论内容中含有危险字符，请修改！");
		}else if(str.indexOf("betweenTimeTooShort")==0){
			MToastDialog.showMsg(this,"发表评论间隔时间过短，请稍后再试！");
		}else if(str.indexOf("isNotRaldeRo")==0){
			MToastDialog.showMsg(this,"此评论不是由示例网发起，请重试！");
		}else if(str.indexOf("userLoginError")==0){
			MToastDialog.showMsg(this,"用户信息错误");
		}else if(str.indexOf("contentError")==0){
			MToastDialog.showMsg(this,"评论失败!请查看评论内容是否含有非法字符，稍后重试");
		}else if(str.indexOf("allUnallowed")==0){
			MToastDialog.showMsg(this,"暂不允许评论，请稍后重试");
		}else if(str.indexOf("aipUnallowed")==0){
			MToastDialog.showMsg(this,"此IP不允许评论，请稍后重试");
		}else if(str.indexOf("userUnallowed")==0){
			MToastDialog.showMsg(this,"此用户不允许评论，请稍后重试");
		}else if(str.indexOf("infoUnallowed")==0){
			MToastDialog.showMsg(this,"此资讯暂不允许评论，请稍后重试");
		}else if(str.indexOf("illegal")==0){
			MToastDialog.showMsg(this,"回复内容中含有非法字符");
		}else{
			MToastDialog.showMsg(this,"评论失败!请查看评论内容是否含有非法字符，稍后重试");
		}
		return isSuccess;
	}

	private void sendCommend() {

		// Disabled first so repeated taps cannot post the same comment twice before handleTask
		// answers.
		mSend.setEnabled(false);
		Task task = new Task(COMMEND_URL, COMMEND_URL);
		RequestParams params = new RequestParams();
		// Content and user name are URL-encoded with the platform default charset; infoId and
		// userId are put in as they are.
		params.put("content", URLEncoder.encode(mEditText.getText().toString()));
		params.put("userName", URLEncoder.encode(LoginManager
				.getInstance(this).getUserName()));
		params.put("infoId", NewsId);
		params.put("type", "2");
		params.put("userId", LoginManager.getInstance(this).getUserID());
		task.setParameter(params);
		task.setOwner(this);
		pulishTask(task);

	}

}
