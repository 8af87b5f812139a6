/*
 * Checks InputLayout, a digit field whose tap opens a keypad popup. The setup puts the field in a
 * scroll view under another view that the field hides while the keypad shows. Keys are found by
 * their labels in the popup's rows, and the field's text and the popup state are checked after
 * each click.
 */
package mm.purchasesdk.ui;

import static com.syrozo.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J51: the SDK's digit field and its pop-up keypad, whose keys TagClickListener handles.
 */
@RunWith(RobolectricTestRunner.class)
public class InputLayoutKeypadTest {

    private InputLayout field;

    private TextView hiddenWhileTyping;

    @Before
    public void showField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column);
        hiddenWhileTyping = new TextView(activity);
        column.addView(hiddenWhileTyping);
        // The arguments are the scroll view holding the field, the view hidden while typing, and
        // the field's length of 4 digits.
        field = new InputLayout(activity, scrollView, hiddenWhileTyping, 4);
        column.addView(field);
        activity.setContentView(scrollView);
        // Runs the tasks queued on the main looper so that layout and any posted work finish
        // before a test taps anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J51: digit keys type, delete removes the last digit, close hides the keypad.
    @Test
    public void keysTypeDeleteAndClose() {
        field.inputView.performClick();
        assertTrue(field.keypadPopup.isShowing());
        assertEquals(View.GONE, hiddenWhileTyping.getVisibility());

        key("1").performClick();
        key("5").performClick();
        assertEquals("15", field.getText());
        key("删除").performClick();
        assertEquals("1", field.getText());

        key("完成").performClick();
        assertFalse(field.keypadPopup.isShowing());
        assertEquals(View.VISIBLE, hiddenWhileTyping.getVisibility());
    }

    // J51: the field takes no more than its length, and a full field closes the keypad by itself.
    @Test
    public void fullFieldClosesTheKeypad() throws Exception {
        field.inputView.performClick();
        // Five presses on a field of length 4 make the fifth one either ignored or pressed on a
        // keypad that has already closed, and the text stays at four digits.
        for (int i = 0; i < 5; i++) {
            key("7").performClick();
        }
        assertEquals("7777", field.getText());

        // The keypad is polled rather than asserted at once, because closing it on a full field
        // need not happen inside the click.
        waitUntil(() -> !field.keypadPopup.isShowing());
        assertEquals(View.VISIBLE, hiddenWhileTyping.getVisibility());
    }

    private Button key(String label) {
        // Expects the popup's content view to hold rows whose children are all Buttons; any other
        // layout fails with a ClassCastException.
        ViewGroup pad = (ViewGroup) field.keypadPopup.getContentView();
        for (int r = 0; r < pad.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) pad.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                Button key = (Button) row.getChildAt(c);
                if (label.contentEquals(key.getText())) {
                    return key;
                }
            }
        }
        // A missing label fails the test with its text, rather than returning null and failing
        // later on click.
        throw new AssertionError("no key " + label);
    }
}
