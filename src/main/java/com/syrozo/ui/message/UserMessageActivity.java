/*
 * Shows a one-to-one chat with the user named in the launch extras, and sends the text, image,
 * voice, gif, applause and flower messages chosen in the message bar. Message data comes from
 * reLoadMessageData: it asks MessagingController for the newest mSize rows, and the result arrives
 * in mMessagingListener, which swaps the adapter's cursor on the UI thread. Saved messages and bus
 * events for this conversation call the same reload, so the list redraws through that single path.
 * mSize is the shared window: it resets to 30 on resume, grows by 30 on each pull and by one on
 * each new message. Voice playback callbacks act only on the row held in mLastChatVoiceViewHolder.
 */
package com.syrozo.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseApplication;
import com.syrozo.controller.MessagingController;
import com.syrozo.db.LocalSqliteHelper;
import com.syrozo.db.model.MessageModel;
import com.syrozo.event.message.ReceiveMessageEvent;
import com.syrozo.event.message.SendMessageEvent;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ChatRecordBean;
import com.syrozo.http.bean.UserBean;
import com.syrozo.ui.CommonUtil;
import com.syrozo.ui.ShowImagesActivity;
import com.syrozo.ui.widget.AutoPlayImageView;
import com.syrozo.ui.widget.DESCCursorAdapter;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.ui.widget.message.AudioRecordView;
import com.syrozo.ui.widget.message.MessageBar;
import com.syrozo.ui.widget.message.MessageTextView;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.GsonUtil;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.ToastUtils;
import com.squareup.otto.Subscribe;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class UserMessageActivity extends ChatActivity implements ISimpleDialogListener {
	/**
	 * An own message still pending after 60000 ms shows the retry button instead of the spinner.
	 * See setSendStatus.
	 */
	private static final int SEND_MESSAGE_TIMEOUT = 1000 * 60;

	/**
	 * Set on the resend dialog. onNegativeButtonClicked acts only when this code comes back.
	 */
	private static final int DIALOG_REQUEST_CODE_RESEND = 7;

	/**
	 * A row shows a time line when more than 3 × 60 × 1000 = 180000 ms separate it from the row
	 * above.
	 */
	private static final int MESSAGE_TIMELINE_TIME = 1000 * 60 * 3;

	/**
	 * The step that a pull adds to mSize, and the size that onResume resets it to.
	 */
	public static final int MESSAGE_LIST_SIZE = 30;

	/**
	 * The logged-in account, read once in onCreate and passed to every MessagingController call.
	 */
	Account mAccount;

	// 对方的ID
	int mTargetUserId;

	// 对方的昵称
	String mTargetUserName;

	/**
	 * The other user's icon from the launch extras. bindUserInfo prefers it over the avatar stored
	 * in each message's user JSON.
	 */
	String mTargetUserIcon;

	@InjectView(R.id.pull_to_refresh_listview)
	PullToRefreshListView mMessagesListView;

	@InjectView(R.id.audioRecordView)
	AudioRecordView mAudioRecordView;

	@InjectView(R.id.audioRecordView_masking)
	View mAudioRecordViewMasking;

	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;

	@InjectView(R.id.message_bar)
	MessageBar mMessageBar;

	LayoutInflater mLayoutInflater;

	/**
	 * Created with no cursor. getMessagesComplete swaps in every query result.
	 */
	MessagesListAdapter mMessagesListAdapter;

	/**
	 * 消息列表的大小(默认加载30条)
	 */
	private int mSize = 30;

	/**
	 * The helper behind the cursor now in the adapter. It is closed before the next query and
	 * again when the activity ends.
	 */
	private LocalSqliteHelper mLocalSqliteHelper;

	/**
	 * The resend dialog shown last. Its tag is the key of its message in mMessageModelMap.
	 */
	DialogFragment mResendDialogFragment;

	/**
	 * Holds messages awaiting a resend answer, keyed by String.valueOf(flag). Only a confirmed
	 * resend removes its entry, so a declined dialog leaves the entry in place.
	 */
	private Map<String, MessageModel> mMessageModelMap = new HashMap<String, MessageModel>();

	/**
	 * The voice row that timer and animation callbacks update. It changes on every click.
	 */
	ChatVoiceViewHolder mLastChatVoiceViewHolder;

	/**
	 * The rounded config for avatars. Its stub and failure images are set in onCreate, before any
	 * row is bound.
	 */
	private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().buildRounded();

	private ImageLoadUtil.DisplayConfig mPicDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().build();

	/**
	 * Pauses image loading during flings but not during ordinary scrolls. onCreate installs it as
	 * the list's scroll listener.
	 */
	private PauseOnScrollListener mPauseOnScrollListener = new PauseOnScrollListener(ImageLoadUtil.getDefault().getImageLoader(), false, true);

	/**
	 * The extra keys must match the ones onCreate reads. A missing UserId makes the new activity
	 * finish at once.
	 */
	public static void launch(Activity activity, int userId, String userName, String userIcon) {
		activity.startActivity(new Intent(activity, UserMessageActivity.class).putExtra("UserId", userId).putExtra("UserName", userName).putExtra("UserIcon", userIcon));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_message);
		ButterKnife.inject(this);
		mTargetUserId = getIntent().getIntExtra("UserId", -1);
		mTargetUserName = getIntent().getStringExtra("UserName");
		mTargetUserIcon = getIntent().getStringExtra("UserIcon");
		// getIntExtra falls back to -1, so a launch without a UserId skips all of the setup below
		// and goes straight to finish's cleanup.
		if (mTargetUserId < 0) {
			finish();
		} else {
			// These configs are shared by every row, so they are set before the adapter exists.
			mIconDisplayConfig.stubImageRes = R.drawable.default_hotuser;
			mIconDisplayConfig.loadFailImageRes = R.drawable.default_hotuser;

			mPicDisplayConfig.stubImageRes = R.drawable.default_hottopic;
			mPicDisplayConfig.loadFailImageRes = R.drawable.default_hottopic;

			// Subscribes the two onEventMainThread handlers. Both finish and onDestroy unregister.
			EventBusUtil.getInstance().getMessageEventBus().register(this);
			mLayoutInflater = LayoutInflater.from(this);
			mAccount = AccountManager.getInstance().getLoginAccount();

			mActionBar.setTitle(mTargetUserName);
			mActionBar.setLeftImage(R.drawable.actionbar_back);
			mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBack();
				}
			});

			// The third argument is 200 dp converted to pixels for this device.
			mMessageBar.setAudioRecordView(mAudioRecordView, mAudioRecordViewMasking, AndroidUtil.dp2px(getContext(), 200));
			// The bar's callbacks land in the on* overrides below. Each one calls the inherited
			// handler first, then sends through MessagingController.
			mMessageBar.setMessageBarListener(this);
			mMessageBar.setAddPanelListener(this);

			CommonUtil.setChatListViewOnPushView(getContext(), mMessagesListView);

			CommonUtil.resetListView(mMessagesListView.getRefreshableView());

			mMessagesListView.setPullToRefreshOverScrollEnabled(false);
			mMessagesListView.getRefreshableView().setSelector(R.color.transparent);
			mMessagesListView.getRefreshableView().setCacheColorHint(0);
			mMessagesListView.getRefreshableView().setDrawingCacheEnabled(false);
			// Empty labels and a blank drawable leave the pull header showing nothing while older
			// rows load.
			mMessagesListView.getLoadingLayoutProxy().setPullLabel("");
			mMessagesListView.getLoadingLayoutProxy().setRefreshingLabel("");
			mMessagesListView.getLoadingLayoutProxy().setReleaseLabel("");
			mMessagesListView.getLoadingLayoutProxy().setLoadingDrawable(new ColorDrawable());

			mMessagesListView.getRefreshableView().setOnScrollListener(mPauseOnScrollListener);

			mMessagesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// mSize grows before the query, for example from 30 to 60. Mode 1 then keeps
					// the row that was first in view.
					reLoadMessageData(mSize += MESSAGE_LIST_SIZE, 1);
				}
			});

			mMessagesListAdapter = new MessagesListAdapter(getContext(), null);
			mMessagesListView.setAdapter(mMessagesListAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the conversation read on every resume. The window shrinks back to 30, so rows from
		// earlier pulls drop out, and the reload scrolls to the end.
		MessagingController.getInstance().setReaded(mAccount, mTargetUserId, 1);
		mSize = MESSAGE_LIST_SIZE;
		reLoadMessageData(MESSAGE_LIST_SIZE, 0);
	}

	private boolean onBack() {
		// The first back press closes an open panel. The activity finishes only when hidePannel
		// returns false, and the method returns true either way so the key counts as handled.
		if (!mMessageBar.hidePannel()) {
			finish();
		}
		return true;
	}

	public void finish() {
		super.finish();
		// Otto throws when it unregisters an object that is not registered. finish and onDestroy
		// both unregister, so whichever runs second lands in this empty catch.
		try {
			EventBusUtil.getInstance().getMessageEventBus().unregister(this);
		} catch (Exception e) {

		}
		mMessageBar.release();

		if (mLocalSqliteHelper != null) {
			mLocalSqliteHelper.close();
		}

		if (mMessagesListAdapter != null) {
			// Detaches the query cursor from the list, right after its helper was closed.
			mMessagesListAdapter.changeCursor(null);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			EventBusUtil.getInstance().getMessageEventBus().unregister(this);
		} catch (Exception e) {

		}

		if (mMessagesListAdapter != null) {
			mMessagesListAdapter.changeCursor(null);
		}

		if (mLocalSqliteHelper != null) {
			mLocalSqliteHelper.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Routes the back key through onBack, so an open panel closes before the screen does.
			return onBack();
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every result goes to the message bar, whatever its request code.
		if (mMessageBar != null) {
			mMessageBar.onActivityResult(requestCode, resultCode, intent);
		}
	};

	@Override
	public void onChooseApplause() {
		super.onChooseApplause();
		// Unlike the other sends, this one and the flower send pass no MessagingListener, so
		// saveMessagesComplete is not called for them.
		MessagingController.getInstance().sendApplauseToUser(mAccount, mTargetUserId);
	}

	@Override
	public void onChooseFlowers() {
		super.onChooseFlowers();
		MessagingController.getInstance().sendFlowersToUser(mAccount, mTargetUserId);
	}

	@Override
	public void onChoosePicture(Uri uri) {
		super.onChoosePicture(uri);
		// Camera and gallery pictures go through the same image send, with the same listener.
		MessagingController.getInstance().sendImageMessageToUser(mAccount, mTargetUserId, uri, mMessagingListener);
	}

	@Override
	public void onChooseCamera(Uri uri) {
		super.onChooseCamera(uri);
		MessagingController.getInstance().sendImageMessageToUser(mAccount, mTargetUserId, uri, mMessagingListener);
	}

	@Override
	public void onInputMessage(String message) {
		super.onInputMessage(message);
		MessagingController.getInstance().sendTextMessageToUser(mAccount, mTargetUserId, message, mMessagingListener);
	}

	@Override
	public void onInputVoice(Uri uri, int recordTime) {
		super.onInputVoice(uri, recordTime);

		// A recording shorter than 1 second is not sent. A toast is posted on the UI thread
		// instead.
		if (recordTime >= 1) {
			MessagingController.getInstance().sendVoiceMessageToUser(mAccount, mTargetUserId, uri, recordTime, mMessagingListener);
		} else {
			// 提示语音最短不能少于1秒
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(getApplicationContext(), "语音最短不能少于1秒");

				}
			});
		}
	}

	@Override
	public void onInputGif(int packageId, int mapId) {
		super.onInputGif(packageId, mapId);
		// Closes the panel before sending, so the list is visible again.
		mMessageBar.hidePannel();
		MessagingController.getInstance().sendGifMessageToUser(mAccount, mTargetUserId, packageId, mapId, mMessagingListener);
	}

	private void reLoadMessageData(int size, int mode) {
		// size is the number of rows to fetch. mode comes back unchanged in getMessagesComplete: 0
		// scrolls to the end, 1 keeps the previously first row in view, and -1 leaves the position
		// alone.
		MessagingController.getInstance().getMessagesCursorForUser(mAccount, mTargetUserId, size, mode, mMessagingListener);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// In setSendStatus the builder puts the confirming label on the negative button, so this
		// is the resend path. The message is found by the dialog's tag and removed from the map in
		// the same step.
		if (requestCode == DIALOG_REQUEST_CODE_RESEND && mResendDialogFragment != null) {
			MessagingController.getInstance().resendMessage(mAccount, mMessageModelMap.remove(mResendDialogFragment.getTag()), mMessagingListener);
		}
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	/**
	 * newView fills name only for other-user layouts. In the own-message layouts it stays null,
	 * and the system layout uses ChatSystemViewHolder instead.
	 */
	static class ChatTextViewHolder {
		ImageView icon;
		TextView name;
		MessageTextView text;
		TextView status;
		ProgressBar progressBar;
		ImageView retry;
		TextView timeLine;
	}

	static class ChatImageViewHolder {
		ImageView icon;
		TextView name;
		ImageView image;
		/**
		 * The URI last loaded into image. bindView compares against it to skip reloading the same
		 * picture when the row is bound again.
		 */
		String imageUrl;

		TextView status;
		ProgressBar progressBar;
		ImageView retry;
		TextView timeLine;
	}

	static class ChatVoiceViewHolder {
		ImageView icon;
		TextView name;
		AutoPlayImageView voice;
		TextView time;
		TextView status;
		ProgressBar progressBar;
		ImageView retry;
		/**
		 * The row's msg text. The duration label is restored from it when another voice row takes
		 * over playback.
		 */
		String recordTime;
		TextView timeLine;
	}

	static class ChatGifViewHolder {
		ImageView icon;
		TextView name;
		GifImageView image;
		/**
		 * The _id of the message bound to this row now. The asynchronous gif callbacks compare
		 * against it and drop results meant for a row that has since been reused.
		 */
		int boundId;

		TextView status;
		ProgressBar progressBar;
		ImageView retry;
		TextView timeLine;
	}

	static class ChatSystemViewHolder {
		TextView content;
	}

	private MessagingController.MessagingListener mMessagingListener = new MessagingController.MessagingListener() {

		@Override
		public void saveMessagesComplete(final MessageModel messageModel) {
			// The window grows by one so the new message does not push the oldest shown row out,
			// for example from 30 to 31. The chat record then stores this message as the last one
			// with this user.
			reLoadMessageData(++mSize, 0);
			ChatRecordBean chatRecordBean = new ChatRecordBean();
			chatRecordBean.icon = mTargetUserIcon;
			chatRecordBean.id = mTargetUserId;
			chatRecordBean.name = mTargetUserName;
			chatRecordBean.type = 1;
			chatRecordBean.lastMsg = messageModel;
			MessagingController.getInstance().addChatRecord(mAccount, chatRecordBean, null);
		}

		@Override
		public void getMessagesStart() {
			// Closes the old helper before a new query. getMessagesComplete stores the helper that
			// backs the new cursor.
			if (mLocalSqliteHelper != null) {
				mLocalSqliteHelper.close();
			}
		}

		@Override
		public void getMessagesComplete(final LocalSqliteHelper localSqliteHelper, final Cursor cursor, final int mode) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The refresh spinner stops for every mode, not only after a pull.
					mMessagesListView.onRefreshComplete();
					// The number of rows added, read before changeCursor replaces the count. For
					// example, 60 − 30 = 30, and selecting row 30 keeps the previously first row
					// on top. On the first load the adapter count is 0, so the value is the full
					// row count.
					int lastItemIndex = cursor.getCount() - mMessagesListAdapter.getCount();
					mMessagesListAdapter.changeCursor(cursor);
					mLocalSqliteHelper = localSqliteHelper;
					// Mode 1 comes only from pull-to-refresh, 0 scrolls to the end, and -1 leaves
					// the scroll position alone.
					if (mode == 0) {
						CommonUtil.setListviewAutoMoveToEnd(mMessagesListView.getRefreshableView());
					} else if (mode == 1) {
						mMessagesListView.getRefreshableView().setSelection(lastItemIndex);
					}
				}
			});
		}

		@Override
		public void getMessagesFail() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only the spinner stops. The old cursor stays, and mSize keeps any increase
					// already made by a pull.
					mMessagesListView.onRefreshComplete();
				}
			});
		}
	};

	@Subscribe
	public void onEventMainThread(final SendMessageEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Events without a message are ignored. Error codes -300 and -400 each show their
				// own toast and never reload.
				if (event.messageModel != null) {
					if (event.errorCode == -300) {
						Toast.makeText(getApplicationContext(), "矮油，鲜花数量不足，小伙伴们收不到哦，只能自己欣赏啦。", Toast.LENGTH_SHORT).show();
					} else if (event.errorCode == -400) {
						Toast.makeText(getApplicationContext(), "矮油，鼓掌数量不足，小伙伴们收不到哦，只能自己自娱自乐啦。", Toast.LENGTH_SHORT).show();
					} else {
						// Reloads when targetType is 1 or when targetId is this user, except for
						// message types 6, 7 and 8. mSize does not change.
						if (event.messageModel.targetType == 1 || event.messageModel.targetId == mTargetUserId) {
							if (event.messageModel.type != 6 && event.messageModel.type != 7 && event.messageModel.type != 8) {
								reLoadMessageData(mSize, 0);
							}
						}
					}
				}
			}
		});
	}

	@Subscribe
	public void onEventMainThread(final ReceiveMessageEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only targetType 1 messages whose sender uid, read from the user JSON, equals the
				// shown user are handled.
				if (event.messageModel.targetType == 1) {
					UserBean userBean = GsonUtil.getInstance().parseIfNull(UserBean.class, event.messageModel.user);
					if (userBean.uid == mTargetUserId) {
						if (event.messageModel.type == 1 || event.messageModel.type == 2 || event.messageModel.type == 3
								|| event.messageModel.type == 4 || event.messageModel.type == 5 || event.messageModel.type == 9) {
							// Only type 1 messages are passed to filterKeyWord.
							if (event.messageModel.type == 1) {
								filterKeyWord(event.messageModel.msg);
							}

							MessagingController.getInstance().setReaded(mAccount, event.messageModel._id);
							// Tests whether the list is near the bottom. With 30 rows and row 27
							// last visible, 30 − 27 = 3 < 4, so the reload scrolls to the end.
							// With row 20 last visible the gap is 10, and mode -1 keeps the place.
							// Both cases grow the window by one.
							int lastVisiblePosition = mMessagesListView.getRefreshableView().getLastVisiblePosition();
							if (mMessagesListAdapter.getCount() - lastVisiblePosition < 4) {
								reLoadMessageData(++mSize, 0);
							} else {
								reLoadMessageData(++mSize, -1);
							}
						} else if (event.messageModel.type == 6) {
							// Types 6 and 7 add no row here. They only play an effect.
							playApplauseVoice();
						} else if (event.messageModel.type == 7) {
							playFlowersAnimation();
						}
					}
				}
			}
		});
	}

	@Override
	public void onTimerChange(final long time) {
		if (mLastChatVoiceViewHolder != null) {
			// Converts milliseconds to whole seconds, for example 5400 ms becomes "5''".
			mLastChatVoiceViewHolder.time.setText(String.valueOf((int) (time / 1000)) + "''");
		}
	}

	@Override
	public void onStartPlay() {
		// Only this callback posts to the UI thread. onTimerChange and onStopPlay touch the views
		// directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLastChatVoiceViewHolder != null) {
					mLastChatVoiceViewHolder.voice.startLevelAnim();
				}
			}
		});
	}

	@Override
	public void onStopPlay() {
		if (mLastChatVoiceViewHolder != null) {
			mLastChatVoiceViewHolder.voice.stopLevelAnim();
		}
	}

	/**
	 * Maps each cursor row to one of nine layouts, keeps a view holder in each view's tag, and
	 * rebinds recycled views in bindView.
	 */
	private class MessagesListAdapter extends DESCCursorAdapter {

		public MessagesListAdapter(Context context, Cursor c) {
			super(context, c);
		}

		private void checkTimeLine(int postion, long curTime, TextView timeLine) {
			// Hidden first so that a recycled row does not keep its old stamp. Position 0 has no
			// row above it and never shows one.
			timeLine.setVisibility(View.GONE);
			int lastPosition = postion - 1;
			if (lastPosition >= 0 && lastPosition < getCount()) {
				Cursor cursor = (Cursor) getItem(lastPosition);
				if (cursor != null) {
					long lastTime = cursor.getLong(cursor.getColumnIndex("time"));
					// A previous time of 0 or less never triggers a stamp. Example: 1,200,000 −
					// 1,000,000 = 200,000 > 180,000, so the current message's time is shown.
					if (lastTime > 0 && Math.abs(curTime - lastTime) > MESSAGE_TIMELINE_TIME) {
						timeLine.setText(AndroidUtil.timeFormat2(BaseApplication.app, curTime));
						timeLine.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@SuppressWarnings("deprecation")
		private void bindUserInfo(String user, ImageView iconView, TextView nameView) {
			String iconUri = null;
			// Own messages use the logged-in account's icon. This branch never touches nameView,
			// which is null in the own-message layouts.
			if ("ME".equals(user)) {
				iconUri = AccountManager.getInstance().getLoginAccount().getIcon();
				ImageLoadUtil.getDefault().displayImage(iconUri, iconView, mIconDisplayConfig);
			} else {
				iconUri = mTargetUserIcon;
				try {
					// The icon from the launch extras wins. The avatar in the user JSON is used
					// only when that icon is empty, and a parse failure falls back to a default
					// drawable URI.
					iconUri = TextUtils.isEmpty(iconUri) ? new JSONObject(user).optString("avatar") : iconUri;
				} catch (Exception e) {
					e.printStackTrace();
					iconUri = "drawable://" + R.drawable.default_user;
				}

				ImageLoadUtil.getDefault().displayImage(iconUri, iconView, mIconDisplayConfig);
				nameView.setVisibility(View.GONE);

				// A tap on the other user's icon goes to UserIconClickListener with the user
				// parsed from the same JSON.
				UserBean userBean = GsonUtil.getInstance().parseIfNull(UserBean.class, user);
				iconView.setOnClickListener(new UserIconClickListener(UserMessageActivity.this, userBean));
			}
		}

		private void setSendStatus(TextView status, ProgressBar progressBar, ImageView retry, final MessageModel messageModel) {
			// All three indicators are cleared first, because views are recycled between rows.
			progressBar.setVisibility(View.GONE);
			status.setVisibility(View.GONE);
			retry.setVisibility(View.GONE);

			// Send state shows only on own messages: -1 shows retry, 1 shows the sent label, and 0
			// is pending. Example: a message still at 0 after 90 s gives 90000 > 60000, so retry
			// shows.
			if ("ME".equals(messageModel.user)) {
				if (messageModel.status == -1) {
					retry.setVisibility(View.VISIBLE);
				} else if (messageModel.status == 1) {
					status.setText("已发送");
					status.setVisibility(View.VISIBLE);
				} else if (messageModel.status == 0) {
					if (System.currentTimeMillis() - messageModel.time > SEND_MESSAGE_TIMEOUT) {
						retry.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}

			// The listener is set on every row but can only be tapped where retry is visible.
			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The message is stored under its flag before the dialog opens, and the
					// dialog's tag carries the same key back to onNegativeButtonClicked.
					mMessageModelMap.put(String.valueOf(messageModel.flag), messageModel);
					mResendDialogFragment = SimpleDialogFragment.createBuilder(getContext(), getSupportFragmentManager()).setMessage("是否重新发送?").setNegativeButtonText("是").setPositiveButtonText("否")
							.setRequestCode(DIALOG_REQUEST_CODE_RESEND).setTag(String.valueOf(messageModel.flag)).show();
				}
			});
		}

		@Override
		public void bindView(View convertView, Context context, Cursor cursor, int position) {
			// The row is copied into a MessageModel so that the listeners below capture fixed
			// values after the cursor moves on.
			final MessageModel messageModel = new MessageModel();
			messageModel._id = cursor.getInt(cursor.getColumnIndex("_id"));
			messageModel.messageId = cursor.getInt(cursor.getColumnIndex("messageId"));
			messageModel.flag = cursor.getInt(cursor.getColumnIndex("flag"));
			messageModel.isSend = cursor.getInt(cursor.getColumnIndex("isSend"));
			messageModel.type = cursor.getInt(cursor.getColumnIndex("type"));
			messageModel.msg = cursor.getString(cursor.getColumnIndex("msg"));
			messageModel.attachment = cursor.getString(cursor.getColumnIndex("attachment"));
			messageModel.time = cursor.getLong(cursor.getColumnIndex("time"));
			messageModel.status = cursor.getInt(cursor.getColumnIndex("status"));
			messageModel.user = cursor.getString(cursor.getColumnIndex("user"));
			messageModel.targetId = cursor.getInt(cursor.getColumnIndex("targetId"));
			messageModel.targetType = cursor.getInt(cursor.getColumnIndex("targetType"));

			// The holder class that newView put in the tag decides the branch, and that class
			// follows getItemViewType.
			if (convertView.getTag() instanceof ChatTextViewHolder) {
				final ChatTextViewHolder viewHolder = (ChatTextViewHolder) convertView.getTag();
				setSendStatus(viewHolder.status, viewHolder.progressBar, viewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, viewHolder.timeLine);
				bindUserInfo(messageModel.user, viewHolder.icon, viewHolder.name);
				viewHolder.text.setText(messageModel.msg);

			} else if (convertView.getTag() instanceof ChatImageViewHolder) {
				final ChatImageViewHolder viewHolder = (ChatImageViewHolder) convertView.getTag();
				setSendStatus(viewHolder.status, viewHolder.progressBar, viewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, viewHolder.timeLine);
				bindUserInfo(messageModel.user, viewHolder.icon, viewHolder.name);
				final Uri uri = AndroidUtil.parseUri(messageModel.attachment);
				// Skips the load when the holder already shows this URI. The click listener is
				// replaced only when the URI changes.
				if (uri != null && !uri.toString().equals(viewHolder.imageUrl)) {
					viewHolder.imageUrl = uri.toString();
					// The last argument is true only for http URIs.
					if ("http".equals(uri.getScheme()))
						ImageLoadUtil.getDefault().displayImage(uri.toString(), viewHolder.image, mPicDisplayConfig, true);
					else
						ImageLoadUtil.getDefault().displayImage(uri.toString(), viewHolder.image, mPicDisplayConfig, false);
					viewHolder.image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowImagesActivity.launch(UserMessageActivity.this, uri);
						}
					});
				}

			} else if (convertView.getTag() instanceof ChatVoiceViewHolder) {
				final ChatVoiceViewHolder viewHolder = (ChatVoiceViewHolder) convertView.getTag();
				setSendStatus(viewHolder.status, viewHolder.progressBar, viewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, viewHolder.timeLine);
				bindUserInfo(messageModel.user, viewHolder.icon, viewHolder.name);

				// The clicked voice row becomes the "last" holder. onTimerChange, onStartPlay and
				// onStopPlay always act on whichever holder is current.
				viewHolder.recordTime = messageModel.msg;
				viewHolder.time.setText(messageModel.msg + "''");
				// Stops any animation that a recycled holder still runs from the row it showed
				// before.
				viewHolder.voice.stopLevelAnim();

				final Uri uri = AndroidUtil.parseUri(messageModel.attachment);
				// Only rows whose attachment parses to a URI get a new click listener.
				if (uri != null) {
					viewHolder.voice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Restores the previous row's animation and duration text before this
							// row becomes the playing one.
							if (mLastChatVoiceViewHolder != null) {
								mLastChatVoiceViewHolder.voice.stopLevelAnim();
								mLastChatVoiceViewHolder.time.setText(mLastChatVoiceViewHolder.recordTime + "''");
							}
							mLastChatVoiceViewHolder = viewHolder;
							playVoice(mAccount, uri, null);
						}
					});
				}
			} else if (convertView.getTag() instanceof ChatGifViewHolder) {
				final ChatGifViewHolder viewHolder = (ChatGifViewHolder) convertView.getTag();
				setSendStatus(viewHolder.status, viewHolder.progressBar, viewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, viewHolder.timeLine);
				bindUserInfo(messageModel.user, viewHolder.icon, viewHolder.name);
				// Recycles the previous GifDrawable before the view is reused for another message.
				if (viewHolder.image.getDrawable() != null && (viewHolder.image.getDrawable() instanceof GifDrawable)) {
					((GifDrawable) viewHolder.image.getDrawable()).recycle();
				}
				viewHolder.boundId = messageModel._id;
				String pkgid = null;
				String mapid = null;
				try {
					// The gif id pair comes from the msg JSON. Bad JSON leaves both null and
					// missing keys give empty strings, and either way the attachment image is
					// used.
					pkgid = new JSONObject(messageModel.msg).optString("pkgid");
					mapid = new JSONObject(messageModel.msg).optString("mapid");
				} catch (JSONException e) {
				}
				if (!TextUtils.isEmpty(pkgid) && !TextUtils.isEmpty(mapid)) {
					MessagingController.getInstance().decodeGif(mAccount, pkgid, mapid, new MessagingController.GifListener() {
						@Override
						public void decodeGifComplete(final Account account, final GifDrawable gifDrawable) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Applies the result only if the row still shows the same
									// message.
									if (viewHolder.boundId == messageModel._id) {
										viewHolder.image.setImageDrawable(gifDrawable);
									}
								}
							});

						}

						@Override
						public void decodeGifFail(final Account account, SyroZoException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (viewHolder.boundId == messageModel._id) {
										ImageLoadUtil.getDefault().displayImage(messageModel.attachment, viewHolder.image, mPicDisplayConfig);
									}
								}
							});
						}
					});
				} else {
					ImageLoadUtil.getDefault().displayImage(messageModel.attachment, viewHolder.image, mPicDisplayConfig);
				}
			} else if (convertView.getTag() instanceof ChatSystemViewHolder) {
				final ChatSystemViewHolder viewHolder = (ChatSystemViewHolder) convertView.getTag();
				viewHolder.content.setText(messageModel.msg);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
			View convertView = null;
			// Layouts 0–7 alternate: even values are own messages and odd values are the other
			// user's. Value 8 is the system layout.
			int type = getItemViewType(cursor);
			if (type == 0) {// 文本(自己)
				convertView = mLayoutInflater.inflate(R.layout.chat_item_text_view_myself, null);
				ChatTextViewHolder viewHolder = new ChatTextViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.text = (MessageTextView) convertView.findViewById(R.id.content);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
				viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
				convertView.setTag(viewHolder);
			} else if (type == 1) {// 文本(他人)
				convertView = mLayoutInflater.inflate(R.layout.chat_item_text_view_other, null);
				ChatTextViewHolder viewHolder = new ChatTextViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.text = (MessageTextView) convertView.findViewById(R.id.content);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
				viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
				convertView.setTag(viewHolder);
			} else if (type == 2) {// 图片(自己)
				convertView = mLayoutInflater.inflate(R.layout.chat_item_image_view_myself, null);
				ChatImageViewHolder viewHolder = new ChatImageViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.content);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
				viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
				convertView.setTag(viewHolder);
			} else if (type == 3) {// 图片(他人)
				convertView = mLayoutInflater.inflate(R.layout.chat_item_image_view_other, null);
				ChatImageViewHolder viewHolder = new ChatImageViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.content);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
				viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
				convertView.setTag(viewHolder);
			} else if (type == 4) {// 语音(自己)
				convertView = mLayoutInflater.inflate(R.layout.chat_item_voice_view_myself, null);
				ChatVoiceViewHolder viewHolder = new ChatVoiceViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.voice = (AutoPlayImageView) convertView.findViewById(R.id.content);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
				viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
				convertView.setTag(viewHolder);
			} else if (type == 5) {// 语音(他人)
				convertView = mLayoutInflater.inflate(R.layout.chat_item_voice_view_other, null);
				ChatVoiceViewHolder viewHolder = new ChatVoiceViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.voice = (AutoPlayImageView) convertView.findViewById(R.id.content);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
				viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
				convertView.setTag(viewHolder);
			} else if (type == 6) {// GIF(自己)
				convertView = mLayoutInflater.inflate(R.layout.chat_item_gif_view_myself, null);
				ChatGifViewHolder viewHolder = new ChatGifViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.image = (GifImageView) convertView.findViewById(R.id.content);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
				viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
				convertView.setTag(viewHolder);
			} else if (type == 7) {// GIF(他人)
				convertView = mLayoutInflater.inflate(R.layout.chat_item_gif_view_other, null);
				ChatGifViewHolder viewHolder = new ChatGifViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.image = (GifImageView) convertView.findViewById(R.id.content);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
				viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
				convertView.setTag(viewHolder);
			} else if (type == 8) {// 系统消息
				convertView = mLayoutInflater.inflate(R.layout.chat_item_text_view_system, null);
				ChatSystemViewHolder viewHolder = new ChatSystemViewHolder();
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(viewHolder);
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover every layout value from getItemViewType, which are 0 through 8.
			return 9;
		}

		@Override
		public int getItemViewType(int position) {
			// Delegates to the cursor overload with the row at this position.
			return getItemViewType((Cursor) getItem(position));
		}

		public int getItemViewType(Cursor cursor) {
			// Message type 1 maps to 0 or 1 (or 8), type 2 to 2 or 3, type 3 to 4 or 5, types 4
			// and 5 to the text layouts, and type 9 to 6 or 7. isSend 1 selects the own layout.
			// Example: type 3 with isSend 0 gives 5. Any other type stays -1.
			int type = -1;
			if (cursor.getInt(cursor.getColumnIndex("type")) == 1) {// 文本
				int uid = 0;
				try {
					// A missing or unparsable user JSON counts as uid 0, so the row falls through
					// to the sent or received test.
					uid = new JSONObject(cursor.getString(cursor.getColumnIndex("user"))).optInt("uid");
				} catch (Exception e) {
					uid = 0;
				}
				// A text row whose user JSON carries uid 114 always uses the system layout,
				// whatever isSend is.
				if (uid == 114) {
					type = 8;
				} else if (cursor.getInt(cursor.getColumnIndex("isSend")) == 1) {
					type = 0;
				} else {
					type = 1;
				}
			} else if (cursor.getInt(cursor.getColumnIndex("type")) == 2) {// 图片
				if (cursor.getInt(cursor.getColumnIndex("isSend")) == 1) {
					type = 2;
				} else {
					type = 3;
				}
			} else if (cursor.getInt(cursor.getColumnIndex("type")) == 3) {// 语音
				if (cursor.getInt(cursor.getColumnIndex("isSend")) == 1) {
					type = 4;
				} else {
					type = 5;
				}
			} else if (cursor.getInt(cursor.getColumnIndex("type")) == 4
					|| cursor.getInt(cursor.getColumnIndex("type")) == 5) {
				if (cursor.getInt(cursor.getColumnIndex("isSend")) == 1) {
					type = 0;
				} else {
					type = 1;
				}
			} else if (cursor.getInt(cursor.getColumnIndex("type")) == 9) {// GIF
				if (cursor.getInt(cursor.getColumnIndex("isSend")) == 1) {
					type = 6;
				} else {
					type = 7;
				}
			}
			return type;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

	}

}
