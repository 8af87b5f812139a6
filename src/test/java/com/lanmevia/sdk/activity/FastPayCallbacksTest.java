package com.lanmevia.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.lanmevia.sdk.activity.protocol.response.ConfigResponse;
import com.lanmevia.sdk.activity.protocol.response.Response;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J52: how the FastPay SDK's reply callbacks (ConfigCallback, PayInitCallback, PayRetryCallback)
 * tell the user about a reply that is not a success. The SDK's strings are not rebuilt: a message
 * shows as its key (e.g. "fastpay_network_fail").
 */
@RunWith(RobolectricTestRunner.class)
public class FastPayCallbacksTest {

    private FastPay fastPay;

    @Before
    public void createFastPay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fastPay = new FastPay(activity);
    }

    // J52: no server answers a payment; a refused config shows the server's message, or the
    // network failure when there is none; a config without banks says so.
    @Test
    public void configRepliesShowTheirMessage() {
        fastPay.startPayment(new HashMap<String, String>());
        assertEquals("fastpay_network_fail", ShadowToast.getTextOfLatestToast());

        new ConfigCallback(fastPay).onResponse(failed(1, "系统繁忙"));
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        new ConfigCallback(fastPay).onResponse(failed(1, null));
        assertEquals("fastpay_network_fail", ShadowToast.getTextOfLatestToast());

        new ConfigCallback(fastPay).onResponse(new ConfigResponse());
        assertEquals("fastpay_pay_bank_num", ShadowToast.getTextOfLatestToast());
    }

    // J52: a refused pay init shows its message; a card that must be bound again asks first, and
    // the retry (PayRetryCallback) goes to the card-info request, which no server answers.
    @Test
    public void payInitRepliesShowTheirMessageOrAskToRebind() {
        new PayInitCallback(fastPay).onResponse(failed(5, "卡已过期"));
        assertEquals("卡已过期", ShadowToast.getTextOfLatestToast());
        new PayInitCallback(fastPay).onResponse(failed(5, ""));
        assertEquals("fastpay_network_fail", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Response rebind = failed(223, "请重新绑定银行卡");
        new PayInitCallback(fastPay).onResponse(rebind);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请重新绑定银行卡", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertSame(rebind, FastPay.responseCache.get());
        assertNull(ShadowToast.getTextOfLatestToast());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fastpay_pay_new_bind", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("fastpay_network_fail", ShadowToast.getTextOfLatestToast());
        assertNull(FastPay.token);
    }

    private static Response failed(int code, String message) {
        Response response = new Response();
        response.code = code;
        response.message = message;
        return response;
    }
}
