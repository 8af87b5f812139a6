package mm.purchasesdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of WebViewDialog's web view: a page's JavaScript alert is shown as a dialog over
 * the web page dialog, and the page goes on once it is confirmed.
 */
public class PayWebChromeClient extends WebChromeClient {

    private final WebViewDialog dialog;

    public PayWebChromeClient(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(dialog.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        result.confirm();
                    }
                })
                .show();
        return true;
    }
}
