package mm.purchasesdk.ui;

import android.os.Message;
import android.view.View;

/**
 * Handles the two title bar buttons of WebViewDialog, told apart by tag: 0 (left) goes back a
 * page, or closes the dialog on its first page; 1 (right) reloads the page.
 */
final class TitleClickListener implements View.OnClickListener {

    final WebViewDialog dialog;

    TitleClickListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Integer tag = (Integer) view.getTag();
        if (tag.intValue() == 0) {
            if (dialog.webView.canGoBack()) {
                dialog.webView.goBack();
            } else {
                close();
            }
        } else if (tag.intValue() == 1) {
            dialog.webView.reload();
        }
    }

    /**
     * Closes the dialog and, as the pay dialog's cancel does, reports code 222 with no data to the
     * callback handler as what=5.
     */
    private void close() {
        dialog.dismiss();
        if (dialog.callbackHandler != null) {
            if (dialog.purchaseRequest != null) {
                dialog.purchaseRequest.setResultCode(222);
                dialog.purchaseRequest.setResultData(null);
            }
            Message msg = dialog.callbackHandler.obtainMessage();
            msg.what = 5;
            msg.obj = dialog.purchaseRequest;
            msg.sendToTarget();
        }
    }
}
