/*
 * Types the five button's own label into the keyboard's editable at the input's selection start;
 * any selected text stays.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

final class FiveKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    FiveKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        int position = keyboard.input.getSelectionStart();
        String value = keyboard.fiveButton.getText().toString();
        // E.g. start 0 in "12" gives "512".
        keyboard.editable.insert(position, value);
    }
}
