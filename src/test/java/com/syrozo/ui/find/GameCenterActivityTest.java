/*
 * Tests the game centre's download flow against the SD-card check, wifi change broadcasts and an
 * unreachable URL. Setup deletes earlier APK files, signs up, opens the game centre from the Find
 * page and waits for the list to show a known game. Tests tap a row's download button through tap,
 * which also confirms an alert dialog if one is showing. Success is read from installer intents:
 * installPositions drains the started activities and keeps the position extra of each APK install
 * intent in a set shared by its calls within one test.
 */
package com.syrozo.ui.find;

import static com.syrozo.ui.box.BoxSteps.next;
import static com.syrozo.ui.box.BoxSteps.openMainPage;
import static com.syrozo.ui.box.BoxSteps.row;
import static com.syrozo.ui.box.BoxSteps.signUp;
import static com.syrozo.ui.box.BoxSteps.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.AppTest;
import com.syrozo.ui.MainActivity;
import com.tianyue.R;

import example.filedownload.pub.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class GameCenterActivityTest extends AppTest {

    /**
     * These fields hold the last opened game centre. openGameCentre reassigns both when a test
     * calls it again midway.
     */
    private GameCenterActivity games;
    private ListView list;

    @Before
    public void openGameCentre() throws Exception {
        // Earlier runs may leave APKs in the download folder, and deleting them keeps an old file
        // from passing for this run's download. The failure test checks that game1.apk is absent.
        // listFiles returns null when the folder does not exist, which the loop condition guards.
        File[] old = new File(Utils.APK_ROOT).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        signUp();
        MainActivity main = openMainPage("发  现");
        main.findViewById(R.id.ll_grame_cancer).performClick();
        games = next(GameCenterActivity.class);
        list = ((PullToRefreshListView) games.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        // Waiting for a named row means the list has been filled before any test taps it.
        waitUntil(() -> row(list, "萌星跑酷") != null);
    }

    // J38: without an SD card the download is refused; with one it completes, the installer opens, the server
    // counts the download, and once the package is added the row offers to start the game.
    @Test
    public void gameIsDownloadedInstalledAndCounted() throws Exception {
        String before = textOf(row(list, "萌星消消乐"));
        tapDownload("萌星消消乐");
        // Until the storage state is set to mounted below, the download is refused with this
        // toast.
        assertEquals("未发现SD卡", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapDownload("萌星消消乐");
        // The installer intent carries the row position as an extra, and 0 is the first row, the
        // game tapped here.
        waitUntil(() -> installPositions().contains(0));
        assertTrue(textOf(row(list, "萌星消消乐")).contains("安装"));

        // This pulls the number from the row's "<n>次下载" line captured before the download; (?s)
        // lets .* span lines. For example, "萌星消消乐\n120次下载\n下载" gives 120, so the reopened list
        // must show 121.
        int count = Integer.parseInt(before.replaceAll("(?s).*\n(\\d+)次下载.*", "$1"));
        // Reopening the screen reloads the list, so the shown count comes back from the server
        // rather than from the old row.
        games.finish();
        openGameCentre();
        waitUntil(() -> textOf(row(list, "萌星消消乐")).contains((count + 1) + "次下载"));

        // A package with this name is registered with the shadow package manager and
        // ACTION_PACKAGE_ADDED is broadcast, so a receiver listening for it can switch the row to
        // its start label.
        PackageInfo game = new PackageInfo();
        game.packageName = "example.game.one";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:example.game.one")));
        waitUntil(() -> textOf(row(list, "萌星消消乐")).contains("启动"));
    }

    // J38 receivers: wifi drops before two downloads run (both paused), wifi returns and each resumed
    // download reports to its own row: both finish and open the installer for their own position.
    @Test
    public void pausedDownloadsResumeOnTheirOwnRows() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Runnable> held = new ArrayList<Runnable>();
        // Tasks handed to AsyncTask are only added to held and never run, so both downloads are
        // queued but not started when wifi drops.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            tapDownload("萌星消消乐");
            tapDownload("萌星跑酷");
            setWifi(false);
            waitUntil(() -> true);
            // From here new AsyncTasks run on a real thread pool, so the downloads resumed after
            // wifi returns actually execute.
            ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
            setWifi(true);
            waitUntil(() -> installPositions().size() == 2);
        } finally {
            // The executor override is reset in finally, so it does not outlive this test even
            // when an assertion fails.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Exactly two tasks were held, one per tap; the downloads resumed later went to the pool,
        // not to this list.
        assertEquals(2, held.size());
        assertTrue(textOf(row(list, "萌星消消乐")).contains("安装"));
        assertTrue(textOf(row(list, "萌星跑酷")).contains("安装"));
    }

    // J38: a download that fails on the network gives the shown row its download button back, to try again.
    @Test
    public void failedDownloadOffersItAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The mGameBeanList and mGameListItemAdapter fields are static. Changing the first game's
        // URL and notifying the adapter makes the rows rebind with a URL whose host cannot be
        // reached.
        GameCenterActivity.mGameBeanList.get(0).download_url = "http://unreachable.host.example/apk/game1.apk";
        GameCenterActivity.mGameListItemAdapter.notifyDataSetChanged();
        waitUntil(() -> true);
        View shown = null;
        // Only the list's current child views are searched, so the button tapped is the one on
        // screen. If no child shows the game, shown stays null and the test fails at the next
        // line.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains("萌星消消乐")) {
                shown = list.getChildAt(i);
            }
        }
        Button button = (Button) shown.findViewById(R.id.game_down_btn);
        tap(button);
        // The test passes once the button is visible again and no game1.apk is left in the
        // download folder.
        waitUntil(() -> button.getVisibility() == View.VISIBLE && !new File(Utils.APK_ROOT, "game1.apk").exists());
        assertEquals("下载", button.getText().toString());
    }

    /**
     * Each installPositions call consumes the started intents it reads, so this set keeps the
     * positions seen on earlier calls. JUnit creates a new instance per test, so the set starts
     * empty each time.
     */
    private final Set<Integer> installs = new HashSet<Integer>();

    /** The list positions the system installer has been opened for so far. */
    private Set<Integer> installPositions() {
        Intent intent;
        // getNextStartedActivity removes the intent it returns, so the loop drains the queue, and
        // intents that are not installer intents are dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if ("application/vnd.android.package-archive".equals(intent.getType())) {
                installs.add(intent.getIntExtra("position", -1));
            }
        }
        return installs;
    }

    /** Taps the game's download button, confirming the no-wifi question if it is asked. */
    private void tapDownload(String game) throws Exception {
        tap(row(list, game).findViewById(R.id.game_down_btn));
    }

    private static void tap(View button) throws Exception {
        button.performClick();
        waitUntil(() -> true);
        // The positive button is pressed only when the latest dialog is an alert that is still
        // showing, so a dismissed dialog from an earlier tap is not pressed again.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> true);
        }
    }

    /** Wifi connects or drops, and the system announces the change. */
    private static void setWifi(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        // The arguments are the state, type TYPE_WIFI, subtype 0, isAvailable true and isConnected
        // following the argument.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Receivers only react to this broadcast; setting the network info alone sends no notice.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
