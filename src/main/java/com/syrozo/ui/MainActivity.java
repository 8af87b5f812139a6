/*
 * Hosts the main screen: a sliding menu (MenuView inside SlidingMenuImpl) drives a ViewFlipper
 * whose six children each hold one lazily created section fragment, and mCurrentMenuType records
 * the shown section so the old fragment can be paused and the new one resumed. On create the
 * activity registers on two Otto buses. It then either verifies a stored non-visitor login with
 * the server, or goes straight to restarting the push connection and loading user data. Bus
 * handlers and server callbacks repost their work through runOnUiThread before touching views or
 * the account.
 */
package com.syrozo.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.BaseApplication;
import com.syrozo.controller.BusinessController;
import com.syrozo.controller.BusinessController.UserListener;
import com.syrozo.controller.MessagingController;
import com.syrozo.event.RefreshFansAndFriendCountEvent;
import com.syrozo.event.SpaceChangeEvent;
import com.syrozo.event.message.ChatRecordChangeEvent;
import com.syrozo.event.message.ConnectMessageServiceEvent;
import com.syrozo.event.message.LoginMessageServiceEvent;
import com.syrozo.event.message.PushNewFriendOrFansCountEvent;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.FansOrListenerBean;
import com.syrozo.http.bean.LoginBean;
import com.syrozo.socket.MessagePushController;
import com.syrozo.task.ClearMessageFromDBTask;
import com.syrozo.task.ClearMessageFromDBTask.ClearMessageTask;
import com.syrozo.ui.guide.GuideActivity;
import com.syrozo.ui.login.LoginActivity;
import com.syrozo.ui.menu.AbsMenu;
import com.syrozo.ui.menu.AbsMenu.DrawerListener;
import com.syrozo.ui.menu.MenuView;
import com.syrozo.ui.menu.MenuView.Menu;
import com.syrozo.ui.menu.MenuView.MenuListener;
import com.syrozo.ui.menu.MenuView.MenuType;
import com.syrozo.ui.menu.SlidingMenuImpl;
import com.syrozo.util.ActivitysHelper;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.ToastUtils;
import com.squareup.otto.Subscribe;
import com.tianyue.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class MainActivity extends BaseActivity implements MenuListener, ISimpleDialogListener, DrawerListener {
    /**
     * Request codes given to SimpleDialogFragment; the dialog button callbacks compare against
     * them to tell the exit dialog from the visitor dialog.
     */
    public final static int EXIT_REQUEST_CODE = 2456;
    public final static int VISTOR_REQUEST_CODE = 2457;
    private MenuView mMenuView;
    private AbsMenu mMenu;
    /**
     * Section currently shown; null only until the first show call in onCreate, and checked by
     * each showXxx method so reselecting the current section does nothing.
     */
    private MenuType mCurrentMenuType;
    /**
     * Package-private so the generated injector in this package can assign it from R.id.switcher.
     */
    @InjectView(R.id.switcher)
    ViewFlipper mViewFlipper;
    /**
     * Each is created on the first selection of its section and then kept, so any of them may
     * still be null when an event arrives.
     */
    private HotFragment mHotFragment;
    private MessagesFragment mMessagesFragment;
    private TopicFragment mTopicFragment;
    private BoxFragment mBoxFragment;
    private ContactsAndGroupFragment mContactsAndGroupFragment;
    private FindFragment mFindFragment;
    /**
     * Read once in onCreate; mUserlListener instead re-reads the account from AccountManager
     * before saving counts.
     */
    private Account mLoginAccount;
    /**
     * Seeded from the launch extra; true means the caller has just logged in, so onCreate skips
     * the server login check. checkLogin sets it to true again on success.
     */
    private boolean isLogin;

    /**
     * Starts this activity with the isLogin extra; does nothing when activity is null.
     */
    public static void launch(Activity activity, boolean isLogin) {
        if (activity != null) {
            Intent intent = new Intent(activity, MainActivity.class).putExtra("isLogin", isLogin);
            activity.startActivity(intent);
        }
    }

    /**
     * Builds a launcher-style intent that names this activity by class and carries
     * action=messages; with NEW_TASK and RESET_TASK_IF_NEEDED a running task can be brought
     * forward, and onNewIntent then switches to the messages section.
     */
    public static Intent getShowMessagesFragmentIntent() {
        Intent appIntent = new Intent(Intent.ACTION_MAIN);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        appIntent.setComponent(new ComponentName(BaseApplication.app.getPackageName(), "com.syrozo.ui.MainActivity"));
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        appIntent.putExtra("action", "messages");
        return appIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is absent, as on a launch from the home screen, which
        // sends non-visitor accounts through the login check below.
        isLogin = getIntent().getBooleanExtra("isLogin", false);

        UmengUpdateAgent.update(this);
        FeedbackAgent agent = new FeedbackAgent(getApplicationContext());
        agent.sync();

        // Both buses are needed so the @Subscribe methods below receive common and message events;
        // onDestroy unregisters from both.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
        EventBusUtil.getInstance().getMessageEventBus().register(this);

        /**
         * Init Menu
         */
        mLoginAccount = AccountManager.getInstance().getLoginAccount();
        // mLoginAccount is assumed non-null from here on, since onCreate and onClickMenuItem call
        // isVistor on it without a check.
        mMenuView = new MenuView(this);
        mMenuView.setListener(this);
        mMenuView.refresh();

        // The sliding menu wraps mMenuView; item clicks reach this activity through MenuListener
        // and drawer changes through DrawerListener.
        mMenu = new SlidingMenuImpl(this);
        mMenu.setMenu(mMenuView);
        mMenu.setDrawerListener(this);

        /**
         * Init main view
         */
        ButterKnife.inject(this);
        // mViewFlipper is only set by ButterKnife.inject just above, so these calls and
        // showHotFragment must stay after it.
        mViewFlipper.setInAnimation(this, android.R.anim.fade_in);
        mViewFlipper.setOutAnimation(this, android.R.anim.fade_out);
        // First section shown: with mCurrentMenuType still null no fragment is paused, and
        // HotFragment is then resumed.
        showHotFragment();

        // Turns on push only when it is currently off.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        if (mPushAgent.isEnabled() == false) {
            mPushAgent.enable();
        }

        MessagingController.getInstance().uncompressAssetsGifFace(mLoginAccount);
        AndroidUtil.isNetworkAvailable(this);
        // A non-visitor account that did not arrive from a fresh login is verified with the server
        // first, and checkLogin's success callback then does the same connection restart and
        // initUserData as the else branch; visitors and fresh logins do both at once.
        if (mLoginAccount.isVistor() == false && isLogin == false) {
            checkLogin();
        } else {
            MessagePushController.getInstance().restartConnect("重启连接");
            initUserData();
        }
        // Runs right after the login branch without waiting for its result, clearing stored
        // messages of target type 3 for the login account.
        clearSquareMessageTask();
    }

    /**
     * Sends this device's push registration id to the server for the account, then requests the
     * fan and listen counts, whose result arrives in mUserlListener.
     */
    private void initUserData() {
        String token = UmengRegistrar.getRegistrationId(this);
        BusinessController.getInstance().bindDevice(mLoginAccount, token);
        refreshFansAndListenerCount();
    }

    @Subscribe
    public void onEventMainThread(final ConnectMessageServiceEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isSuccess) {
                } else {

                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(final LoginMessageServiceEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isSuccess) {
                } else {
                }
            }
        });
    }

    private void clearSquareMessageTask() {
        ClearMessageTask clearTask = new ClearMessageTask();
        clearTask.account = mLoginAccount;
        clearTask.targetType = 3;
        new ClearMessageFromDBTask().execute(clearTask);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the running activity receives a new intent, such as the one from
        // getShowMessagesFragmentIntent; only action=messages is handled and any other intent
        // leaves the section unchanged.
        String action = intent.getStringExtra("action");
        if ("messages".equals(action)) {
            showMessagesFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        EventBusUtil.getInstance().getMessageEventBus().unregister(this);
    }

    /**
     * Asks the server to verify the stored login. Success marks isLogin and repeats onCreate's
     * connection restart and initUserData; loginStart posts an empty runnable.
     */
    private void checkLogin() {
        BusinessController.getInstance().checkLogin(mLoginAccount, new UserListener() {
            @Override
            public void loginStart(Account account) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void loginComplete(Account account, LoginBean result) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.isLogin = true;
                        MessagePushController.getInstance().restartConnect("重启连接");
                        MainActivity.this.initUserData();
                    }
                });
            }

            @Override
            public void loginFail(Account account, SyroZoException exception, BaseBean baseBean) {
                // Only a failure that carries a response body logs the user out; with baseBean
                // null the user stays on this screen, and user data is not loaded.
                if (baseBean != null) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the session, opens the login screen, calls closeExcept with
                            // LoginActivity, then shows a long toast.
                            BaseApplication.app.logout();
                            LoginActivity.launch(BaseApplication.app);
                            ActivitysHelper.getInstance().closeExcept(LoginActivity.class);
                            ToastUtils.show(BaseApplication.app, "登录失败请重新登录！", Toast.LENGTH_LONG);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only the exit dialog acts on its positive button: rather than finishing, it starts the
        // home screen, leaving this activity where it is.
        if (requestCode == EXIT_REQUEST_CODE) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // The visitor dialog's negative button opens the guide screen and calls closeExcept with
        // GuideActivity; the visitor dialog's positive button and the exit dialog's neutral button
        // lead to no action.
        if (requestCode == VISTOR_REQUEST_CODE) {
            GuideActivity.launch(this);
            ActivitysHelper.getInstance().closeExcept(GuideActivity.class);
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    @Override
    public void onClickMenuItem(Menu menu) {
        // Visitors cannot switch sections: each item click shows the visitor dialog instead, and
        // the menu is not closed.
        if (mLoginAccount.isVistor()) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.vistor_dialog_title)
                    .setMessage(R.string.vistor_dialog_message).setPositiveButtonText(R.string.vistor_dialog_button_right)
                    .setNegativeButtonText(R.string.vistor_dialog_button_left).setRequestCode(VISTOR_REQUEST_CODE).show();
        } else {
            // A menu type with no matching branch still reaches closeMenu without changing the
            // section.
            if (menu.type == MenuType.Hot) {
                showHotFragment();
            } else if (menu.type == MenuType.Contacts) {
                showContactsFragment();
            } else if (menu.type == MenuType.Box) {
                showBoxFragment();
            } else if (menu.type == MenuType.Messages) {
                showMessagesFragment();
            } else if (menu.type == MenuType.Find) {
                showFindFragment();
            } else if (menu.type == MenuType.Topic) {
                showTopicFragment();
            }

            closeMenu();
        }
    }

    /**
     * Each showXxx method returns if its section is already shown, creates and attaches its
     * fragment into its FrameLayout on first use, flips to a fixed ViewFlipper index, then pauses
     * the old section and resumes the new one. The indices 0 Hot, 1 Messages, 2 Topic, 3 Contacts,
     * 4 Box, 5 Find rely on the flipper's children being in that order.
     */
    private void showHotFragment() {
        if (mCurrentMenuType == MenuType.Hot) {
            return;
        }
        if (mHotFragment == null) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.layout_hot);
            // Empties the container before the fragment is placed into it on first use.
            layout.removeAllViews();
            mHotFragment = HotFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.layout_hot, mHotFragment);
            transaction.commit();
        }
        mViewFlipper.setDisplayedChild(0);

        // The pause must run before mCurrentMenuType changes, because it dispatches on the old
        // type, and the resume after; for example Hot to Messages pauses mHotFragment, then
        // resumes mMessagesFragment.
        setLastFragmentPause();
        mCurrentMenuType = MenuType.Hot;
        setLastFragmentResume();
    }

    private void showMessagesFragment() {
        if (mCurrentMenuType == MenuType.Messages) {
            return;
        }
        if (mMessagesFragment == null) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.layout_messages);
            layout.removeAllViews();
            mMessagesFragment = MessagesFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.layout_messages, mMessagesFragment);
            // Unlike the other sections this uses commitAllowingStateLoss, so showing messages
            // from onNewIntent after the state has been saved does not throw
            // IllegalStateException.
            transaction.commitAllowingStateLoss();
        }
        mViewFlipper.setDisplayedChild(1);

        setLastFragmentPause();
        mCurrentMenuType = MenuType.Messages;
        setLastFragmentResume();
    }

    private void showTopicFragment() {
        if (mCurrentMenuType == MenuType.Topic) {
            return;
        }
        if (mTopicFragment == null) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.layout_topic);
            layout.removeAllViews();
            mTopicFragment = TopicFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.layout_topic, mTopicFragment);
            transaction.commit();
        }
        mViewFlipper.setDisplayedChild(2);

        setLastFragmentPause();
        mCurrentMenuType = MenuType.Topic;
        setLastFragmentResume();
    }

    private void showContactsFragment() {
        if (mCurrentMenuType == MenuType.Contacts) {
            return;
        }
        if (mContactsAndGroupFragment == null) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.layout_contacts);
            layout.removeAllViews();
            mContactsAndGroupFragment = ContactsAndGroupFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.layout_contacts, mContactsAndGroupFragment);
            transaction.commit();
        }
        mViewFlipper.setDisplayedChild(3);

        setLastFragmentPause();
        mCurrentMenuType = MenuType.Contacts;
        setLastFragmentResume();
    }

    private void showBoxFragment() {
        if (mCurrentMenuType == MenuType.Box) {
            return;
        }
        if (mBoxFragment == null) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.layout_box);
            layout.removeAllViews();
            mBoxFragment = BoxFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.layout_box, mBoxFragment);
            transaction.commit();
        }
        mViewFlipper.setDisplayedChild(4);

        setLastFragmentPause();
        mCurrentMenuType = MenuType.Box;
        setLastFragmentResume();
    }

    private void showFindFragment() {
        if (mCurrentMenuType == MenuType.Find) {
            return;
        }
        if (mFindFragment == null) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.layout_find);
            layout.removeAllViews();
            mFindFragment = FindFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.layout_find, mFindFragment);
            transaction.commit();
        }
        mViewFlipper.setDisplayedChild(5);

        setLastFragmentPause();
        mCurrentMenuType = MenuType.Find;
        setLastFragmentResume();
    }

    /**
     * Pauses the fragment of the current type without a null check, which holds because a type is
     * only stored after its showXxx has created that fragment; does nothing before the first
     * section is shown.
     */
    private void setLastFragmentPause() {
        if (mCurrentMenuType == null) {
            return;
        }
        switch (mCurrentMenuType) {
        case Hot:
            mHotFragment.onFragmentPause();
            break;
        case Contacts:
            mContactsAndGroupFragment.onFragmentPause();
            break;
        case Topic:
            mTopicFragment.onFragmentPause();
            break;
        case Messages:
            mMessagesFragment.onFragmentPause();
            break;
        case Box:
            mBoxFragment.onFragmentPause();
            break;
        case Find:
            mFindFragment.onFragmentPause();
            break;
        }
    }

    /**
     * Counterpart of setLastFragmentPause that resumes the fragment of the current type.
     */
    private void setLastFragmentResume() {
        if (mCurrentMenuType == null) {
            return;
        }
        switch (mCurrentMenuType) {
        case Hot:
            mHotFragment.onFragmentResume();
            break;
        case Contacts:
            mContactsAndGroupFragment.onFragmentResume();
            break;
        case Topic:
            mTopicFragment.onFragmentResume();
            break;
        case Messages:
            mMessagesFragment.onFragmentResume();
            break;
        case Box:
            mBoxFragment.onFragmentResume();
            break;
        case Find:
            mFindFragment.onFragmentResume();
            break;
        }
    }

    /**
     * Drawer helpers that MainActivityChildFragment calls to control the menu from inside a
     * section.
     */
    protected boolean isMenuShowing() {
        return mMenu.isMenuShowing();
    }

    protected void closeMenu() {
        mMenu.closeMenu();
    }

    protected void openMenu() {
        mMenu.openMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves directly: with the menu closed it opens it, with the menu open it asks
        // to exit, and only that dialog's positive button goes to the home screen. The key is
        // consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMenu.isMenuShowing() == false) {
                // 打开菜单
                openMenu();
            } else {
                // 退出程序
                SimpleDialogFragment.createBuilder(getContext(), getSupportFragmentManager()).setRequestCode(EXIT_REQUEST_CODE)
                        .setTitle("提示").setMessage("真的要退出快乐营么？").setPositiveButtonText("确定").setNeutralButtonText("取消").show();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Redraws the menu when a SpaceChangeEvent arrives.
     */
    @Subscribe
    public void onEventMainThread(final SpaceChangeEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMenuView.refresh();
            }
        });
    }

    /**
     * Shows the pushed new-fan count in the menu at once, then requests fresh totals from the
     * server.
     */
    @Subscribe
    public void onEventMainThread(final PushNewFriendOrFansCountEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMenuView.refreshFansNewCount(event.newCount);
                refreshFansAndListenerCount();
            }
        });
    }

    /**
     * Refreshes unread counts in each section created so far, skipping those still null, reloads
     * the message list, and redraws the menu.
     */
    @Subscribe
    public void onEventMainThread(final ChatRecordChangeEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMessagesFragment != null) {
                    mMessagesFragment.refreshMessageCount();
                    mMessagesFragment.reLoadMessageData();
                }
                if (mHotFragment != null) {
                    mHotFragment.refreshMessageCount();
                }
                if (mBoxFragment != null) {
                    mBoxFragment.refreshMessageCount();
                }
                if (mContactsAndGroupFragment != null) {
                    mContactsAndGroupFragment.refreshMessageCount();
                }
                if (mFindFragment != null) {
                    mFindFragment.refreshMessageCount();
                }
                mMenuView.refresh();
            }
        });
    }

    /**
     * Only the fan/listen count callback is overridden. It re-reads the login account, stores fans
     * and attention (as the listen count) into it, saves it back, then redraws the menu counts.
     */
    private UserListener mUserlListener = new BusinessController.UserListener() {
        @Override
        public void getFansOrListenerComplete(Account account, final FansOrListenerBean result) {
            MainActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Account mAccuont = AccountManager.getInstance().getLoginAccount();
                    mAccuont.setFansNum(result.fans);
                    mAccuont.setListenNum(result.attention);
                    AccountManager.getInstance().saveLoginAccount(mAccuont);
                    MainActivity.this.mMenuView.refreshFansOrListenerNewCount();
                }
            });

        }
    };

    /**
     * Requests counts for the login account with a fixed argument of 3; the result is delivered to
     * mUserlListener.
     */
    private void refreshFansAndListenerCount() {
        BusinessController.getInstance().getFansOrListenerCount(mLoginAccount, 3, mUserlListener);
    }

    /**
     * Lets other screens trigger a new fan and listen count request.
     */
    @Subscribe
    public void onEventMainThread(final RefreshFansAndFriendCountEvent event) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshFansAndListenerCount();
            }
        });
    }

    /**
     * The menu is refreshed on each drawer open so its counts follow the latest account state.
     */
    @Override
    public void onDrawerOpened() {
        mMenuView.refresh();
    }

    @Override
    public void onDrawerClosed() {
    }
}
