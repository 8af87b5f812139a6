/*
 * Binds the two views WebViewActivity needs, looking each up in the source by resource id and
 * casting it into its field; reset clears both fields again.
 */
package com.syrozo.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class WebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewActivity target, Object source) {
    View view;
    // The third argument names the target field, so a failed lookup can report which field it was
    // for.
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = (TwoImageActionBar) view;
  }

  public static void reset(WebViewActivity target) {
    target.mWebView = null;
    target.mActionBar = null;
  }
}
