/*
 * Group chat screen: it sends the user's text, image, voice, gif, applause and flower input to one
 * group through MessagingController and shows that group's stored messages in a pull-to-refresh
 * list. Every reload goes through reLoadMessageData, which asks the controller for a cursor of the
 * newest mSize rows. The result arrives in mMessagingListener.getMessagesComplete, which swaps the
 * cursor into MessagesListAdapter and scrolls according to the refresh flag. The adapter picks one
 * of nine row layouts per message and fills it in bindView. Send and receive events from the
 * message bus, and the playback callbacks, trigger further reloads or update the voice row that is
 * playing.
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
import android.util.Log;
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
import com.syrozo.ui.topic.GroupUserGridActivity;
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

/**
 * ISimpleDialogListener delivers the button clicks of the resend dialog opened from a row's retry
 * icon.
 */
public class GroupMessageActivity extends ChatActivity implements ISimpleDialogListener {
	/**
	 * In milliseconds. An own message still at status 0 after this long shows the retry icon
	 * instead of the spinner.
	 */
	private static final int SEND_MESSAGE_TIMEOUT = 60000;
	
	/**
	 * Set on the resend dialog and checked in onNegativeButtonClicked, so clicks from other
	 * dialogs are ignored.
	 */
	private static final int DIALOG_REQUEST_CODE_RESEND = 7;
	
	/**
	 * Rows loaded on first show and added by each pull-to-refresh.
	 */
	public static final int MESSAGE_LIST_SIZE = 30;
	
	/**
	 * Used to launch GroupUserGridActivity; onActivityResult pairs it with RESULT_CODE_EXIT.
	 */
	static final int REQUEST_CODE = 2456;
	
	
	/**
	 * When GroupUserGridActivity returns this for REQUEST_CODE, this screen finishes too.
	 */
	public static final int RESULT_CODE_EXIT = 280;
	
	@InjectView(R.id.message_bar)
	MessageBar mMessageBar;
	
	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;
	
	@InjectView(R.id.audioRecordView)
	AudioRecordView mAudioRecordView;
	
	@InjectView(R.id.audioRecordView_masking)
	View mAudioRecordViewMasking;
	
	@InjectView(R.id.pull_to_refresh_listview)
	PullToRefreshListView mMessagesListView;
	
	MessagesListAdapter mMessagesListAdapter;
	LayoutInflater mLayoutInflater;
	/**
	 * -1 is the default when the extra is missing; onCreate finishes on any negative id.
	 */
	int mTargetGroupId = -1;
	String mTargetGroupName;
	String mTargetGroupIcon;
	/**
	 * Count of newest rows requested. It grows by 30 per pull and by 1 per new or saved message,
	 * and onResume resets it to 30.
	 */
	private int mSize = MESSAGE_LIST_SIZE;
	Account mAccount;
	private LocalSqliteHelper mLocalSqliteHelper;
	/**
	 * Gap of 3 minutes (180000 ms) between neighbouring rows that makes a row show its time label.
	 */
	private static final int MESSAGE_TIMELINE_TIME = 3 * 60 * 1000;
	
	/**
	 * The extra keys here must match the ones onCreate reads.
	 */
	public static void launch(Activity context, int groupId, String groupName, String groupIcon) {
		context.startActivity(new Intent(context, GroupMessageActivity.class).putExtra("GroupId", groupId).putExtra("GroupName", groupName).putExtra("GroupIcon", groupIcon));
		
	}
	
