/*
 * Types the four button's own label into the keyboard's editable at the input's selection start;
 * any selected text stays.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

final class FourKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    FourKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        int position = keyboard.input.getSelectionStart();
        String value = keyboard.fourButton.getText().toString();
        // E.g. start 2 in "12" gives "124".
        keyboard.editable.insert(position, value);
    }
}
