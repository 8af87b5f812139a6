/*
 * Abstract base for chat screens. It owns one AudioPlayer, registers itself as the player's
 * listener in onCreate and stops the player in onDestroy. It also implements the message-bar and
 * add-panel callbacks. Sent text is checked against ColorEggMap, and up to two matching effects
 * are queued on the shared AnimationQueue, as are the flower effects. Resuming restarts the push
 * connection if it is not running, and destroying clears queued animations. Subclasses provide
 * onTimerChange. The picture, camera, voice and GIF callbacks are left empty here.
 */
package com.syrozo.ui.message;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.audio.AudioPlayer;
import com.syrozo.controller.MessagingController;
import com.syrozo.http.bean.UserBean;
import com.syrozo.socket.MessagePushController;
import com.syrozo.ui.message.animation.AnimationQueue;
import com.syrozo.ui.message.animation.AnimationUtil;
import com.syrozo.ui.space.OtherSpaceActivity;
import com.syrozo.ui.widget.message.AddPanel;
import com.syrozo.ui.widget.message.MessageBar;
import com.syrozo.util.ColorEggMap;
import com.tianyue.R;

public abstract class ChatActivity extends BaseActivity implements MessageBar.MessageBarListener, AddPanel.AddPanelListener, AudioPlayer.OnAudioPlayerListener {

    /**
     * One player per screen, used both for voice messages passed to playVoice and for the applause
     * sound.
     */
    private AudioPlayer mAudioPlayer = new AudioPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// 语音播放器监听
	mAudioPlayer.setOnAudioRecorderListener(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
        // Runs on every resume, so returning to a chat restarts a stopped push connection. A
        // running one is left as is.
        if(!MessagePushController.getInstance().isConnectRunning()){
    	MessagePushController.getInstance().restartConnect("重启连接");
    	}
    }
    
    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Stops playback so audio does not outlive the screen.
	mAudioPlayer.stop();
	// 清除未播放完动画
	AnimationQueue.getInstance().clearAnimationTask();
    }

    /**
     * 播放语音
     * 
     * @param voiceUri
     *            语音文件链接
     */
    public void playVoice(Account account, Uri voiceUri, MessagingController.MessagingListener listener) {
	// Passes this screen's own player, so voice playback also ends when onDestroy stops it.
	MessagingController.getInstance().playVocie(account, voiceUri, mAudioPlayer, listener);
    }

    @Override
    public void onChooseApplause() {
	// The add panel's applause choice plays a sound, while the flowers choice plays an animation.
	playApplauseVoice();
    }

    @Override
    public void onChooseFlowers() {
	playFlowersAnimation();
    }

    /**
     * 输入框图片选择替换
     */
    @Override
    public void onChoosePicture(Uri imageUri) {

    }

    /**
     * 输入框拍照选择替换
     */
    @Override
    public void onChooseCamera(Uri imageUri) {

    }

    /**
     * 输入框录音替换
     */
    @Override
    public void onInputVoice(Uri imageUri, int time) {

    }

    /**
     * 输入框发送文字替换
     */
    @Override
    public void onInputMessage(String message) {
	// 彩蛋监控
	filterKeyWord(message);
    }

    /**
     * 输入框表情选择替换
     */
    @Override
    public void onInputGif(int resourceId,int maxTime){
	
    }
    
    /**
     * 定时器更新
     */
    @Override
    public abstract void onTimerChange(long time);

    /**
     * 关键字过滤动画
     */
    protected void filterKeyWord(String message) {
	// A null or empty result means no keyword matched, and no effect plays.
	Integer[] wordFilter = ColorEggMap.getInstance().wordFilter(message);
	if (wordFilter != null && wordFilter.length > 0) {
	    Integer colorEggId;
	    // Math.min caps the loop. Three matches emit the ids at index 0 and 1; one match emits
	    // only index 0.
	    int length = wordFilter.length;
	    // 最多播放两个彩蛋
	    for (int i = 0; i < Math.min(2, length); i++) {
		colorEggId = wordFilter[i];
		// Effects start from the emiter_top_center view, so a subclass layout must contain that
		// id.
		AnimationUtil.AnimationWrapper animation = AnimationUtil.emit(this, colorEggId, findViewById(R.id.emiter_top_center));
		// Tasks go to the singleton queue, which onDestroy clears so unplayed effects do not carry
		// over.
		AnimationQueue.getInstance().runAnimationTask(animation);
	    }
	}
    }

    /**
     * 鲜花动画
     */
    protected void playFlowersAnimation() {
	// Uses the same emitter and queue as the keyword effects, with a fixed drawable.
	AnimationUtil.AnimationWrapper animation = AnimationUtil.emit(this, R.drawable.flowers, findViewById(R.id.emiter_top_center));
	AnimationQueue.getInstance().runAnimationTask(animation);
    }

    protected void playKissAnimation() {
	AnimationUtil.AnimationWrapper animation = AnimationUtil.emit(this, R.drawable.kiss, findViewById(R.id.emiter_top_center));
	AnimationQueue.getInstance().runAnimationTask(animation);
    }

    protected void playApplauseVoice() {
	// Plays a bundled raw resource through the shared player, not a downloaded voice file.
	mAudioPlayer.playResource(R.raw.applause);
    }

    /**
     * Opens another user's space when their avatar is tapped. A tap on the logged-in account's own
     * avatar does nothing.
     */
    public static class UserIconClickListener implements View.OnClickListener {

	private UserBean mUser;
	private Activity mActivity;

	public UserIconClickListener(Activity activity, UserBean user) {
	    mActivity = activity;
	    mUser = user;
	}

	@Override
	public void onClick(View v) {
	    int uid = mUser.uid;
	    String img = mUser.avatar;
	    String name = mUser.nickname;
	    // Needs a logged-in account. The uid comparison decides between opening a space and
	    // ignoring the tap.
	    if (uid != AccountManager.getInstance().getLoginAccount().getUid()) {
		OtherSpaceActivity.launch(mActivity, uid, name, img);
	    }
	}
    };
    
}
