package com.lanmevia.sdk.activity.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tianyue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J53: the FastPay SDK's secure keyboard, whose digit keys sit in a shuffled order.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardTest {

    private String confirmed;

    // J53: keys type their digit (at most three), delete removes one, clear empties the field,
    // confirm closes the keyboard and hands on what was typed.
    @Test
    public void typeDeleteClearAndConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        shadowOf(Looper.getMainLooper()).idle();
        SecureKeyboard keyboard = new SecureKeyboard(activity, "CVV2");
        keyboard.setListener(text -> confirmed = text);
        keyboard.show("");
        assertTrue(keyboard.popup.isShowing());

        String typed = press(keyboard, R.dimen.grid_1) + press(keyboard, R.dimen.grid_9)
                + press(keyboard, R.dimen.grid_8);
        press(keyboard, R.dimen.grid_11);
        assertEquals(typed, keyboard.input.getText().toString());

        press(keyboard, R.dimen.grid_12);
        assertEquals(typed.substring(0, 2), keyboard.input.getText().toString());
        press(keyboard, R.dimen.grid_13);
        assertEquals("", keyboard.input.getText().toString());

        typed = press(keyboard, R.dimen.grid_2) + press(keyboard, R.dimen.grid_3);
        press(keyboard, R.dimen.grid_14);
        assertFalse(keyboard.popup.isShowing());
        assertEquals(typed, confirmed);
    }

    /** Presses the key with that id and gives back its label. */
    private static String press(SecureKeyboard keyboard, int keyId) {
        Button key = (Button) keyboard.popup.getContentView().findViewById(keyId);
        key.performClick();
        return key.getText().toString();
    }
}
