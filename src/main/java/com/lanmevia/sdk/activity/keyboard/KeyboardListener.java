package com.lanmevia.sdk.activity.keyboard;

/**
 * Told by SecureKeyboard when the user confirms what was typed.
 */
public interface KeyboardListener {

    /**
     * @param text the text in the keyboard's field when confirm was pressed
     */
    void onConfirm(String text);
}
