/*
 * Types the two button's own label into the keyboard's editable at the input's selection start;
 * any selected text stays.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

final class TwoKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    TwoKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        int position = keyboard.input.getSelectionStart();
        String value = keyboard.twoButton.getText().toString();
        // E.g. start 1 in "13" gives "123".
        keyboard.editable.insert(position, value);
    }
}
