package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.syrozo.AppTest;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J47: the web page viewer, opened by the Hot page's rule button.
 */
public class WebViewActivityTest extends AppTest {

    // J47: the page given by the caller is loaded under the caller's title.
    @Test
    public void showsTheGivenPage() throws Exception {
        MainActivity main = MainScreenOpener.asVisitor();
        main.findViewById(R.id.hlistview_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://www.portal.example/rule/toutiao/index.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(screenText(page).contains("上头条"));
    }

    // J47 check: an empty url closes the viewer at once.
    @Test
    public void emptyUrlCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.launch(caller, "空白", "");
        Intent intent = shadowOf(caller).getNextStartedActivity();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
