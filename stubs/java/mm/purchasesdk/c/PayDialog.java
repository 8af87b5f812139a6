package mm.purchasesdk.c;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import mm.purchasesdk.PurchaseRequest;

/**
 * Stand-in for the MM purchase SDK's payment dialog. Its payment channels are not rebuilt: the
 * dialog shows the pay (id 3), alternative pay (id 4) and cancel (id 5) buttons, handled by the
 * SDK's ButtonClickListener, but it is never ready to pay, so no payment is ever started or
 * completed. Cancel works as the SDK wrote it (code 222 to callbackHandler).
 */
public class PayDialog extends Dialog {

    /** The request this dialog pays for. */
    PurchaseRequest request;

    /** Receives the dialog's result messages. */
    Handler callbackHandler;

    public PayDialog(Context context, PurchaseRequest request, Handler callbackHandler) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.request = request;
        this.callbackHandler = callbackHandler;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ButtonClickListener listener = new ButtonClickListener(this);
        addButton(layout, 3, "确认支付", listener);
        addButton(layout, 4, "其他方式支付", listener);
        addButton(layout, 5, "取消", listener);
        setContentView(layout);
    }

    private static void addButton(LinearLayout layout, int id, String text, View.OnClickListener listener) {
        Button button = new Button(layout.getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** No payment channel is rebuilt, so the dialog is never ready to pay. */
    boolean isPayReady() {
        return false;
    }

    /** No alternative payment channel is rebuilt either. */
    boolean isAltPayReady() {
        return false;
    }

    /** Not reached (never ready); there is nothing to prepare. */
    void preparePay() {
    }

    /** Not reached (never ready); there is no payment view. */
    static void showPayView(PayDialog dialog, View view) {
    }

    /** Not reached (never ready); no payment can start. */
    void startPay() {
    }

    /** Not reached (never ready); no payment can start. */
    void startAltPay() {
    }
}
