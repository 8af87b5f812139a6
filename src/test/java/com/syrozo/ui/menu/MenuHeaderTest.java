package com.syrozo.ui.menu;

import static com.syrozo.AccountSteps.recordRequests;
import static com.syrozo.AccountSteps.reply;
import static com.syrozo.AccountSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.controller.BusinessController;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.box.BoxSteps;
import com.syrozo.util.Encrypt;
import com.tianyue.R;

import org.json.JSONObject;

import org.junit.Test;

public class MenuHeaderTest extends AppTest {

    // J09: the menu header shows the VIP user's name, level and crown, the fans / listeners counts from
    // /attention/count; when another user follows, push 11019 puts a badge on the fans count and the count goes up
    @Test
    public void headerShowsAccountCountsAndNewFans() throws Exception {
        Account fan = registerFan();
        recordRequests();
        ConnectionWatch connection = new ConnectionWatch();
        MainActivity main = logInAndOpenMain("star_lily", "star123");
        runStartedServices();
        waitUntil(() -> connection.connected && sent("/attention/count"));
        main.findViewById(R.id.layout_hot).findViewById(R.id.left_image).performClick();

        View header = main.findViewById(R.id.simpleSpaceView);
        TextView fans = (TextView) header.findViewById(R.id.fans);
        TextView listeners = (TextView) header.findViewById(R.id.feedback);
        JSONObject counts = new JSONObject(reply("/attention/count"));
        waitUntil(() -> fans.getText().toString().equals(counts.getString("fans")));
        assertEquals(counts.getString("attention"), listeners.getText().toString());
        assertEquals("莉莉", ((TextView) header.findViewById(R.id.name)).getText().toString());
        Account lily = AccountManager.getInstance().getLoginAccount();
        assertEquals("Lv" + lily.getLevel(), ((TextView) header.findViewById(R.id.level_txt)).getText().toString());
        assertEquals(lily.getLevelName(), ((TextView) header.findViewById(R.id.fans_level_name)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.icon_crown).getVisibility());
        int fansBefore = Integer.parseInt(fans.getText().toString());

        // the fan follows 莉莉 from another phone: the same app code, sent with the fan's session
        AccountManager.getInstance().saveLoginAccount(fan);
        BusinessController.getInstance().addFriend(fan, 20001, null);
        AccountManager.getInstance().saveLoginAccount(lily);

        waitUntil(() -> badge(fans) != null && fans.getText().toString().equals(String.valueOf(fansBefore + 1)));
        assertTrue(Integer.parseInt(badge(fans).getText().toString()) >= 1);
    }

    /** The red count label MessageCountManager shows over the view, or null while none is shown. */
    private static TextView badge(TextView view) {
        if (!(view.getParent() instanceof FrameLayout)) {
            return null;
        }
        ViewGroup holder = (ViewGroup) view.getParent();
        View label = holder.getChildAt(holder.getChildCount() - 1);
        return label != view && label.getVisibility() == View.VISIBLE ? (TextView) label : null;
    }

    /** Registers a new user through the app's register call; the account then holds its session. */
    private static Account registerFan() throws Exception {
        String name = "fan" + (System.currentTimeMillis() % 100000000L);
        Account fan = new Account(name);
        fan.setNickname("小粉丝");
        fan.setSex(1);
        fan.setPassWord(Encrypt.md5(("fan123" + name).getBytes()));
        BoxSteps.signIn(fan, true);
        return fan;
    }
}
