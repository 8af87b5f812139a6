/*
 * Opens the personalisation page from the own-space screen of a freshly registered user and checks
 * what it shows from the server. That covers the level name and image, the first crown count with
 * its toast when the count is 0, and the honor grid. Tapping the single honor wears it, and
 * tapping it again removes it. Each state is checked on the grid's selection mark and on the
 * server record; the worn state is also checked in the local account.
 */
package com.syrozo.ui.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrozo.AccountManager;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditMySpaceHeadLineActivityTest extends SpaceAppTest {

    // J28: the personalisation page shows the level name and image, the crown counts of
    // /main/myTopRecord (a crown with count 0 toasts, J32's check), and wears / removes an honor with /honor/addHonor.
    @Test
    public void showsLevelAndWearsAnHonor() throws Exception {
        String name = uniqueName();
        int uid = registerOnServer(name, "pass123", "个性化").get("uid").getAsInt();
        Activity main = logInAndOpenMain(name, "pass123");
        MySpaceActivity space = open(main, menuHeader(main).findViewById(R.id.usericon));
        EditMySpaceHeadLineActivity page = open(space, space.findViewById(R.id.ll_headline));

        assertEquals("萌新", ((TextView) page.findViewById(R.id.myspace_fans_level_tv)).getText().toString());
        ImageView level = (ImageView) page.findViewById(R.id.myspace_fans_level_image);
        // The level image is set some time after the page opens, so the test waits for a drawable
        // instead of checking at once.
        waitUntil(() -> level.getDrawable() != null);
        TextView crowns1 = (TextView) page.findViewById(R.id.myspace_crown1_tv);
        // The crown count comes from /main/myTopRecord; for a new user it is 0, which is what
        // makes the tap below show a toast.
        waitUntil(() -> "0".equals(crowns1.getText().toString()));
        page.findViewById(R.id.myspace_crown1_image).performClick();
        assertEquals("没有得过皇冠，就还没有海报哦~", ShadowToast.getTextOfLatestToast());

        GridView honors = (GridView) page.findViewById(R.id.headline_honer_gridview);
        // The grid creates its item views only when laid out, so layout() is needed before
        // getChildCount can see the honor.
        layout(page);
        assertEquals(1, honors.getChildCount());
        assertEquals(View.GONE, worn(honors));
        // The item click on position 0 acts as a tap on the first honor and toggles whether it is
        // worn.
        honors.performItemClick(honors.getChildAt(0), 0, 0);
        waitUntil(() -> worn(honors) == View.VISIBLE);
        assertEquals(1, wear(uid));
        assertEquals(1, AccountManager.getInstance().getLoginAccount().getHonor().get(0).wear);

        honors.performItemClick(honors.getChildAt(0), 0, 0);
        waitUntil(() -> worn(honors) == View.GONE);
        assertEquals(0, wear(uid));
    }

    /**
     * Gives the visibility of the first grid item's selection mark: VISIBLE while the honor is
     * worn, GONE while not.
     */
    private static int worn(GridView honors) {
        return honors.getChildAt(0).findViewById(R.id.honor_select).getVisibility();
    }

    /**
     * Reads the wear flag of the user's first honor from the server record: 1 when worn, 0 when
     * not.
     */
    private static int wear(int uid) throws Exception {
        return serverUser(uid).getAsJsonArray("honors").get(0).getAsJsonObject().get("wear").getAsInt();
    }
}
