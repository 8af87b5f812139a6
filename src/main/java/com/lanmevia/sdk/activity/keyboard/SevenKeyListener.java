/*
 * Click handler for the key in the seventh digit position. It inserts the label that sevenButton
 * currently shows, which is a shuffled digit, at the input's cursor.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.view.View;

final class SevenKeyListener implements View.OnClickListener {
    final SecureKeyboard keyboard;

    SevenKeyListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(View view) {
        // Reads the cursor from input and writes to editable, so both fields must already be set
        // by SecureKeyboard.show.
        int position = keyboard.input.getSelectionStart();
        String value = keyboard.sevenButton.getText().toString();
        keyboard.editable.insert(position, value);
    }
}
