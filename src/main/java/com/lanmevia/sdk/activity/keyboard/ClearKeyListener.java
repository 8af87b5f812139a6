/*
 * Clears every character of the keyboard's shared editable text on each click, whatever the cursor
 * position or selection.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

/**
 * Empties the field.
 */
final class ClearKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    ClearKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        keyboard.editable.clear();
    }
}
