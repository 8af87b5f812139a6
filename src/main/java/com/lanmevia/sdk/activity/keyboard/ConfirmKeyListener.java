package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

/**
 * Closes the keyboard and hands the typed text to the keyboard's listener, if one was set.
 */
final class ConfirmKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    ConfirmKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        String text = keyboard.editable.toString();
        keyboard.popup.dismiss();
        if (keyboard.listener != null) {
            keyboard.listener.onConfirm(text);
        }
    }
}
