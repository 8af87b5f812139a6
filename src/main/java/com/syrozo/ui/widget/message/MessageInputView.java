/*
 * Message text field that takes all of its emoji handling from the library's `EmojiconEditText`,
 * adding only the three standard view constructors used from code and XML inflation.
 */
package com.syrozo.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;

import com.rockerhieu.emojicon.EmojiconEditText;

public class MessageInputView extends EmojiconEditText {

	public MessageInputView(Context context) {
		super(context);
	}

	public MessageInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
