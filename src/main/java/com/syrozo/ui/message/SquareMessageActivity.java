/*
 * Runs the public chat room ("square") screen. It logs the account into a room through
 * MessagingController and keeps a progress dialog up until an Otto event reports success, retrying
 * on failure. Messages that are sent or received are appended to a bounded LinkedList, which the
 * inner adapter shows in nine row layouts. Visitor accounts get a login prompt instead of sending
 * anything. Other events drive the ad marquee, the applause, flower and kiss effects and the card
 * activities. Dialog results come back through the shared button callbacks, told apart by request
 * code. finish logs out of the room, stops the marquee and unregisters from the bus.
 */
package com.syrozo.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseApplication;
import com.syrozo.controller.MessagingController;
import com.syrozo.db.model.MessageModel;
import com.syrozo.event.message.ConnectMessageServiceEvent;
import com.syrozo.event.message.LoginMessageServiceEvent;
import com.syrozo.event.message.LoginSquareMessageServiceEvent;
import com.syrozo.event.message.LogoutSquareMessageServiceEvent;
import com.syrozo.event.message.ReceiveAdMessageEvent;
import com.syrozo.event.message.ReceiveCardOwnerMessageEvent;
import com.syrozo.event.message.ReceiveMessageEvent;
import com.syrozo.event.message.ReceiveShareCardMessageEvent;
import com.syrozo.event.message.ReceiveTopicMessageEvent;
import com.syrozo.event.message.SendMessageEvent;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.UserBean;
import com.syrozo.ui.CommonUtil;
import com.syrozo.ui.ShowImagesActivity;
import com.syrozo.ui.guide.GuideActivity;
import com.syrozo.ui.message.animation.AnimationQueue;
import com.syrozo.ui.message.animation.AnimationUtil;
import com.syrozo.ui.widget.AutoPlayImageView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.ui.widget.message.AudioRecordView;
import com.syrozo.ui.widget.message.MessageBar;
import com.syrozo.ui.widget.message.MessageTextView;
import com.syrozo.util.ActivitysHelper;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.GsonUtil;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.ToastUtils;
import com.squareup.otto.Subscribe;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ProgressDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SquareMessageActivity extends ChatActivity implements ISimpleDialogCancelListener, ISimpleDialogListener {
	/**
	 * Request codes tell the dialogs apart in the shared button and cancel callbacks. onCancelled
	 * treats only these three codes as ones that keep the activity open.
	 */
	private static final int DIALOG_REQUEST_CODE_RESEND = 7;
	private static final int DIALOG_REQUEST_CODE_PLAY_KISS_FLOWER = 8;
	/**
	 * With more than this many messages the oldest is dropped on append. The check runs before the
	 * add, so the list can settle at 101 entries.
	 */
	private static final int SQUARE_MAX_MESSAGE_COUNT = 100;
	/**
	 * 60,000 ms. A row of your own that is still pending after this long shows the retry icon
	 * instead of the progress bar.
	 */
	private static final int SEND_MESSAGE_TIMEOUT = 1000 * 60;
	/**
	 * 180,000 ms. A row shows a time stamp when it is more than three minutes apart from the row
	 * above it.
	 */
	private static final int MESSAGE_TIMELINE_TIME  = 1000 * 60 * 3;
	private static final int DIALOG_REQUEST_CODE_VISTOR_LOGIN = 153;

	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;
	@InjectView(R.id.marqueeTextViewLayout)
	View mMarqueeTextViewLayout;
	@InjectView(R.id.marqueeTextView)
	TextView mMarqueeTextView;
	@InjectView(R.id.pull_to_refresh_listview)
	PullToRefreshListView mMessagesListView;
	@InjectView(R.id.audioRecordView)
	AudioRecordView mAudioRecordView;
	@InjectView(R.id.message_bar)
	MessageBar mMessageBar;
	@InjectView(R.id.audioRecordView_masking)
	View mAudioRecordViewMasking;
	/**
	 * Progress dialog for the room login. It is non-null only while it is showing, which stops
	 * repeated login attempts from stacking dialogs.
	 */
	DialogFragment mDialogFragment;
	DialogFragment mResendDialogFragment;
	Account mLoginAccount;
	SquareMessageListAdapter mSquareMessageListAdapter;
	/**
	 * Voice row that was tapped last. onStartPlay, onStopPlay and onTimerChange animate and update
	 * only this holder.
	 */
	ChatVoiceViewHolder mLastChatVoiceViewHolder;
	LayoutInflater mLayoutInflater;
	/**
	 * Looping marquee animation. It is cancelled before it is rebuilt and again in finish.
	 */
	ObjectAnimator mMoveTextOut = null;
	/**
	 * Backing data of the adapter. Each change must be followed by notifyDataSetChanged on the UI
	 * thread so the list view sees the same size as getCount.
	 */
	private final LinkedList<MessageModel> mSquareMessageModels = new LinkedList<MessageModel>();
	/**
	 * Stays 0 until a successful LoginSquareMessageServiceEvent stores the room id. Every send
	 * uses it, and finish logs out only when it is positive.
	 */
	private int mRoomId;
	private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().buildRounded();
	private ImageLoadUtil.DisplayConfig mPicDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().build();
	/**
	 * With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list is
	 * flinging.
	 */
	private PauseOnScrollListener mPauseOnScrollListener = new PauseOnScrollListener(ImageLoadUtil.getDefault().getImageLoader(), false, true);
	/**
	 * Messages waiting for an answer to the resend dialog, keyed by String.valueOf(flag). For
	 * example, flag 42 is stored under "42", which is also the dialog's tag.
	 */
	private Map<String, MessageModel> mMessageModelMap = new HashMap<String, MessageModel>();

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, SquareMessageActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to come after setContentView, because the injector looks the views up in
		// the inflated layout and fails on any id that is missing.
		setContentView(R.layout.activity_square_message);
		ButterKnife.inject(this);
		// Avatars and pictures show a placeholder while loading and the same drawable when loading
		// fails.
		mIconDisplayConfig.stubImageRes = R.drawable.default_hotuser;
		mIconDisplayConfig.loadFailImageRes = R.drawable.default_hotuser;
		mPicDisplayConfig.stubImageRes = R.drawable.default_hottopic;
		mPicDisplayConfig.loadFailImageRes = R.drawable.default_hottopic;

		// Registers before the delayed login, so the Connect, Login and LoginSquare result events
		// reach this activity.
		EventBusUtil.getInstance().getMessageEventBus().register(this);
		mLayoutInflater = LayoutInflater.from(this);
		
		// Every send and every visitor check below reads this account. It is taken once, when the
		// activity is created.
		mLoginAccount = AccountManager.getInstance().getLoginAccount();

		mActionBar.setTitle("粉丝同萌");
		mActionBar.setLeftImage(R.drawable.actionbar_back);
		mActionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		mMarqueeTextViewLayout.setVisibility(View.GONE);
		mMarqueeTextView.setVisibility(View.GONE);

		// The message bar shows the recording view together with its masking view and gets a 200
		// dp size value converted to pixels. The activity is passed as both listeners so the
		// onChoose and onInput callbacks arrive here.
		mMessageBar.setAudioRecordView(mAudioRecordView, mAudioRecordViewMasking, AndroidUtil.dp2px(getContext(), 200.0F));
		mMessageBar.setMessageBarListener(this);
		mMessageBar.setAddPanelListener(this);
		
		CommonUtil.resetListView(mMessagesListView.getRefreshableView());
		mMessagesListView.setPullToRefreshOverScrollEnabled(false);
		mMessagesListView.getRefreshableView().setCacheColorHint(0);
		mMessagesListView.getRefreshableView().setSelector(R.color.transparent);
		mMessagesListView.getRefreshableView().setDrawingCacheEnabled(false);
		// Empty labels and a blank ColorDrawable hide the pull-to-refresh header text and icon.
		mMessagesListView.getLoadingLayoutProxy().setPullLabel("");
		mMessagesListView.getLoadingLayoutProxy().setRefreshingLabel("");
		mMessagesListView.getLoadingLayoutProxy().setReleaseLabel("");
		mMessagesListView.getLoadingLayoutProxy().setLoadingDrawable(new ColorDrawable());
		
		mMessagesListView.getRefreshableView().setOnScrollListener(mPauseOnScrollListener);
		mSquareMessageListAdapter = new SquareMessageListAdapter();
		mMessagesListView.setAdapter(mSquareMessageListAdapter);

		// The first room login runs through the delayed runOnUiThread overload with 600 ms, after
		// the layout and the bus registration are in place.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginSquare();
			}
		}, 600);
	}

	@Override
	public void onCancelled(int requestCode) {
		// Cancelling any dialog whose request code is not one of the three above, such as the
		// login progress dialog, closes the activity.
		if (requestCode != DIALOG_REQUEST_CODE_RESEND && requestCode != DIALOG_REQUEST_CODE_PLAY_KISS_FLOWER && requestCode != DIALOG_REQUEST_CODE_VISTOR_LOGIN) {
			finish();
		}
	}

	private void loginSquare() {
		// Asks for a room login on every call. The progress dialog is created only when none is
		// showing, so retries reuse one dialog.
		MessagingController.getInstance().loginSquare(mLoginAccount, mMessagingListener);
		if (mDialogFragment == null) {
			mDialogFragment = ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).setCancelableOnTouchOutside(false)).setMessage(R.string.dialog_waitting_2).show();
		}
	}

	private MessagingController.MessagingListener mMessagingListener = new MessagingController.MessagingListener() {
		@Override
		public void loginSquareStart() {
		}

		@Override
		public void saveMessagesComplete(final MessageModel messageModel) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addToMessageQueue(messageModel);
					mSquareMessageListAdapter.notifyDataSetChanged();
					CommonUtil.setListviewAutoMoveToEnd(mMessagesListView.getRefreshableView());
				}
			});
		}
	};

	@Subscribe	
	public void onEventMainThread(final ConnectMessageServiceEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A successful connect starts the room login right away only for visitors. Other
				// accounts wait for LoginMessageServiceEvent. A failed connect brings the progress
				// dialog back if it was dismissed.
				if (event.isSuccess) {
					if (mLoginAccount.isVistor()) {
						loginSquare();
					}
				} else {
					if (mDialogFragment == null) {
						mDialogFragment = ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).setCancelableOnTouchOutside(false)).setMessage(R.string.dialog_waitting_2).show();
					}
				}
			}
		}, 600);
	}

	@Subscribe	
	public void onEventMainThread(final LoginMessageServiceEvent event) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Logged-in accounts join the room only after the message service login succeeds.
				if (event.isSuccess && !mLoginAccount.isVistor()) {
					loginSquare();
				}
			}
		});
	}

	@Subscribe	
	public void onEventMainThread(final LoginSquareMessageServiceEvent event) {
		// On success the room id is kept and the progress dialog closed after 600 ms. On failure
		// the login is retried after 1500 ms, and this repeats until a success arrives.
		if (event.isSuccess) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mRoomId = event.roomId;
					if (mDialogFragment != null) {
						mDialogFragment.dismiss();
						mDialogFragment = null;
					}
				}
			}, 600);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginSquare();
				}
			}, 1500);
		}
	}

	@Subscribe	
	public void onEventMainThread(final LogoutSquareMessageServiceEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = event.isSuccess;
			}
		});
	}

	@Override
	public void onChooseApplause() {
		// Each send entry point below follows the same pattern. A visitor gets the login prompt
		// with the visitor request code and nothing is sent. Any other account runs the base
		// handler and then sends to mRoomId.
		if(mLoginAccount.isVistor()) {
			((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.vistor_dialog_title)
					.setMessage(R.string.vistor_dialog_message).setPositiveButtonText(R.string.vistor_dialog_button_right).setNegativeButtonText(R.string.vistor_dialog_button_left)
					.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN)).show();
		} else {
			super.onChooseApplause();
			MessagingController.getInstance().sendApplauseToSquare(mLoginAccount, mRoomId);
		}
	}

	@Override
	public void onChooseFlowers() {
		if(mLoginAccount.isVistor()) {
			((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.vistor_dialog_title)
					.setMessage(R.string.vistor_dialog_message).setPositiveButtonText(R.string.vistor_dialog_button_right).setNegativeButtonText(R.string.vistor_dialog_button_left)
					.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN)).show();
		} else {
			super.onChooseFlowers();
			MessagingController.getInstance().sendFlowersToSquare(mLoginAccount, mRoomId);
		}
	}

	@Override
	public void onChoosePicture(Uri picUri) {
		if(mLoginAccount.isVistor()) {
			((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.vistor_dialog_title)
					.setMessage(R.string.vistor_dialog_message).setPositiveButtonText(R.string.vistor_dialog_button_right).setNegativeButtonText(R.string.vistor_dialog_button_left)
					.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN)).show();
		} else {
			super.onChoosePicture(picUri);
			MessagingController.getInstance().sendImageMessageToSquare(mLoginAccount, mRoomId, picUri, mMessagingListener);
		}
	}

	@Override
	public void onChooseCamera(Uri picUri) {
		if(mLoginAccount.isVistor()) {
			((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.vistor_dialog_title)
					.setMessage(R.string.vistor_dialog_message).setPositiveButtonText(R.string.vistor_dialog_button_right).setNegativeButtonText(R.string.vistor_dialog_button_left)
					.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN)).show();
		} else {
			super.onChooseCamera(picUri);
			MessagingController.getInstance().sendImageMessageToSquare(mLoginAccount, mRoomId, picUri, mMessagingListener);
		}
	}

	@Override
	public void onInputMessage(String text) {
		if(mLoginAccount.isVistor()) {
			((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.vistor_dialog_title)
					.setMessage(R.string.vistor_dialog_message).setPositiveButtonText(R.string.vistor_dialog_button_right).setNegativeButtonText(R.string.vistor_dialog_button_left)
					.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN)).show();
		} else {
			super.onInputMessage(text);
			MessagingController.getInstance().sendTextMessageToSquare(mLoginAccount, mRoomId, text, mMessagingListener);
		}
	}

	@Override
	public void onInputVoice(Uri path, int recordTime) {
		if(mLoginAccount.isVistor()) {
			((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.vistor_dialog_title)
					.setMessage(R.string.vistor_dialog_message).setPositiveButtonText(R.string.vistor_dialog_button_right).setNegativeButtonText(R.string.vistor_dialog_button_left)
					.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN)).show();
		} else {
			super.onInputVoice(path, recordTime);
			// A recording shorter than one second, for example recordTime 0, only shows a toast.
			if (recordTime >= 1) {	
				MessagingController.getInstance().sendVoiceMessageToSquare(mLoginAccount, mRoomId, path, recordTime, mMessagingListener);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(getApplicationContext(), "语音最短不能少于1秒");
					}
				});
			}
		}
	}

	@Override
	public void onInputGif(int pkgId, int mapId) {
		if(mLoginAccount.isVistor()) {
			((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.vistor_dialog_title)
					.setMessage(R.string.vistor_dialog_message).setPositiveButtonText(R.string.vistor_dialog_button_right).setNegativeButtonText(R.string.vistor_dialog_button_left)
					.setRequestCode(DIALOG_REQUEST_CODE_VISTOR_LOGIN)).show();
		} else {
			super.onInputGif(pkgId, mapId);
			// The panel is closed before the GIF is sent.
			mMessageBar.hidePannel();
			MessagingController.getInstance().sendGifMessageToSquare(mLoginAccount, mRoomId, pkgId, mapId, mMessagingListener);
		}
	}

	private boolean onBack() {
		// When hidePannel returns false the activity finishes. Either way it returns true, so the
		// back key counts as consumed.
		if (!mMessageBar.hidePannel()) {
			finish();
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		// Logs out only after a room id was received, so closing before the room login finished
		// sends no logout.
		if(mRoomId > 0)
			MessagingController.getInstance().logoutSquare(mLoginAccount, mRoomId, mMessagingListener);
		if (mMoveTextOut != null) {
			mMoveTextOut.cancel();
		}
		// The exception is swallowed because onDestroy unregisters again, and Otto throws when an
		// object that is not registered is unregistered.
		try {
			EventBusUtil.getInstance().getMessageEventBus().unregister(this);
		} catch (Exception e) { 
		}
		mMessageBar.release();
	}

	@Override
	protected void onDestroy() {
		try {
			EventBusUtil.getInstance().getMessageEventBus().unregister(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onBack, so an open panel closes first instead of leaving the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed to the message bar, which started the picture or camera request.
		if (mMessageBar != null) {
			mMessageBar.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void addToMessageQueue(MessageModel messageModel) {
		synchronized (mSquareMessageModels) {
			// Example: with 101 entries the first is removed and the new one appended, leaving
			// 101. With 100 entries nothing is removed and the list grows to 101.
			if (mSquareMessageModels.size() > SQUARE_MAX_MESSAGE_COUNT) {
				mSquareMessageModels.removeFirst();
			}
			mSquareMessageModels.addLast(messageModel);
		}
	}

	private void addToMessageQueue(int index, MessageModel messageModel) {
		synchronized (mSquareMessageModels) {
			// Replaces the entry in place, so positions and the list size stay the same. index
			// must be below size.
			mSquareMessageModels.remove(index);
			mSquareMessageModels.add(index, messageModel);
		}
	}

	@Subscribe	
	public void onEventMainThread(final SendMessageEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (event.messageModel != null) {
					// These two error codes show a toast and return before any list entry is
					// changed.
					if (event.errorCode == -300) {
						Toast.makeText(getApplicationContext(), "矮油，鲜花数量不足，小伙伴们收不到哦，只能自己欣赏啦。", Toast.LENGTH_SHORT).show();
						return;
					}
					
					if (event.errorCode == -400) {
						Toast.makeText(getApplicationContext(), "矮油，鼓掌数量不足，小伙伴们收不到哦，只能自己自娱自乐啦。", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Each stored entry with the same flag fills the event's model with its own
					// content, so the acknowledged model keeps what was displayed while the event
					// supplies the remaining fields.
					int size = mSquareMessageModels.size();
					for (int i = 0; i < size; i++) {
						if (mSquareMessageModels.get(i).flag == event.messageModel.flag) {
							MessageModel mm = mSquareMessageModels.get(i);
							event.messageModel.attachment = mm.attachment;
							event.messageModel.isSend = mm.isSend;
							event.messageModel.msg = mm.msg;
							event.messageModel.targetType = mm.targetType;
							event.messageModel.targetId = mm.targetId;
							event.messageModel.time = mm.time;
							event.messageModel.type = mm.type;
							event.messageModel.user = mm.user;
							// A model that is not for the room (targetType 3) or is applause,
							// flowers or kiss (types 6–8) returns here, without a refresh or
							// scroll.
							if (event.messageModel.targetType != 3) {
								return;
							}
							if(event.messageModel.type == 6 || event.messageModel.type == 7 || event.messageModel.type == 8) {
								return;
							} else {
								addToMessageQueue(i, event.messageModel);
							}
						}
					}
					mSquareMessageListAdapter.notifyDataSetChanged();
					CommonUtil.setListviewAutoMoveToEnd(mMessagesListView.getRefreshableView());
				}
			}
		});
	}

	@Subscribe	
	public void onEventMainThread(final ReceiveMessageEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (event.messageModel != null) {
					// Only room messages are handled. Types 1–5 and 9 become list rows; types 6, 7
					// and 8 only play an effect and are not stored.
					if (event.messageModel.targetType == 3) {
						if (event.messageModel.type == 1 || event.messageModel.type == 2 || event.messageModel.type == 3 || event.messageModel.type == 4 || event.messageModel.type == 5 || event.messageModel.type == 9) {
							if(event.messageModel.type == 1) {
								filterKeyWord(event.messageModel.msg);
							}
							filterSystemMessage(event.messageModel);
							addToMessageQueue(event.messageModel);
							mSquareMessageListAdapter.notifyDataSetChanged();
							// The list follows new messages only when the user is near the bottom.
							// For example, with 50 rows and last visible position 47, 50 − 47 = 3
							// < 4, so it scrolls. At position 40 it stays where it is.
							int lastVisiblePosition = mMessagesListView.getRefreshableView().getLastVisiblePosition();
							if ((mSquareMessageListAdapter.getCount() - lastVisiblePosition) < 4) {
								CommonUtil.setListviewAutoMoveToEnd(mMessagesListView.getRefreshableView());
							}
						} else if (event.messageModel.type == 6) {
							playApplauseVoice();
						} else if (event.messageModel.type == 7) {
							playFlowersAnimation();
						} else if (event.messageModel.type == 8) {
							playKissAnimation();
						}
					}
				}
			}
		});
	}
	
	private void filterSystemMessage(MessageModel messageModel) {
		// uid stays 0 when user is not JSON or has no uid, so such messages never match the check
		// below.
		int uid = 0;
		try {
			uid = new JSONObject(messageModel.user).optInt("uid");
		} catch (Exception e) {
		}
		
		// 系统用户
		if(114 == uid && messageModel.msg != null && messageModel.msg.contains("萌卡")) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Emits the egg_card drawable from the emiter_top_center view and queues it on
					// AnimationQueue so effects play one after another.
					AnimationUtil.AnimationWrapper animationWrapper = AnimationUtil.emit(SquareMessageActivity.this, R.drawable.egg_card, findViewById(R.id.emiter_top_center));
					AnimationQueue.getInstance().runAnimationTask(animationWrapper);
				}
			});
		}
	}
	
	// 接受到吱呀消息
	@Subscribe	
	public void onEventMainThread(final ReceiveTopicMessageEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only topic events that are not for a group open the kiss-or-flowers dialog. Its
				// buttons are handled by the request code in the button callbacks.
				if (!event.isGroup) {
					((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).setNegativeButtonText("么么哒").setPositiveButtonText("送鲜花").setRequestCode(DIALOG_REQUEST_CODE_PLAY_KISS_FLOWER)).setMessage(event.title).show();
				}				
			}
		});
	}

	@Subscribe	
	public void onEventMainThread(final ReceiveAdMessageEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The marquee strip stays hidden until the first ad. Each new ad replaces the text
				// and restarts the animation.
				mMarqueeTextViewLayout.setVisibility(View.VISIBLE);
				mMarqueeTextView.setVisibility(View.VISIBLE);
				mMarqueeTextView.setText(event.content);
				resetMarqueeAnimator();
			}
		});
	}

	@Subscribe	
	public void onEventMainThread(final ReceiveCardOwnerMessageEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("demo", "ReceiveCardOwnerMessageEvent!!!!!!!!");
				// Opens CardOwnerActivity with the award id and trigger word after a 3000 ms
				// delay.
				CardOwnerActivity.launch(SquareMessageActivity.this, event.awardid, event.triggerword);
			}
		}, 3000);
	}

	@Subscribe	
	public void onEventMainThread(final ReceiveShareCardMessageEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Converts the event's user to a UserBean through Gson and opens
				// CardSharedActivity with the award text and trigger word.
				CardSharedActivity.launch(SquareMessageActivity.this, GsonUtil.getInstance().parseIfNull(UserBean.class, event.user.toString()), event.awardspeak, event.triggerword);
			}
		});
	}

	private void resetMarqueeAnimator() {
		if (mMoveTextOut != null) {
			mMoveTextOut.cancel();
		}

		// Measures the text with the view's own size and typeface, so the width matches how it
		// will be drawn.
		Paint paint = new Paint();
		paint.setTextSize(mMarqueeTextView.getTextSize());
		paint.setTypeface(mMarqueeTextView.getTypeface());
		float width = paint.measureText(mMarqueeTextView.getText().toString());

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		// Sizing the view to the full text width keeps long text on one line as it slides.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( (int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mMarqueeTextView.setLayoutParams(layoutParams);
		mMarqueeTextView.invalidate();
		
		// Moves the text from just past the right edge of the screen until its end leaves on the
		// left.
		mMoveTextOut = ObjectAnimator.ofFloat(mMarqueeTextView, "translationX", new float[] { screenWidth, -width });
		int speed = 30;
		float widthDivider = 1.0f;
		if(width > screenWidth) {
			widthDivider = width/screenWidth;
		} 
		// Speed is 30 dp per second across the screen width, stretched by the text-to-screen
		// ratio. Example: 1080 px at density 3 is 360 dp, 360 / 30 × 1000 = 12,000 ms; with text
		// 2160 px wide the ratio is 2, giving 24,000 ms.
		mMoveTextOut.setDuration( (long) ((getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density) / speed * 1000 * widthDivider));
		mMoveTextOut.setInterpolator(new LinearInterpolator());
		mMoveTextOut.setRepeatMode(ValueAnimator.RESTART);
		mMoveTextOut.setRepeatCount(ValueAnimator.INFINITE);
		mMoveTextOut.start();
	}

	@Override
	public void onStartPlay() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The level animation is started on the UI thread. onStopPlay and onTimerChange
				// change views in the calling thread.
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

	@Override
	public void onTimerChange(final long time) {
		if (mLastChatVoiceViewHolder != null) {
			// Shows whole seconds. For example, 5300 ms becomes "5''".
			mLastChatVoiceViewHolder.time.setText((int) (time / 1000) + "''");
		}
	}

	private class SquareMessageListAdapter extends BaseAdapter {
		
		/**
		 * Example: previous row at time 1,000,000 and this one at 1,200,000 gives a gap of 200,000
		 * ms, which is above 180,000, so the formatted time is shown. A previous time of 0 never
		 * shows one.
		 */
		private void checkTimeLine(int pos, long time, TextView timeLine) {
			timeLine.setVisibility(View.GONE);
			int lastPos = pos - 1;
			// The first row has no previous row, so it never shows a time line.
			if(lastPos >= 0 && lastPos < getCount()) {
				MessageModel lastMessage = getItem(lastPos);
				if(lastMessage != null) {
					long lastTime = lastMessage.time;
					if(lastTime > 0L && Math.abs(time - lastTime) > MESSAGE_TIMELINE_TIME) {
						timeLine.setText(AndroidUtil.timeFormat2(BaseApplication.app, time));
						timeLine.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		private void bindUserIcon(String userIconUri, ImageView iconView, TextView nameView) {
			// "ME" marks your own message and loads the avatar of the logged-in account. Any other
			// value is read as a user JSON with avatar and nickname, and a tap on the icon opens
			// that user through UserIconClickListener.
			if ("ME".equals(userIconUri)) {
				ImageLoadUtil.getDefault().displayImage(AccountManager.getInstance().getLoginAccount().getIcon(), iconView, mIconDisplayConfig);
			} else {
				String imgUri;
				String name;
				try {
					imgUri = new JSONObject(userIconUri).getString("avatar");
					name = new JSONObject(userIconUri).getString("nickname");
				} catch (Exception e) {
					e.printStackTrace();
					// When parsing fails the row falls back to this drawable URI and an empty
					// name.
					imgUri = "drawable://2130837605";
					name = "";
				}
				ImageLoadUtil.getDefault().displayImage(imgUri, iconView, mIconDisplayConfig);
				nameView.setText(name);
				UserBean bean = GsonUtil.getInstance().parseIfNull(UserBean.class, userIconUri);
				iconView.setOnClickListener(new UserIconClickListener(SquareMessageActivity.this, bean));
			}
		}

	    /**
	     * All three indicators are hidden first, so a recycled row keeps nothing from its previous
	     * message. Only your own rows ("ME") can show any of them.
	     */
	    private void setSendStatus(final TextView statusView, final ProgressBar progressBar, final ImageView retry, final MessageModel messageModel) {
	    	progressBar.setVisibility(View.GONE);
	    	statusView.setVisibility(View.GONE);
			retry.setVisibility(View.GONE);
			if("ME".equals(messageModel.user)) {
				if(messageModel.status == -1) { // 发送失败
					retry.setVisibility(View.VISIBLE);
				} else if(messageModel.status == 1) { // 发送成功
					statusView.setText("已发送");
					statusView.setVisibility(View.VISIBLE);
				} else if(messageModel.status == 0) { // 等待发送结果
					if(System.currentTimeMillis() - messageModel.time > SEND_MESSAGE_TIMEOUT) { // 过了60秒还没有发送成功，就判为失败，需要手动重试
						retry.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			}

			// Tapping retry stores the model under its flag and tags the dialog with that flag.
			// onNegativeButtonClicked uses the tag to find the model again.
			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mMessageModelMap.put(String.valueOf(messageModel.flag), messageModel);
					mResendDialogFragment = ((SimpleDialogFragment.SimpleDialogBuilder) ((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(getContext(), getSupportFragmentManager()).setMessage("是否重新发送?").setNegativeButtonText("是").setPositiveButtonText("否").setRequestCode(DIALOG_REQUEST_CODE_RESEND)).setTag(String.valueOf(messageModel.flag))).show();
				}
			});
	    }

		@Override
		public int getCount() {
			return mSquareMessageModels.size();
		}

		@Override
		public MessageModel getItem(int position) {
			return mSquareMessageModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the database _id of the stored model as the row id.
			return mSquareMessageModels.get(position)._id;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the nine values getItemViewType uses, 0 through 8.
			return 9;
		}

		@Override
		public int getItemViewType(int position) {
			// Even types are your own messages (isSend == 1) and odd types other people's: 0/1
			// text, including types 4 and 5, 2/3 picture, 4/5 voice, 6/7 GIF. A text from uid 114
			// becomes type 8.
			MessageModel msg = getItem(position);
			int msgType = -1;
			if (msg.type == 1) {
				int uid = 0;
				try {
					uid = new JSONObject(msg.user).optInt("uid");
				} catch (Exception e) {
				}
				if(114 == uid) {
					msgType = 8;
				} else if (msg.isSend == 1) {
					msgType = 0;
				} else {
					msgType = 1;
				}
			} else if (msg.type == 2) {
				msgType = msg.isSend == 1 ? 2 : 3;
			} else if (msg.type == 3) {
				msgType = msg.isSend == 1 ? 4 : 5;
			} else if (msg.type == 4 || msg.type == 5) {
				msgType = msg.isSend == 1 ? 0 : 1;
			} else if (msg.type == 9) {
				msgType = msg.isSend == 1 ? 6 : 7;
			}
			return msgType;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int type = getItemViewType(position);
			// A view is inflated only when none is recycled. The list passes back views of the
			// same view type, so a recycled view's holder matches the branch below.
			if (convertView == null) {
				if (type == 0) {// 我的文本
					convertView = mLayoutInflater.inflate(R.layout.chat_item_text_view_myself, null);
					final ChatTextViewHolder viewHolder = new ChatTextViewHolder();
					viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
					viewHolder.text = (MessageTextView) convertView.findViewById(R.id.content);
					viewHolder.status = (TextView) convertView.findViewById(R.id.status);
					viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
					viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
					convertView.setTag(viewHolder);
				} else if (type == 1) {// 其他人文本
					convertView = mLayoutInflater.inflate(R.layout.chat_item_text_view_other, null);
					final ChatTextViewHolder viewHolder = new ChatTextViewHolder();
					viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
					viewHolder.name = (TextView) convertView.findViewById(R.id.name);
					viewHolder.text = (MessageTextView) convertView.findViewById(R.id.content);
					viewHolder.status = (TextView) convertView.findViewById(R.id.status);
					viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
					viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
					convertView.setTag(viewHolder);
				} else if (type == 2) { // 我的图片
					convertView = mLayoutInflater.inflate(R.layout.chat_item_image_view_myself, null);
					final ChatImageViewHolder viewHolder = new ChatImageViewHolder();
					viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
					viewHolder.image = (ImageView) convertView.findViewById(R.id.content);
					viewHolder.status = (TextView) convertView.findViewById(R.id.status);
					viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
					viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
					convertView.setTag(viewHolder);
				} else if (type == 3) {// 其他人图片
					convertView = mLayoutInflater.inflate(R.layout.chat_item_image_view_other, null);
					final ChatImageViewHolder viewHolder = new ChatImageViewHolder();
					viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
					viewHolder.name = (TextView) convertView.findViewById(R.id.name);
					viewHolder.image = (ImageView) convertView.findViewById(R.id.content);
					viewHolder.status = (TextView) convertView.findViewById(R.id.status);
					viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
					viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
					convertView.setTag(viewHolder);
				} else if (type == 4) { // 我的语音
					convertView = mLayoutInflater.inflate(R.layout.chat_item_voice_view_myself, null);
					final ChatVoiceViewHolder viewHolder = new ChatVoiceViewHolder();
					viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
					viewHolder.voice = (AutoPlayImageView) convertView.findViewById(R.id.content);
					viewHolder.time = (TextView) convertView.findViewById(R.id.time);
					viewHolder.status = (TextView) convertView.findViewById(R.id.status);
					viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
					viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
					convertView.setTag(viewHolder);
				} else if (type == 5) {// 其他人语音
					convertView = mLayoutInflater.inflate(R.layout.chat_item_voice_view_other, null);
					final ChatVoiceViewHolder viewHolder = new ChatVoiceViewHolder();
					viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
					viewHolder.name = (TextView) convertView.findViewById(R.id.name);
					viewHolder.voice = (AutoPlayImageView) convertView.findViewById(R.id.content);
					viewHolder.time = (TextView) convertView.findViewById(R.id.time);
					viewHolder.status = (TextView) convertView.findViewById(R.id.status);
					viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
					viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
					convertView.setTag(viewHolder);
				} else if (type == 6) {// 我的GIF
					convertView = mLayoutInflater.inflate(R.layout.chat_item_gif_view_myself, null);
					final ChatGifViewHolder viewHolder = new ChatGifViewHolder();
					viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
					viewHolder.image = (GifImageView) convertView.findViewById(R.id.content);
					viewHolder.status = (TextView) convertView.findViewById(R.id.status);
					viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					viewHolder.retry = (ImageView) convertView.findViewById(R.id.retry);
					viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
					convertView.setTag(viewHolder);
				} else if (type == 7) {// 其他人Gif
					convertView = mLayoutInflater.inflate(R.layout.chat_item_gif_view_other, null);
					final ChatGifViewHolder viewHolder = new ChatGifViewHolder();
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
					final ChatSystemViewHolder viewHolder = new ChatSystemViewHolder();
					viewHolder.content = (TextView) convertView.findViewById(R.id.content);
					convertView.setTag(viewHolder);
				}
			}
			// The branch is chosen from the holder's class rather than from type, and each branch
			// binds status, time line and sender before its own content.
			final MessageModel messageModel = getItem(position);
			if (convertView.getTag() instanceof ChatTextViewHolder) {
				final ChatTextViewHolder viewHolder = (ChatTextViewHolder) convertView.getTag();
				setSendStatus(viewHolder.status, viewHolder.progressBar, viewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, viewHolder.timeLine);
				bindUserIcon(messageModel.user, viewHolder.icon, viewHolder.name);
				viewHolder.text.setText(messageModel.msg);
			} else if (convertView.getTag() instanceof ChatImageViewHolder) {
				final ChatImageViewHolder viewHolder = (ChatImageViewHolder) convertView.getTag();
				setSendStatus(viewHolder.status, viewHolder.progressBar, viewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, viewHolder.timeLine);
				bindUserIcon(messageModel.user, viewHolder.icon, viewHolder.name);
				final Uri uri = AndroidUtil.parseUri(messageModel.attachment);
				// A recycled row that already shows this URI skips the reload and keeps its click
				// listener, which avoids reloading an image that is already on screen.
				if(!uri.toString().equals(viewHolder.imageUrl)) {
					viewHolder.imageUrl = uri.toString();
					if ("http".equals(uri.getScheme())) {
						ImageLoadUtil.getDefault().displayImage(uri.toString(), viewHolder.image, mPicDisplayConfig, true);
					} else {
						ImageLoadUtil.getDefault().displayImage(uri.toString(), viewHolder.image, mPicDisplayConfig, false);
					}
					viewHolder.image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowImagesActivity.launch(SquareMessageActivity.this, uri);
						}
					});
				}
			} else if (convertView.getTag() instanceof ChatVoiceViewHolder) {
				final ChatVoiceViewHolder viewHolder = (ChatVoiceViewHolder) convertView.getTag();
				setSendStatus(viewHolder.status, viewHolder.progressBar, viewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, viewHolder.timeLine);
				bindUserIcon(messageModel.user, viewHolder.icon, viewHolder.name);

				// Only a tap sets mLastChatVoiceViewHolder. The playback callbacks act on whichever
				// holder it holds.
				viewHolder.recordTime = messageModel.msg;
				viewHolder.time.setText(messageModel.msg + "''");
				viewHolder.voice.stopLevelAnim();
				
				final Uri uri = AndroidUtil.parseUri(messageModel.attachment);
				if(uri != null) {
					viewHolder.voice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The previous row's animation stops and its duration label comes back
							// before the new row becomes the target of the playback callbacks.
							if (mLastChatVoiceViewHolder != null) {
								mLastChatVoiceViewHolder.voice.stopLevelAnim();
								mLastChatVoiceViewHolder.time.setText(mLastChatVoiceViewHolder.recordTime + "''");
							}
							mLastChatVoiceViewHolder = viewHolder;
							playVoice(mLoginAccount, uri, null);
						}
					});
				}
			} else if (convertView.getTag() instanceof ChatGifViewHolder) {
				final ChatGifViewHolder viewHolder = (ChatGifViewHolder) convertView.getTag();
				setSendStatus(viewHolder.status, viewHolder.progressBar, viewHolder.retry, messageModel);
				checkTimeLine(position, messageModel.time, viewHolder.timeLine);
				bindUserIcon(messageModel.user, viewHolder.icon, viewHolder.name);
				
				// 注意：需要手动recycle，否则内存泄露
				if (viewHolder.image.getDrawable() != null) {
					if (viewHolder.image.getDrawable() instanceof GifDrawable) {
						((GifDrawable) viewHolder.image.getDrawable()).recycle();
					}
				}

				// pkgid and mapid come from the JSON in msg. If msg is not JSON, both stay null
				// and the attachment is shown as a plain image.
				String pkgId = null;
				String mapId = null;
				try {
					pkgId = new JSONObject(messageModel.msg).optString("pkgid");
					mapId = new JSONObject(messageModel.msg).optString("mapid");
				} catch (JSONException e) {
				}

				// The model is stored on the view so an asynchronous decode can tell whether the
				// row was recycled for another message in the meantime.
				viewHolder.image.setTag(messageModel);
				if (!TextUtils.isEmpty(pkgId) && !TextUtils.isEmpty(mapId)) {
					MessagingController.getInstance().decodeGif(mLoginAccount, pkgId, mapId, new MessagingController.GifListener() {
						@Override
						public void decodeGifComplete(Account account, final GifDrawable gifDrawable) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The comparison is by reference, so only the exact model the
									// decode was started for gets the drawable.
									if (viewHolder.image.getTag() == messageModel) {
										viewHolder.image.setImageDrawable(gifDrawable);
									}
								}
							});
						}

						@Override
						public void decodeGifFail(Account account, SyroZoException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (viewHolder.image.getTag() == messageModel) {
										ImageLoadUtil.getDefault().displayImage(messageModel.attachment, viewHolder.image, mPicDisplayConfig);
									}
								}
							});
						}
					});
				} else {
					// Without both ids the attachment is loaded like a picture.
					ImageLoadUtil.getDefault().displayImage(messageModel.attachment, viewHolder.image, mPicDisplayConfig);
				}
			} else if (convertView.getTag() instanceof ChatSystemViewHolder) {
				final ChatSystemViewHolder viewHolder = (ChatSystemViewHolder) convertView.getTag();
				viewHolder.content.setText(messageModel.msg);
			}
			return convertView;
		}
	}

	/**
	 * Holders cache the views of one row. Fields that a layout does not have, such as name in your
	 * own rows, are never assigned there.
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
		 * URI last loaded into image, compared in getView to skip the reload.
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
		 * Duration text from msg, written back to the label when another voice row takes over
		 * playback.
		 */
		String recordTime;
		TextView timeLine;
	}

	static class ChatGifViewHolder {
		ImageView icon;
		TextView name;
		GifImageView image;
		TextView status;
		ProgressBar progressBar;
		ImageView retry;
		TextView timeLine;
	}

	static class ChatSystemViewHolder {
		TextView content;
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		if (requestCode == DIALOG_REQUEST_CODE_RESEND) {
			if (mResendDialogFragment != null) {
				// The dialog's "是" button is its negative button, so this branch resends. The map
				// entry is removed, so a second answer for the same flag finds nothing.
				MessageModel mm = mMessageModelMap.remove(mResendDialogFragment.getTag());
				MessagingController.getInstance().resendMessage(mLoginAccount, mm, mMessagingListener);
			}
		} else if (requestCode == DIALOG_REQUEST_CODE_PLAY_KISS_FLOWER) {
			MessagingController.getInstance().sendKissToSquare(mLoginAccount, mRoomId);
			playKissAnimation();
		} else {
			// Any other request code, including the visitor prompt, goes on to
			// onNeutralButtonClicked.
			onNeutralButtonClicked(requestCode);
		}
	}
	
	@Override
	public void onNeutralButtonClicked(int requestCode) {
		// The visitor dialog's left (negative) button starts GuideActivity and then closes every
		// other activity except that class.
		if (requestCode == DIALOG_REQUEST_CODE_VISTOR_LOGIN) {
			// 去登录界面
			GuideActivity.launch(this);
			ActivitysHelper.getInstance().closeExcept(GuideActivity.class);
		}
	}

	/**
	 * The positive button sends flowers to the room, the negative one a kiss.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Only the kiss-or-flowers dialog reacts to its positive button. On the resend and visitor
		// dialogs that button does nothing.
		if (requestCode == DIALOG_REQUEST_CODE_PLAY_KISS_FLOWER) {
			MessagingController.getInstance().sendFlowersToSquare(mLoginAccount, mRoomId);
			playFlowersAnimation();
		}
	}
}
