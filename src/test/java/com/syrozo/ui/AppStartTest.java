/*
 * Resolves the launcher activity from the package manager's launch intent, builds it, and starts
 * the services it asked for. It waits until the Hot page's ranking strip and cover flow hold rows
 * and the push connection reports success, then prints the screen text and saves a picture.
 * writePng lays out and draws the decor view at a fixed 480x800, and the test writes the picture
 * only after both waits so the lists are not empty.
 */
package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ViewFlipper;

import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.ui.widget.FancyCoverFlow;
import com.tianyue.R;

import it.sephiroth.android.library.widget.HListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * J01, and the README's start command: the launcher activity that the manifest names is built as Android would
 * (BaseApplication.onCreate first), against the replacement servers; it prints the texts on screen and writes
 * target/start.png (the window is the picture's size).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStartTest extends AppTest {

    @Test
    public void firstStartIsAVisitorOnTheHotPage() throws Exception {
        // The class comes from whatever the manifest marks as launcher, so changing the launcher
        // activity changes what this test builds.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName only yields Class<?>, so this unchecked cast is needed to meet
        // buildActivity's type bound.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The watch is registered before the activity is built, so a connect event posted during
        // setup or service start is not missed.
        final ConnectionWatch connection = new ConnectionWatch();
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // LongPollingService only runs once this creates it, so the connection wait below depends
        // on this call.
        runStartedServices();

        assertTrue(activity instanceof MainActivity);
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.switcher)).getDisplayedChild());
        final HListView strip = (HListView) activity.findViewById(R.id.horizontalListView);
        final FancyCoverFlow coverFlow = (FancyCoverFlow) activity.findViewById(R.id.fancyCoverFlow);
        // Both adapters fill from server replies, so the main looper is run until each has rows,
        // for up to 15 seconds.
        waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getCount() > 0
                && coverFlow.getAdapter() != null && coverFlow.getAdapter().getCount() > 0);
        waitUntil(() -> connection.connected);

        System.out.println("---- screen of " + activity.getClass().getName() + " ----");
        System.out.print(screenText(activity));
        writePng(activity, "target/start.png");
    }

    /**
     * The 480x800 pixel size matches the w480dp-h800dp-mdpi qualifier, since one dp is one pixel
     * at mdpi, so the window fills the bitmap exactly.
     */
    static void writePng(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measure and layout must come before draw, or the views have no size and nothing is
        // drawn.
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
