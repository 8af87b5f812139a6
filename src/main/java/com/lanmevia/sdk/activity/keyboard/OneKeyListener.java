/*
 * Types the one button's own label into the keyboard's editable at the input's selection start;
 * any selected text stays.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

final class OneKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    OneKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        int position = keyboard.input.getSelectionStart();
        String value = keyboard.oneButton.getText().toString();
        // E.g. start 0 in "23" gives "123".
        keyboard.editable.insert(position, value);
    }
}
