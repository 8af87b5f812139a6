package com.syrozo.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;

import com.rockerhieu.emojicon.EmojiconTextView;

/**
 * Text of a chat message. Emoji characters in the text are drawn with the emojicon library's
 * images, the same ones the emoji panel offers.
 */
public class MessageTextView extends EmojiconTextView {

    public MessageTextView(Context context) {
        super(context);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
