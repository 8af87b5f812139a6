/*
 * Runs the box address book end to end. A freshly signed-up user opens the address list from the
 * 我的物品 page, adds an address through the form and region picker, edits it, and deletes it. Each
 * activity is built separately, so returnResult hands a finished screen's result code and intent
 * to its caller by hand. Both save and the picker step depend on this. Checks on the list poll
 * with waitUntil, because the list reloads from the server after each change.
 */
package com.syrozo.ui.box;

import static com.syrozo.ui.box.BoxSteps.clickRow;
import static com.syrozo.ui.box.BoxSteps.next;
import static com.syrozo.ui.box.BoxSteps.openMainPage;
import static com.syrozo.ui.box.BoxSteps.row;
import static com.syrozo.ui.box.BoxSteps.signUp;
import static com.syrozo.ui.box.BoxSteps.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.AppTest;
import com.syrozo.ui.MainActivity;
import com.tianyue.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BoxAddressActivityTest extends AppTest {

    // J37: an address is added (region from the picker, whose district wheel is filled on open for 北京市), a bad
    // phone number is refused first; then it is edited and deleted, the list reloading from the server each time.
    @Test
    public void addressIsAddedEditedAndDeleted() throws Exception {
        signUp();
        MainActivity main = openMainPage("我的物品");
        main.findViewById(R.id.ll_box_address).performClick();
        BoxAddressActivity addresses = next(BoxAddressActivity.class);
        final ListView list = (ListView) addresses.findViewById(R.id.address_list);

        addresses.findViewById(R.id.add_address).performClick();
        AddAddressActivity form = next(AddAddressActivity.class);
        form.findViewById(R.id.city).performClick();
        AddressSelectedActivity picker = next(AddressSelectedActivity.class);
        picker.findViewById(R.id.btnOK).performClick();
        // Advancing the main looper's clock by 300 ms lets delayed work posted by the OK press run
        // before the picker's result is passed on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        returnResult(picker, form);
        assertEquals("北京市东城区", ((TextView) form.findViewById(R.id.city)).getText().toString());

        type(form, R.id.user_name, "张三");
        // "12345" is refused with a toast and the form stays open. The valid number is typed
        // afterwards.
        type(form, R.id.mobile, "12345");
        type(form, R.id.address, "长安街1号");
        type(form, R.id.zip, "100000");
        type(form, R.id.qq, "10001");
        assertEquals("保存", ((TextView) form.findViewById(R.id.right_text)).getText().toString());
        form.findViewById(R.id.right_text).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.mobile, "13800138000");
        // save waits for the form to finish, so it only returns once the form has accepted its
        // input.
        save(form, addresses);
        waitUntil(() -> row(list, "张三") != null);
        assertTrue(textOf(row(list, "张三")).contains("北京市东城区长安街1号"));

        // Tapping the existing row opens the form again. Renaming the entry to 李四 and then waiting
        // for that row shows the edit reached the reloaded list.
        clickRow(list, "张三");
        form = next(AddAddressActivity.class);
        type(form, R.id.user_name, "李四");
        save(form, addresses);
        waitUntil(() -> row(list, "李四") != null);

        // The list's right_text is tapped before the row's address_lessen control. The list counts
        // as empty only once the delete has reached the server and the list has reloaded.
        addresses.findViewById(R.id.right_text).performClick();
        row(list, "李四").findViewById(R.id.address_lessen).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Taps save and hands the form's result back to the address list once it has finished. */
    private static void save(final AddAddressActivity form, BoxAddressActivity addresses) throws Exception {
        form.findViewById(R.id.right_text).performClick();
        waitUntil(() -> form.isFinishing());
        returnResult(form, addresses);
    }

    private static void returnResult(Activity finished, Activity caller) {
        // The finished check runs first, so a form that stayed open fails here instead of passing
        // an empty result. The finished activity's own intent serves as the request intent.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
