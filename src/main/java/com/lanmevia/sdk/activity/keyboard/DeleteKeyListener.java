/*
 * Deletes one character per click: the one just before the selection start of the keyboard's
 * input.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

/**
 * Removes the character before the cursor.
 */
final class DeleteKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    DeleteKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        int position = keyboard.input.getSelectionStart();
        // Start 0 or -1 (no cursor) deletes nothing; e.g. "123" with the cursor at 3 loses the
        // "3".
        if (position > 0) {
            keyboard.editable.delete(position - 1, position);
        }
    }
}
