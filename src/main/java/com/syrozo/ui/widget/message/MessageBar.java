/*
 * Implements a chat input bar that switches between text input and voice input. Below the input it
 * shows at most one panel at a time in `mPanelLayout`: the face panel or the add panel. Each panel
 * is created lazily on first use and reused after that. The bar registers itself as the listener
 * for the panels, the text field and the audio recorder. It turns their events into calls on
 * `MessageBarListener` (text, GIF and voice) or `AddPanelListener` (add-panel choices), and closes
 * the open panel where needed.
 */
package com.syrozo.ui.widget.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.syrozo.ui.widget.message.skyhicon.SkyHicon;
import com.syrozo.util.AndroidUtil;
import com.tianyue.R;

public class MessageBar extends LinearLayout implements View.OnClickListener, AddPanel.AddPanelListener, TextWatcher,
		AudioRecordView.OnInputVoiceListener, EmojiconGridView.OnEmojiconClickedListener,
		EmojiconsViewPager.OnEmojiconBackspaceClickedListener, SkyHiconGridView.OnSkyHiconClickedListener {

	@InjectView(R.id.message_edit)
	MessageInputView mInputMessageEditText;
	
	@InjectView(R.id.add_btn)
	ImageView mAddBtn;
	
	@InjectView(R.id.face_btn)
	ImageView mFaceBtn;
	
	@InjectView(R.id.voice_input_text)
	ImageView mVoiceOrInputOrSendBtn;
	
	@InjectView(R.id.message_bar_panel_layout)
	FrameLayout mPanelLayout;
	
	@InjectView(R.id.message_input_voice)
	Button mInputVoiceButton;
	
	private LayoutInflater mLayoutInflater;
	
	private FacePanel mFacePanel;
	
	private AddPanel mAddPanel;
	
	private MessageBarListener mMessageBarListener;
	
	private AddPanel.AddPanelListener mAddPanelListener;
	
	/**
	 * Records which panel was last opened; null means none is open or the mode was reset by
	 * `changeMode` or `hidePannel`.
	 */
	private PanelMode mPanelMode;
	
	private InputMode mInputMode = InputMode.Text;
	
	/**
	 * These four flags cache the add-panel options, so that options set before `AddPanel` exists
	 * are applied when it is created.
	 */
	private boolean mAddPanelApplauseEnable = true;
	
	private boolean mAddPanelFlowerEnable = true;
	
	private boolean mAddPanelPictureEnable = true;
	
	private boolean mAddPanelCameraEnable = true;
	
	public MessageBar(Context context) {
		super(context);
		initView();
	}
	
	public MessageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	@SuppressLint("NewApi")
	public MessageBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		mLayoutInflater = LayoutInflater.from(getContext());
		mLayoutInflater.inflate(R.layout.message_bar, this);
		setOrientation(LinearLayout.VERTICAL);
		ButterKnife.inject(this, this);
		mFaceBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mVoiceOrInputOrSendBtn.setOnClickListener(this);
		mInputMessageEditText.setOnClickListener(this);
		mInputMessageEditText.addTextChangedListener(this);
		mInputVoiceButton.setOnClickListener(this);
	}
	
	/**
	 * Does nothing when `audioRecordView` is null; otherwise the recorder reports finished clips
	 * back through `onInputVoice`.
	 */
	public void setAudioRecordView(AudioRecordView audioRecordView, View recordViewMasking, int audioRecordViewSize) {
		if (audioRecordView != null) {
			audioRecordView.setListener(this);
			new AudioRecordViewAdapter(mInputVoiceButton, audioRecordView, recordViewMasking, audioRecordViewSize).start();
		}
	}
	
	/**
	 * Updates the cached flag and, if the panel already exists, the panel too; `showAddLayout`
	 * calls this setter to push the cached value.
	 */
	public void setApplauseEnable(boolean enable) {
		mAddPanelApplauseEnable = enable;
		if (mAddPanel != null) {
			mAddPanel.setApplauseEnable(enable);
		}
	}
	
	public void setFlowerEnable(boolean enable) {
		mAddPanelFlowerEnable = enable;
		if (mAddPanel != null) {
			mAddPanel.setFlowerEnable(enable);
		}
	}
	
	public void setPictureEnable(boolean enable) {
		mAddPanelPictureEnable = enable;
		if (mAddPanel != null) {
			mAddPanel.setPictureEnable(enable);
		}
	}
	
	public void setCameraEnable(boolean enable) {
		mAddPanelCameraEnable = enable;
		if (mAddPanel != null) {
			mAddPanel.setCameraEnable(enable);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// `changeMode(Text)` clears `mPanelMode` first, so the panel is always reopened, even if
		// the same panel was shown before.
		case R.id.face_btn:
			changeMode(InputMode.Text);
			showFaceLayout();
			break;
        case R.id.add_btn:
        	changeMode(InputMode.Text);
    		showAddLayout();
			break;
		case R.id.message_edit:
			hidePanelLayout();
			break;
		// One button does two jobs: with text present it sends and clears the text, otherwise it
		// toggles between text and voice input.
		case R.id.voice_input_text:
			String msg = mInputMessageEditText.getText().toString();
			if (msg.length() > 0) {
				// Clearing the text fires `afterTextChanged`, which switches the icon back to the
				// voice image.
				mInputMessageEditText.setText("");
				if (mMessageBarListener != null) {
					mMessageBarListener.onInputMessage(msg);
				}
			} else {
				changeMode();
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text shows the send image, and empty text shows the voice image.
		if (s.toString().length() > 0) {
			mVoiceOrInputOrSendBtn.setImageResource(R.drawable.message_bar_input_send_button);
		} else {
			mVoiceOrInputOrSendBtn.setImageResource(R.drawable.message_bar_input_voice_button);
		}
	}

	@Override
	public void onSkyHiconClicked(SkyHicon skyhicon) {
		if (mMessageBarListener != null) {
			// Only the package and map ids of the clicked GIF are passed on.
			mMessageBarListener.onInputGif(skyhicon.packageId, skyhicon.mapId);
		}
	}
	
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsViewPager.input(mInputMessageEditText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked() {
		EmojiconsViewPager.backspace(mInputMessageEditText);
	}

	@Override
	public void onInputVoice(Uri path, int second) {
		if (mMessageBarListener != null) {
			mMessageBarListener.onInputVoice(path, second);
		}
	}
	
	/**
	 * Removes the panel views but leaves `mPanelMode` as it was; the face and add buttons still
	 * reopen a panel, because they call `changeMode` first.
	 */
	private void hidePanelLayout() {
		mPanelLayout.removeAllViews();
	}
	
	private void showFaceLayout() {
		AndroidUtil.hideKeyBoard(getContext(), this);
		// Opening the panel that is already shown does nothing beyond hiding the keyboard.
		if (mPanelMode == null || mPanelMode != PanelMode.Face) {
			mPanelLayout.removeAllViews();
			// The face panel is built once and its listeners wired once; later calls reattach the
			// same instance.
			if (mFacePanel == null) {
				mFacePanel = new FacePanel(getContext());
				mFacePanel.setOnEmojiconBackspaceClickedListener(this);
				mFacePanel.setOnEmojiconClickedListener(this);
				mFacePanel.setOnSkyHiconClickedListener(this);
			}
			mPanelLayout.addView(mFacePanel);
			mPanelMode = PanelMode.Face;
		}
	}
	
	private void showAddLayout() {
		AndroidUtil.hideKeyBoard(getContext(), this);
		if (mPanelMode == null || mPanelMode != PanelMode.Add) {
			mPanelLayout.removeAllViews();
			if (mAddPanel == null) {
				mAddPanel = new AddPanel(getContext());
				mAddPanel.setListener(this);
				// These calls now reach the new panel, because `mAddPanel` is set, and they push
				// the cached option flags into it.
				setApplauseEnable(mAddPanelApplauseEnable);
				setFlowerEnable(mAddPanelFlowerEnable);
				setPictureEnable(mAddPanelPictureEnable);
				setCameraEnable(mAddPanelCameraEnable);
			}
			mPanelLayout.addView(mAddPanel);
			mPanelMode = PanelMode.Add;
		}
	}
	
	public void release() {
		if (mFacePanel != null) {
			mFacePanel.release();
		}
	}
	
	/**
	 * Returns true only when a panel was actually closed, and resets the panel mode so the next
	 * open rebuilds it.
	 */
	public boolean hidePannel() {
		if (mPanelLayout.getChildCount() > 0) {
			mPanelLayout.removeAllViews();
			mPanelMode = null;
			return true;
		}
		return false;
	}
	
	/**
	 * Flips to the other input mode.
	 */
	private void changeMode() {
		if (mInputMode == InputMode.Text) {
			changeMode(InputMode.Voice);
		} else {
			changeMode(InputMode.Text);
		}
	}
	
	/**
	 * Every mode change first closes any panel, hides the keyboard and clears the panel mode.
	 */
	private void changeMode(InputMode target) {
		mPanelLayout.removeAllViews();
		AndroidUtil.hideKeyBoard(getContext(), this);
		mPanelMode = null;
		if (target == InputMode.Text) {
			// Back in text mode, the icon follows the current text: voice when the text is empty,
			// send otherwise.
			if (TextUtils.isEmpty(mInputMessageEditText.getText().toString())) {
				mVoiceOrInputOrSendBtn.setImageResource(R.drawable.message_bar_input_voice_button);
			} else {
				mVoiceOrInputOrSendBtn.setImageResource(R.drawable.message_bar_input_send_button);
			}
			mInputMessageEditText.setVisibility(View.VISIBLE);
			mInputVoiceButton.setVisibility(View.GONE);
			mInputMode = InputMode.Text;
		} else {
			// In voice mode the text field is hidden, the hold-to-talk button shown, and the icon
			// offers a switch back to text.
			mVoiceOrInputOrSendBtn.setImageResource(R.drawable.message_bar_input_text_button);
			mInputMessageEditText.setVisibility(View.GONE);
			mInputVoiceButton.setVisibility(View.VISIBLE);
			mInputMode = InputMode.Voice;
		}
	}
	
	public void setMessageBarListener(MessageBarListener messageBarListener) {
		mMessageBarListener = messageBarListener;
	}
	
	public void setAddPanelListener(AddPanel.AddPanelListener addPanelListener) {
		mAddPanelListener = addPanelListener;
	}

	/**
	 * Forwards the result to whichever panels have been created.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mFacePanel != null) {
			mFacePanel.onActivityResult(requestCode, resultCode, data);
		}
		if (mAddPanel != null) {
			mAddPanel.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Receives the three kinds of message the bar produces: typed text, a GIF chosen by package
	 * and map id, and a recorded clip with its length in seconds.
	 */
	public interface MessageBarListener {

		public void onInputMessage(String msg);
		
		public void onInputGif(int packageId, int mapId);
		
		public void onInputVoice(Uri path, int second);
	}
	
	private enum PanelMode {
		
		Face,
		Add
	}
	
	private enum InputMode {
		
		Text,
		Voice
	}

	/**
	 * Each add-panel choice closes the panel before forwarding to the outside listener, if one is
	 * set.
	 */
	@Override
	public void onChooseApplause() {
		hidePanelLayout();
		if (mAddPanelListener != null) {
			mAddPanelListener.onChooseApplause();
		}
	}

	@Override
	public void onChooseFlowers() {
		hidePanelLayout();
		if (mAddPanelListener != null) {
			mAddPanelListener.onChooseFlowers();
		}
	}

	@Override
	public void onChoosePicture(Uri path) {
		hidePanelLayout();
		if (mAddPanelListener != null) {
			mAddPanelListener.onChoosePicture(path);
		}
	}

	@Override
	public void onChooseCamera(Uri path) {
		hidePanelLayout();
		if (mAddPanelListener != null) {
			mAddPanelListener.onChooseCamera(path);
		}
	}
}
