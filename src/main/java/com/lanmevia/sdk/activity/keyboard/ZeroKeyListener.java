/*
 * Types the zero button's own label into the keyboard's editable at the input's selection start;
 * any selected text stays.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

final class ZeroKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    ZeroKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        int position = keyboard.input.getSelectionStart();
        String value = keyboard.zeroButton.getText().toString();
        // E.g. start 1 in "15" gives "105".
        keyboard.editable.insert(position, value);
    }
}