	/**
	 * Rounded config for avatars, plain config for pictures; onCreate sets their stub and failure
	 * drawables.
	 */
	private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().buildRounded();
	private ImageLoadUtil.DisplayConfig mPicDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().build();
	/**
	 * Messages awaiting resend confirmation, keyed by the flag as a string. The same string is the
	 * dialog's tag, which is how the click finds its message.
	 */
	private Map<String, MessageModel> mMessageModelMap = new HashMap<String, MessageModel>();
	/**
	 * Last resend dialog shown; only its tag is read when the user confirms.
	 */
	DialogFragment mResendDialogFragment;
	/**
	 * With these flags, image loading pauses only while the list flings, not during a normal
	 * scroll.
	 */
	private PauseOnScrollListener mPauseOnScrollListener = new PauseOnScrollListener(ImageLoadUtil.getDefault().getImageLoader(), false, true);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_message);
		// Injection comes before the id check, because finish() touches mMessageBar even when the
		// activity closes right away.
		ButterKnife.inject(this);
		mTargetGroupId = getIntent().getIntExtra("GroupId", -1);
		mTargetGroupName = getIntent().getStringExtra("GroupName");
		mTargetGroupIcon = getIntent().getStringExtra("GroupIcon");
		if (mTargetGroupId < 0) {
			finish();
			return;
		}
		
		mIconDisplayConfig.stubImageRes = R.drawable.default_hotuser;
		mIconDisplayConfig.loadFailImageRes = R.drawable.default_hotuser;
		mPicDisplayConfig.stubImageRes = R.drawable.default_hottopic;
		mPicDisplayConfig.loadFailImageRes = R.drawable.default_hottopic;
		// Registration happens only after the id check. An early finish() therefore unregisters an
		// object that was never registered, and the try/catch there absorbs that.
		EventBusUtil.getInstance().getMessageEventBus().register(this);
		mLayoutInflater = LayoutInflater.from(this);
		mAccount = AccountManager.getInstance().getLoginAccount();
		mActionBar.setTitle(mTargetGroupName);
		mActionBar.setLeftImage(R.drawable.actionbar_back);
		mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		mActionBar.setRightImage(R.drawable.actionbar_menu);
		mActionBar.setRightImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GroupUserGridActivity.launch(GroupMessageActivity.this, REQUEST_CODE, mTargetGroupId);
			}
		});
		// The last argument is 200 dp converted to pixels for this screen's density.
		mMessageBar.setAudioRecordView(mAudioRecordView, mAudioRecordViewMasking,
				AndroidUtil.dp2px(getContext(), 200.0f));
		mMessageBar.setMessageBarListener(this);
		mMessageBar.setAddPanelListener(this);
		
		
		CommonUtil.setChatListViewOnPushView(getContext(), mMessagesListView);
		CommonUtil.resetListView(mMessagesListView.getRefreshableView());
		mMessagesListView.setPullToRefreshOverScrollEnabled(false);
		mMessagesListView.getRefreshableView().setSelector(R.color.transparent);
		mMessagesListView.getRefreshableView().setCacheColorHint(0);
		mMessagesListView.getRefreshableView().setDrawingCacheEnabled(false);
		// Empty labels and a blank drawable keep the pull header from showing text or an icon
		// while older rows load.
		mMessagesListView.getLoadingLayoutProxy().setPullLabel("");
		mMessagesListView.getLoadingLayoutProxy().setRefreshingLabel("");
		mMessagesListView.getLoadingLayoutProxy().setReleaseLabel("");
		mMessagesListView.getLoadingLayoutProxy().setLoadingDrawable(new ColorDrawable());
		
		mMessagesListView.getRefreshableView().setOnScrollListener(mPauseOnScrollListener);
		mMessagesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Widens the window before reloading, e.g. 30 to 60. Flag 1 makes
				// getMessagesComplete keep the user's place instead of jumping to the end.
				reLoadMessageData(mSize += MESSAGE_LIST_SIZE, 1);
			}
		});
		
		// Starts without a cursor; getMessagesComplete supplies one.
		mMessagesListAdapter = new MessagesListAdapter(getContext(), null);
		mMessagesListView.setAdapter(mMessagesListAdapter);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 2 is the value this class also uses as targetType and as chat record type for groups.
		// Marking read on every resume covers messages that arrived while the screen was hidden.
		MessagingController.getInstance().setReaded(mAccount, mTargetGroupId, 2);
		// The window resets to one page, and flag 0 scrolls to the newest row once the data
		// arrives.
		mSize = MESSAGE_LIST_SIZE;
		reLoadMessageData(mSize, 0);
	}
	
	/**
	 * The first back press only closes an open panel when hidePannel reports one. Returning true
	 * always consumes the key, so the default back handling never runs.
	 */
	private boolean onBack() {
		if(!mMessageBar.hidePannel()){
			this.finish();
		}
		return true;
	}
	@Override
	public void finish() {
		// Cleanup runs here so no bus event or cursor update reaches the screen after it closes.
		// Otto throws when unregistering an object that is not registered, which happens after an
		// early finish or when onDestroy repeats this step, so the exception is swallowed.
		super.finish();
		try {
			EventBusUtil.getInstance().getMessageEventBus().unregister(this);
		} catch (Exception e) {
		}
		mMessageBar.release();
		// Closes the database helper of the last loaded cursor, then changeCursor(null) closes
		// that cursor.
		if (mLocalSqliteHelper != null) {
			mLocalSqliteHelper.close();
		}
		if (mMessagesListAdapter != null) {
			mMessagesListAdapter.changeCursor(null);
		}
	}

	@Override
	protected void onDestroy() {
		// Repeats the cleanup for the case where the activity is destroyed without finish(); the
		// repeated unregister throws and is caught.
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
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return onBack();
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the member grid's exit result is handled here. Every other request code belongs to
		// pickers opened by the message bar and is forwarded to it.
		if(requestCode == REQUEST_CODE){
			if(resultCode == RESULT_CODE_EXIT){
				finish();
			}
		}else{
			if(mMessageBar != null){
				mMessageBar.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onChooseApplause() {
		super.onChooseApplause();
		// No listener is passed. The outcome arrives as a SendMessageEvent, where -400 reports too
		// few applauses.
		MessagingController.getInstance().sendApplauseToGroup(mAccount, mTargetGroupId);
	}
	
	@Override
	public void onChooseFlowers() {
		super.onChooseFlowers();
		// The outcome arrives as a SendMessageEvent, where -300 reports too few flowers.
		MessagingController.getInstance().sendFlowersToGroup(mAccount, mTargetGroupId);
	}
	
	@Override
	public void onChoosePicture(Uri uri) {
		super.onChoosePicture(uri);
		// Gallery and camera pictures are sent the same way. saveMessagesComplete then reloads the
		// list and updates the chat record.
		MessagingController.getInstance().sendImageMessageToGroup(mAccount, mTargetGroupId, uri, mMessagingListener);
	}
	
	@Override
	public void onChooseCamera(Uri uri) {
		super.onChooseCamera(uri);
		MessagingController.getInstance().sendImageMessageToGroup(mAccount, mTargetGroupId, uri, mMessagingListener);
	}
	@Override
	public void onInputMessage(String message) {
		super.onInputMessage(message);
		MessagingController.getInstance().sendTextMessageToGroup(mAccount, mTargetGroupId, message, mMessagingListener);
	}
	
	@Override
	public void onInputVoice(Uri path, int recordTime) {
		super.onInputVoice(path, recordTime);
		Log.d("demo", "recordTime :" + recordTime);
		// A recordTime below 1 is not sent; a toast saying the minimum is one second is shown
		// instead. The toast is posted with runOnUiThread so it works from whatever thread reports
		// the recording.
		if (recordTime >= 1) {
			MessagingController.getInstance().sendVoiceMessageToGroup(mAccount, mTargetGroupId, path, recordTime, mMessagingListener);
		} else {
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
		// The input panel closes before sending, so the new row is not hidden behind it.
		mMessageBar.hidePannel();
		MessagingController.getInstance().sendGifMessageToGroup(mAccount, mTargetGroupId, packageId, mapId, mMessagingListener);
	}
	
	
	private void reLoadMessageData(int size, int refreshFlag) {
		// refreshFlag 0 scrolls to the end, 1 keeps the position after a pull, and any other value
		// leaves the scroll alone. The cursor arrives later through mMessagingListener.
		MessagingController.getInstance().getMessagesCursorForGroup(mAccount, mTargetGroupId, size, refreshFlag, mMessagingListener);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// The dialog puts the confirming label on its negative button, so the resend happens here
		// and the positive button does nothing.
		if(requestCode == DIALOG_REQUEST_CODE_RESEND){
			if(mResendDialogFragment != null){
				// remove takes the message out of the map while fetching it, using the tag that
				// setSendStatus gave the dialog.
				MessagingController.getInstance().resendMessage(mAccount, mMessageModelMap.remove(mResendDialogFragment.getTag()), mMessagingListener);
			}
		}
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
		
	}
	
	
	static class ChatImageViewHolder {
		ImageView icon;
		TextView name;
		ImageView image;
		TextView status;
		ProgressBar progressBar;
		ImageView retry;
		TextView timeLine;
		/**
		 * URL last loaded into this row. bindView skips the reload when a rebind brings the same
		 * URL.
		 */
		String imageUrl;
	}
	
	static class ChatTextViewHolder {
		ImageView icon;
		TextView name;
		MessageTextView text;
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
		/**
		 * Duration text copied from msg. It is put back in the time label when another voice row
		 * starts, because onTimerChange overwrote it with the elapsed seconds.
		 */
		String recordTime;
		TextView status;
		ProgressBar progressBar;
		ImageView retry;
		TextView timeLine;
	}
	
	static class ChatSystemViewHolder {
		TextView content;
	}
	
	static class ChatGifViewHolder {
		ImageView icon;
		TextView name;
		GifImageView image;
		/**
		 * _id of the message this row shows. Asynchronous gif results apply only while it still
		 * matches.
		 */
		int boundId;
		TextView status;
		ProgressBar progressBar;
		ImageView retry;
		TextView timeLine;
	}
	/**
	 * The voice row that onTimerChange, onStartPlay and onStopPlay update. It is set on every
	 * voice click.
	 */
	ChatVoiceViewHolder mLastChatVoiceViewHolder;
	/**
	 * Cursor adapter for the chat list. newView builds a row and a holder for the row's type, and
	 * bindView copies the cursor row into a MessageModel and fills the holder. The position passed
	 * to bindView is also used to read the previous row for time labels.
	 */
	private class MessagesListAdapter extends DESCCursorAdapter {

		public MessagesListAdapter(Context context, Cursor c) {
			super(context, c);
		}
		
		/**
		 * Starts hidden and shows the formatted time only when the row above is more than 3
		 * minutes away. For example, a previous time of 10:00:00 and this one at 10:04:00 differ
		 * by 240000 ms, which is over 180000, so the label shows. The first row and rows whose
		 * neighbour has time 0 never show it.
		 */
		private void checkTimeLine(int position, long time, TextView timeLine){
			timeLine.setVisibility(View.GONE);
			int pre = position  - 1;
			if(pre >= 0 && pre < getCount()){
				Cursor cursor = (Cursor)getItem(pre);
				if(cursor != null){
					long preTime = cursor.getLong(cursor.getColumnIndex("time"));
					if(preTime > 0 ){
						if(Math.abs(time - preTime) > MESSAGE_TIMELINE_TIME){
							timeLine.setText(AndroidUtil.timeFormat2(BaseApplication.app, time));
							timeLine.setVisibility(View.VISIBLE);
						}
					}
				}
				
			}
		}
		
		/**
		 * Own messages are marked with the literal user value ME and take the logged-in account's
		 * icon. Their layouts have no name view, so name is left untouched. Other users' JSON
		 * supplies avatar and nickname; if parsing fails, a fixed drawable URI and an empty name
		 * are used, and the icon opens that user's details.
		 */
		private void bindUserInfo(String uItem, ImageView icon, TextView name){
			if("ME".equals(uItem)){
				ImageLoadUtil.getDefault().displayImage(AccountManager.getInstance().getLoginAccount().getIcon(), icon, mIconDisplayConfig);
			}else{
				String userIcon;
				String userName;
				try {
					userIcon = new JSONObject(uItem).getString("avatar");
					userName = new JSONObject(uItem).getString("nickname");
				} catch (Exception e) {
					e.printStackTrace();
					userIcon = "drawable://2130837605";
					userName = "";
				}
				ImageLoadUtil.getDefault().displayImage(userIcon, icon, mIconDisplayConfig);
				name.setText(userName);
				UserBean userBean = GsonUtil.getInstance().parseIfNull(UserBean.class, uItem);
				icon.setOnClickListener(new ChatActivity.UserIconClickListener(GroupMessageActivity.this, userBean));
			}
		}
		
		/**
		 * All three indicators are hidden first, so a recycled row never keeps another message's
		 * state. Only own messages show one: status -1 shows retry, 1 shows the sent label, and 0
		 * shows the spinner until SEND_MESSAGE_TIMEOUT passes, then retry. For example, with time
		 * = 1,000,000 and now = 1,061,000, the age is 61000 ms, which is over 60000, so retry
		 * shows.
		 */
		private void setSendStatus(TextView status, ProgressBar progressBar, ImageView retry, final MessageModel messageModel){
			progressBar.setVisibility(View.GONE);
			status.setVisibility(View.GONE);
			retry.setVisibility(View.GONE);
			if("ME".equals(messageModel.user)){
				if(messageModel.status == -1){
					retry.setVisibility(View.VISIBLE);
				}else if(messageModel.status == 1){
					status.setText("已发送");
					status.setVisibility(View.VISIBLE);
				}else if(messageModel.status == 0){
					if(System.currentTimeMillis() - messageModel.time > SEND_MESSAGE_TIMEOUT){
						retry.setVisibility(View.VISIBLE);
					}else{
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}
			// The listener is attached on every bind, but it can only be clicked while retry is
			// visible. It files the message under its flag and opens the dialog that
			// onNegativeButtonClicked answers.
			retry.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mMessageModelMap.put(String.valueOf(messageModel.flag), messageModel);
					mResendDialogFragment = SimpleDialogFragment.createBuilder(getContext(), getSupportFragmentManager())
							.setMessage("是否重新发送?")
							.setNegativeButtonText("是").setPositiveButtonText("否").setRequestCode(DIALOG_REQUEST_CODE_RESEND).setTag(String.valueOf(messageModel.flag)).show();
				}
			});
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor, int position) {
			// Every column is copied before checkTimeLine reads another row through getItem. From
			// here on only this copy is used, and the listeners capture it.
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
			
			// The holder class stored as the tag in newView decides which fields are filled.
			if(view.getTag() instanceof ChatTextViewHolder){
				ChatTextViewHolder chatTextViewHolder = (ChatTextViewHolder) view.getTag();
				setSendStatus(chatTextViewHolder.status, chatTextViewHolder.progressBar, chatTextViewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, chatTextViewHolder.timeLine);
				bindUserInfo(messageModel.user, chatTextViewHolder.icon, chatTextViewHolder.name);
				chatTextViewHolder.text.setText(messageModel.msg);
			}else if(view.getTag() instanceof ChatImageViewHolder){
				ChatImageViewHolder chatImageViewHolder = (ChatImageViewHolder) view.getTag();
				setSendStatus(chatImageViewHolder.status, chatImageViewHolder.progressBar, chatImageViewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, chatImageViewHolder.timeLine);
				bindUserInfo(messageModel.user, chatImageViewHolder.icon, chatImageViewHolder.name);
				final Uri uri = AndroidUtil.parseUri(messageModel.attachment);
				// When the URL is unchanged, the image and its click listener from the earlier
				// bind stay as they are. When uri is null, nothing here changes.
				if(uri != null && !uri.toString().equals(chatImageViewHolder.imageUrl)){
					chatImageViewHolder.imageUrl = uri.toString();
					// Only the http scheme passes true to displayImage; local and other URIs pass
					// false.
					if("http".equals(uri.getScheme())){
						ImageLoadUtil.getDefault().displayImage(uri.toString(), chatImageViewHolder.image, mPicDisplayConfig, true);
					}else{
						ImageLoadUtil.getDefault().displayImage(uri.toString(), chatImageViewHolder.image, mPicDisplayConfig, false);
					}
					chatImageViewHolder.image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ShowImagesActivity.launch(GroupMessageActivity.this, uri);
						}
					});
				}
			}else if(view.getTag() instanceof ChatVoiceViewHolder){
				final ChatVoiceViewHolder chatVoiceViewHolder = (ChatVoiceViewHolder) view.getTag();
				setSendStatus(chatVoiceViewHolder.status, chatVoiceViewHolder.progressBar, chatVoiceViewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, chatVoiceViewHolder.timeLine);
				bindUserInfo(messageModel.user, chatVoiceViewHolder.icon, chatVoiceViewHolder.name);
				final Uri uri = AndroidUtil.parseUri(messageModel.attachment);
				// For voice messages, msg holds the recording length that is shown with the
				// seconds mark.
				chatVoiceViewHolder.recordTime = messageModel.msg;
				chatVoiceViewHolder.time.setText(String.valueOf(messageModel.msg)+"\''");
				// Stops any level animation a recycled row may still be running.
				chatVoiceViewHolder.voice.stopLevelAnim();
				if(uri != null){
					chatVoiceViewHolder.voice.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The previous voice row stops animating and gets its duration back
							// before this row becomes the one the playback callbacks update.
							if (mLastChatVoiceViewHolder != null) {
								mLastChatVoiceViewHolder.voice.stopLevelAnim();
								mLastChatVoiceViewHolder.time.setText(String.valueOf(mLastChatVoiceViewHolder.recordTime)+"\''");
							}
							mLastChatVoiceViewHolder = chatVoiceViewHolder;
							playVoice(mAccount, uri, null);
						}
					});
				}
			}else if(view.getTag() instanceof ChatGifViewHolder){
				final ChatGifViewHolder chatGifViewHolder = (ChatGifViewHolder)view.getTag();
				setSendStatus(chatGifViewHolder.status, chatGifViewHolder.progressBar, chatGifViewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, chatGifViewHolder.timeLine);
				bindUserInfo(messageModel.user, chatGifViewHolder.icon, chatGifViewHolder.name);
				
				// A GifDrawable left by an earlier bind is recycled before the row is reused.
				if(chatGifViewHolder.image.getDrawable() != null && chatGifViewHolder.image.getDrawable() instanceof GifDrawable){
					((GifDrawable)chatGifViewHolder.image.getDrawable()).recycle();
				}
				// Set before decoding starts, so the callbacks below can tell whether the row was
				// rebound meanwhile.
				chatGifViewHolder.boundId = messageModel._id;
				String packageId = null;
				String mapId = null;
				// Malformed JSON leaves both ids null, and optString gives an empty string for a
				// missing key. Both cases lead to the attachment fallback below.
				try {
					packageId = new JSONObject(messageModel.msg).optString("pkgid");
					mapId = new JSONObject(messageModel.msg).optString("mapid");
				} catch (JSONException e) {
				}
				
				if(TextUtils.isEmpty(packageId) || TextUtils.isEmpty(mapId)){
					ImageLoadUtil.getDefault().displayImage(messageModel.attachment, chatGifViewHolder.image, mPicDisplayConfig);
				}else{
					// Decoding finishes asynchronously, and results are posted to the UI thread.
					// For example, if this row is bound to _id 40 and scrolled until it is rebound
					// to _id 57, a later result for 40 is dropped because boundId is 57.
					MessagingController.getInstance().decodeGif(mAccount, packageId, mapId, new MessagingController.GifListener() {
						
						@Override
						public void decodeGifComplete(Account account, final GifDrawable gifDrawable) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (chatGifViewHolder.boundId == messageModel._id) {
										chatGifViewHolder.image.setImageDrawable(gifDrawable);
									}
								}
							});
						}
						
						@Override
						public void decodeGifFail(Account account, SyroZoException e) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (chatGifViewHolder.boundId == messageModel._id) {
										ImageLoadUtil.getDefault().displayImage(messageModel.attachment, chatGifViewHolder.image, mPicDisplayConfig);
									}
								}
							});
						}
					});
				}
			}else if(view.getTag() instanceof ChatSystemViewHolder){
				// System notices show only the text; they have no avatar, status or time label.
				ChatSystemViewHolder chatSystemViewHolder = (ChatSystemViewHolder) view.getTag();
				chatSystemViewHolder.content.setText(messageModel.msg);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Even types 0 to 6 use the myself layouts and odd types 1 to 7 the other layouts.
			// Only the other layouts have a name view, and type 8 is the system notice.
			int itemViewType = getItemViewType(cursor);
			View item = null;
			if(itemViewType == 0){
				item = mLayoutInflater.inflate(R.layout.chat_item_text_view_myself, null);
				ChatTextViewHolder chatViewHolder = new ChatTextViewHolder();
				chatViewHolder.icon = (ImageView) item.findViewById(R.id.icon);
				chatViewHolder.text = (MessageTextView) item.findViewById(R.id.content);
				chatViewHolder.status = (TextView) item.findViewById(R.id.status);
				chatViewHolder.progressBar = (ProgressBar) item.findViewById(R.id.progressBar);
				chatViewHolder.retry = (ImageView) item.findViewById(R.id.retry);
				chatViewHolder.timeLine = (TextView) item.findViewById(R.id.time_line);
				item.setTag(chatViewHolder);
			}else if(itemViewType == 1){
				item = mLayoutInflater.inflate(R.layout.chat_item_text_view_other, null);
				ChatTextViewHolder chatViewHolder = new ChatTextViewHolder();
				chatViewHolder.icon = (ImageView) item.findViewById(R.id.icon);
				chatViewHolder.name = (TextView) item.findViewById(R.id.name);
				chatViewHolder.text = (MessageTextView) item.findViewById(R.id.content);
				chatViewHolder.status = (TextView) item.findViewById(R.id.status);
				chatViewHolder.progressBar = (ProgressBar) item.findViewById(R.id.progressBar);
				chatViewHolder.retry = (ImageView) item.findViewById(R.id.retry);
				chatViewHolder.timeLine = (TextView) item.findViewById(R.id.time_line);
				item.setTag(chatViewHolder);
			}else if(itemViewType == 2){
				item = mLayoutInflater.inflate(R.layout.chat_item_image_view_myself, null);
				ChatImageViewHolder chatViewHolder = new ChatImageViewHolder();
				chatViewHolder.icon = (ImageView) item.findViewById(R.id.icon);
				chatViewHolder.image = (ImageView) item.findViewById(R.id.content);
				chatViewHolder.status = (TextView) item.findViewById(R.id.status);
				chatViewHolder.progressBar = (ProgressBar) item.findViewById(R.id.progressBar);
				chatViewHolder.retry = (ImageView) item.findViewById(R.id.retry);
				chatViewHolder.timeLine = (TextView) item.findViewById(R.id.time_line);
				item.setTag(chatViewHolder);
			}else if(itemViewType == 3){
				item = mLayoutInflater.inflate(R.layout.chat_item_image_view_other, null);
				ChatImageViewHolder chatViewHolder = new ChatImageViewHolder();
				chatViewHolder.icon = (ImageView) item.findViewById(R.id.icon);
				chatViewHolder.name = (TextView) item.findViewById(R.id.name);
				chatViewHolder.image = (ImageView) item.findViewById(R.id.content);
				chatViewHolder.status = (TextView) item.findViewById(R.id.status);
				chatViewHolder.progressBar = (ProgressBar) item.findViewById(R.id.progressBar);
				chatViewHolder.retry = (ImageView) item.findViewById(R.id.retry);
				chatViewHolder.timeLine = (TextView) item.findViewById(R.id.time_line);
				item.setTag(chatViewHolder);
			}else if(itemViewType == 4){
				item = mLayoutInflater.inflate(R.layout.chat_item_voice_view_myself, null);
				ChatVoiceViewHolder chatViewHolder = new ChatVoiceViewHolder();
				chatViewHolder.icon = (ImageView) item.findViewById(R.id.icon);
				chatViewHolder.voice = (AutoPlayImageView) item.findViewById(R.id.content);
				chatViewHolder.time = (TextView) item.findViewById(R.id.time);
				chatViewHolder.status = (TextView) item.findViewById(R.id.status);
				chatViewHolder.progressBar = (ProgressBar) item.findViewById(R.id.progressBar);
				chatViewHolder.retry = (ImageView) item.findViewById(R.id.retry);
				chatViewHolder.timeLine = (TextView) item.findViewById(R.id.time_line);
				item.setTag(chatViewHolder);
			}else if(itemViewType == 5){
				item = mLayoutInflater.inflate(R.layout.chat_item_voice_view_other, null);
				ChatVoiceViewHolder chatViewHolder = new ChatVoiceViewHolder();
				chatViewHolder.icon = (ImageView) item.findViewById(R.id.icon);
				chatViewHolder.name = (TextView) item.findViewById(R.id.name);
				chatViewHolder.voice = (AutoPlayImageView) item.findViewById(R.id.content);
				chatViewHolder.time = (TextView) item.findViewById(R.id.time);
				chatViewHolder.status = (TextView) item.findViewById(R.id.status);
				chatViewHolder.progressBar = (ProgressBar) item.findViewById(R.id.progressBar);
				chatViewHolder.retry = (ImageView) item.findViewById(R.id.retry);
				chatViewHolder.timeLine = (TextView) item.findViewById(R.id.time_line);
				item.setTag(chatViewHolder);
			}else if(itemViewType == 6){
				item = mLayoutInflater.inflate(R.layout.chat_item_gif_view_myself, null);
				ChatGifViewHolder chatViewHolder = new ChatGifViewHolder();
				chatViewHolder.icon = (ImageView) item.findViewById(R.id.icon);
				chatViewHolder.image = (GifImageView) item.findViewById(R.id.content);
				chatViewHolder.status = (TextView) item.findViewById(R.id.status);
				chatViewHolder.progressBar = (ProgressBar) item.findViewById(R.id.progressBar);
				chatViewHolder.retry = (ImageView) item.findViewById(R.id.retry);
				chatViewHolder.timeLine = (TextView) item.findViewById(R.id.time_line);
				item.setTag(chatViewHolder);
			}else if(itemViewType == 7){
				item = mLayoutInflater.inflate(R.layout.chat_item_gif_view_other, null);
				ChatGifViewHolder chatViewHolder = new ChatGifViewHolder();
				chatViewHolder.icon = (ImageView) item.findViewById(R.id.icon);
				chatViewHolder.name = (TextView) item.findViewById(R.id.name);
				chatViewHolder.image = (GifImageView) item.findViewById(R.id.content);
				chatViewHolder.status = (TextView) item.findViewById(R.id.status);
				chatViewHolder.progressBar = (ProgressBar) item.findViewById(R.id.progressBar);
				chatViewHolder.retry = (ImageView) item.findViewById(R.id.retry);
				chatViewHolder.timeLine = (TextView) item.findViewById(R.id.time_line);
				item.setTag(chatViewHolder);
			}else if(itemViewType == 8){
				item = mLayoutInflater.inflate(R.layout.chat_item_text_view_system, null);
				ChatSystemViewHolder chatViewHolder = new ChatSystemViewHolder();
				chatViewHolder.content = (TextView) item.findViewById(R.id.content);
				item.setTag(chatViewHolder);
			}
			return item ;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the count of types 0 to 8 returned by getItemViewType, or the list cannot
			// recycle rows by type.
			return 9;
		}

		@Override
		public int getItemViewType(int position) {
			// getItem returns the adapter's cursor, so the type comes from the same column logic
			// newView uses.
			Cursor cursor = (Cursor)getItem(position);
			return getItemViewType(cursor);
		}
		
		// Message types: 1 text, 2 image, 3 voice, 9 gif, 4 and 5 shown as text; text from uid 114 is shown as a system notice
		public int getItemViewType(Cursor cursor) {
			// -1 is returned for any type not listed, and newView has no layout for it.
			int itemViewType = -1;
			if(cursor.getInt(cursor.getColumnIndex("type")) == 1){
				int uid = 0;
				try {
					// Own rows store ME rather than JSON, so parsing fails and uid stays 0.
					uid = new JSONObject(cursor.getString(cursor.getColumnIndex("user"))).optInt("uid");
				} catch (Exception e) {
				}
				if(uid == 114){
					itemViewType = 8;
				}else if(cursor.getInt(cursor.getColumnIndex("isSend")) == 1){
					itemViewType = 0;
				}else{
					itemViewType = 1;
				}
			}else if(cursor.getInt(cursor.getColumnIndex("type")) == 2){
				if(cursor.getInt(cursor.getColumnIndex("isSend")) == 1){
					itemViewType = 2;
				}else{
					itemViewType = 3;
				}
			}else if(cursor.getInt(cursor.getColumnIndex("type")) == 3){
				if(cursor.getInt(cursor.getColumnIndex("isSend")) == 1){
					itemViewType = 4;
				}else{
					itemViewType = 5;
				}
			}else if(cursor.getInt(cursor.getColumnIndex("type")) == 4
					|| cursor.getInt(cursor.getColumnIndex("type")) == 5){
				if(cursor.getInt(cursor.getColumnIndex("isSend")) == 1){
					itemViewType = 0;
				}else{
					itemViewType = 1;
				}
			}else if(cursor.getInt(cursor.getColumnIndex("type")) == 9){
				if(cursor.getInt(cursor.getColumnIndex("isSend")) == 1){
					itemViewType = 6;
				}else{
					itemViewType = 7;
				}
			}else{
				itemViewType = -1;
			}
			return itemViewType;
		}
		
	}
	
	@Subscribe
	public void onEventMainThread(final SendMessageEvent event){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(event.messageModel == null){
					return;
				}
				// -300 and -400 report too few flowers and too few applauses. Those events show a
				// toast and never reload.
				if(event.errorCode == -300){
					Toast.makeText(getApplicationContext(), "矮油，鲜花数量不足，小伙伴们收不到哦，只能自己欣赏啦。", Toast.LENGTH_SHORT).show();
				}else if(event.errorCode == -400){
					Toast.makeText(getApplicationContext(), "矮油，鼓掌数量不足，小伙伴们收不到哦，只能自己自娱自乐啦。", Toast.LENGTH_SHORT).show();
				}else{
					// Only events for this group trigger a reload. Types 6, 7 and 8 are skipped,
					// the first two being the applause and flower effects that onEventMainThread
					// for ReceiveMessageEvent plays instead of listing.
					if(event.messageModel.targetType == 2 
							&& event.messageModel.targetId == mTargetGroupId){
						if(event.messageModel.type != 6 
								&& event.messageModel.type != 7 
								&& event.messageModel.type != 8){
							reLoadMessageData(mSize, 0);
						}
					}
				}
			}
		});
	}
	
	@Subscribe
	public void onEventMainThread(final ReceiveMessageEvent event){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Only this group's listed message types (1, 2, 3, 4, 5 and 9) become rows. For
				// these, the window grows by one so the oldest row already shown stays loaded.
				if(event.messageModel.targetType == 2 
						&& event.messageModel.targetId == mTargetGroupId
						&& (event.messageModel.type == 1 
						|| event.messageModel.type == 2 
						|| event.messageModel.type == 3 
						|| event.messageModel.type == 4 
						|| event.messageModel.type == 5 
						|| event.messageModel.type == 9)){
					
					if(event.messageModel.type == 1){
						filterKeyWord(event.messageModel.msg);
					}
					// A message seen while the chat is open is marked read at once.
					MessagingController.getInstance().setReaded(mAccount, event.messageModel._id);
					int lastVisiblePosition = mMessagesListView.getRefreshableView().getLastVisiblePosition();
					// The view follows new messages only when the user is within 4 rows of the
					// end. For example, with 30 rows and last visible 28, the difference is 2, so
					// flag 0 scrolls down; with last visible 10, the difference is 20, so flag -1
					// keeps the place.
					if((mMessagesListAdapter.getCount() - lastVisiblePosition) < 4){
						reLoadMessageData(++mSize, 0);
					}else{
						reLoadMessageData(++mSize, -1);
					}
				}else if(event.messageModel.targetType == 2 
						&& event.messageModel.targetId == mTargetGroupId
						&& event.messageModel.type == 6){
					playApplauseVoice();
				}else if(event.messageModel.targetType == 2 
						&& event.messageModel.targetId == mTargetGroupId
						&& event.messageModel.type == 7){
					playFlowersAnimation();
				}
			}
		});
	}
	
	/**
	 * Shared by every send and load request from this screen. The load callbacks hand over the
	 * cursor together with the database helper that owns it.
	 */
	private MessagingController.MessagingListener mMessagingListener = new MessagingController.MessagingListener() {
		
		@Override
		public void saveMessagesComplete(MessageModel messageModel) {
			// The window grows by one for the saved message and flag 0 shows it at the end. The
			// chat record then stores it as the group's last message with type 2.
			reLoadMessageData(++mSize, 0);
			ChatRecordBean chatRecordBean = new ChatRecordBean();
			chatRecordBean.icon = mTargetGroupIcon;
			chatRecordBean.id = mTargetGroupId;
			chatRecordBean.name = mTargetGroupName;
			chatRecordBean.type = 2;
			chatRecordBean.lastMsg = messageModel;
			MessagingController.getInstance().addChatRecord(mAccount, chatRecordBean, null);
		}
		@Override
		public void getMessagesStart() {
			// The helper from the previous load is closed before a new query starts; the adapter
			// still holds that helper's cursor until getMessagesComplete swaps it.
			if(mLocalSqliteHelper != null){
				mLocalSqliteHelper.close();
			}
		}
		@Override
		public void getMessagesComplete(final LocalSqliteHelper localSqliteHelper, final Cursor cursor, final int refreshFlag) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mMessagesListView.onRefreshComplete();
					// Computed before the swap so it counts the rows just added. For example, 60
					// new rows against 30 old gives 30, the position a pull restores.
					int selection = cursor.getCount() - mMessagesListAdapter.getCount();
					// changeCursor also closes the previous cursor, and the helper kept next
					// belongs to the new one.
					mMessagesListAdapter.changeCursor(cursor);
					mLocalSqliteHelper = localSqliteHelper;
					if(refreshFlag == 0){
						CommonUtil.setListviewAutoMoveToEnd(mMessagesListView.getRefreshableView());
					}else if(refreshFlag == 1){
						mMessagesListView.getRefreshableView().setSelection(selection);
					}
				}
			});
		}

		@Override
		public void getMessagesFail() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Ends the pull animation even when loading fails; mSize keeps any increase
					// from the pull.
					mMessagesListView.onRefreshComplete();
				}
			});
		}
		
	};
	
	@Override
	public void onTimerChange(final long time) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mLastChatVoiceViewHolder != null) {
					mLastChatVoiceViewHolder.time.setText(String.valueOf((int) (time / 1000)) + "''");
				}
			}
		});
	}

	@Override
	public void onStartPlay() {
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
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mLastChatVoiceViewHolder != null) {
					mLastChatVoiceViewHolder.voice.stopLevelAnim();
				}
			}
		});
	}

}
