/*
 * Types the six button's own label into the keyboard's editable at the input's selection start;
 * any selected text stays.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

final class SixKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    SixKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        int position = keyboard.input.getSelectionStart();
        String value = keyboard.sixButton.getText().toString();
        // E.g. start 1 in "55" gives "565".
        keyboard.editable.insert(position, value);
    }
}
