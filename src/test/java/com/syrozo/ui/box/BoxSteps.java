package com.syrozo.ui.box;

import static com.syrozo.AppTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.Account;
import com.syrozo.AppTest;
import com.syrozo.AccountManager;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.LoginBean;
import com.syrozo.http.bean.MyBoxItemsBean;
import com.syrozo.ui.MainActivity;
import com.syrozo.util.Encrypt;
import com.tianyue.R;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps shared by the box, game centre and menu header tests: sign-in, the main menu, the next screen, list rows. */
public class BoxSteps {

    /** Signs up a new user (50 coins, 5 flowers, 5 handclaps, one 3-flower prize) as the app's sign-up does. */
    public static String signUp() throws Exception {
        String name = "bx" + Long.toString(System.nanoTime() % 10000000000L, 36);
        Account account = new Account(name);
        account.setSex(1);
        account.setNickname("盒子");
        account.setPassWord(Encrypt.md5(("box123" + name).getBytes()));
        signIn(account, true);
        return name;
    }

    /** Logs in as the login screen does. */
    public static void logIn(String name, String password) throws Exception {
        Account account = new Account(name);
        account.setPassWord(Encrypt.md5((password + name).getBytes()));
        signIn(account, false);
    }

    /** Registers (or logs in) the account through the app's call; the account then holds its session. */
    public static void signIn(Account account, boolean register) throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        BusinessController.UserListener listener = new BusinessController.UserListener() {
            @Override
            public void loginComplete(Account account, LoginBean bean) {
                result.set("ok");
            }

            @Override
            public void loginFail(Account account, SyroZoException e, BaseBean bean) {
                result.set("fail " + e);
            }
        };
        if (register) {
            BusinessController.getInstance().register(account, listener);
        } else {
            BusinessController.getInstance().login(account, listener);
        }
        waitUntil(() -> result.get() != null);
        if (!"ok".equals(result.get())) {
            throw new AssertionError(result.get());
        }
    }

    /** The main screen as the login screen opens it, switched by its side menu to the named page. */
    public static MainActivity openMainPage(String menuName) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isLogin", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.menuListView);
        clickRow(menu, menuName);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** Builds the activity the app asked to start next (checked to be type), with the intent it built. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, AppTest.nextStartedActivity(type)).setup().get();
    }

    /** The row of the list showing text, built by the list's adapter as the list would draw it. */
    public static View row(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            if (textOf(view).contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** Taps the list row showing text. */
    public static void clickRow(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            if (textOf(view).contains(text)) {
                list.performItemClick(view, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The server's coin, flower and handclap counts of the logged-in user, as "coin/flower/handclap". */
    public static String serverCounts() throws Exception {
        final AtomicReference<String> counts = new AtomicReference<String>();
        BusinessController.getInstance().getMyItems(AccountManager.getInstance().getLoginAccount(),
                new BusinessController.BoxListener() {
                    @Override
                    public void getMyItemsComplete(Account account, MyBoxItemsBean bean) {
                        counts.set(bean.coin + "/" + bean.flower + "/" + bean.handclap);
                    }
                });
        waitUntil(() -> counts.get() != null);
        return counts.get();
    }

    /** The texts shown in a view tree, one a line. */
    public static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
