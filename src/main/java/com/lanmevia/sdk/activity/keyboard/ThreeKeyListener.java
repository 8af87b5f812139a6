/*
 * Types the three button's own label into the keyboard's editable at the input's selection start;
 * any selected text stays.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

final class ThreeKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    ThreeKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        int position = keyboard.input.getSelectionStart();
        String value = keyboard.threeButton.getText().toString();
        // E.g. start 2 in "1234" gives "12334".
        keyboard.editable.insert(position, value);
    }
}
