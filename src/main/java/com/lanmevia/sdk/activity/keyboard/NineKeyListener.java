/*
 * Types the nine button's own label into the keyboard's editable at the input's selection start;
 * any selected text stays.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

final class NineKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    NineKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        int position = keyboard.input.getSelectionStart();
        String value = keyboard.nineButton.getText().toString();
        // E.g. start 1 in "12" gives "192".
        keyboard.editable.insert(position, value);
    }
}
