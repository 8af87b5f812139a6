package mm.purchasesdk.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * Stand-in for the MM purchase SDK's web view client of its web page dialog. The billing pages
 * and their pay-result addresses are not rebuilt, so this client reports no result: it keeps
 * pages in the dialog's web view and shows the dialog's progress bar while a page loads (it is
 * taken out of the layout when the page has finished and put back for the next page).
 */
public class PayWebViewClient extends WebViewClient {

    private final WebViewDialog dialog;

    /** Where the progress bar goes when it has to be added back to the layout. */
    private final RelativeLayout.LayoutParams progressParams;

    public PayWebViewClient(WebViewDialog dialog, RelativeLayout.LayoutParams progressParams) {
        this.dialog = dialog;
        this.progressParams = progressParams;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (dialog.progressBar.getParent() == null) {
            dialog.rootLayout.addView(dialog.progressBar, progressParams);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        dialog.rootLayout.removeView(dialog.progressBar);
    }
}
