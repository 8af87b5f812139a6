/*
 * Routes clicks on a pay dialog's buttons, by view id, to the main pay path, the alternate pay
 * path, or cancellation.
 */
package mm.purchasesdk.c;

import android.os.Message;
import android.view.View;

/**
 * 按钮点击事件监听
 *
 */
final class ButtonClickListener implements View.OnClickListener
{
    final PayDialog dialog;

    ButtonClickListener(PayDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * 按钮单击事件
     */
    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case 3:
            // Each pay path runs only if the dialog reports it ready; otherwise the click is
            // ignored.
            if (dialog.isPayReady())
            {
                dialog.preparePay();
                PayDialog.showPayView(dialog, view);
                dialog.startPay();
            }
            break;

        case 4:
            if (dialog.isAltPayReady())
            {
                dialog.startAltPay();
            }
            break;

        case 5://取消支付
            // Cancelling resets PayState, closes the dialog, marks the request with result 222 and
            // no data, then notifies the callback handler with code 5.
            PayState.status = 0;
            dialog.dismiss();
            dialog.request.setResultCode(222);
            dialog.request.setResultData(null);

            Message msgFail = dialog.callbackHandler.obtainMessage();
            msgFail.what = 5;
            msgFail.obj = dialog.request;
            msgFail.sendToTarget();
            break;

        default:
            break;
        }

    }

}
