/*
 * Builds the hot screen, which has a horizontal list of hot topics or hot users, an auto-advancing
 * cover flow of featured actions and four fixed function buttons. init starts three
 * BusinessController requests that share one listener, and each result callback hands its work to
 * runOnUiThread, caches its bean and redraws only its own part. The action-bar tabs set
 * mDisplayMode, and the horizontal adapter, the click handler and the list refresh methods all
 * read it, so the item list must be rebuilt whenever the mode changes. A Timer task moves the
 * cover flow one step every 4 s, and the isDrag flag, set by touches and cleared 5 s after the
 * finger lifts, holds those steps back. onResume and onPause start and stop the timer task, and
 * onDestroy ends the Timer.
 */
package com.syrozo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseApplication;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ConfigActionBean;
import com.syrozo.http.bean.CurrentTopicBannerBean;
import com.syrozo.http.bean.CurrentTopicBean;
import com.syrozo.http.bean.CurrentTopicGuestBean;
import com.syrozo.http.bean.HotConfigActionsListBean;
import com.syrozo.http.bean.HotTopicBean;
import com.syrozo.http.bean.HotTopicListBean;
import com.syrozo.http.bean.HotUserBean;
import com.syrozo.http.bean.HotUserListBean;
import com.syrozo.http.bean.IsJoinGroupTopicBean;
import com.syrozo.ui.message.GroupMessageActivity;
import com.syrozo.ui.message.SquareMessageActivity;
import com.syrozo.ui.space.MySpaceActivity;
import com.syrozo.ui.space.OtherSpaceActivity;
import com.syrozo.ui.topic.GroupListActivity;
import com.syrozo.ui.widget.FancyCoverFlow;
import com.syrozo.ui.widget.FancyCoverFlowAdapter;
import com.syrozo.ui.widget.UserIconView;
import com.syrozo.ui.widget.actionbar.TwoImageTabTitleActionBar;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.MessageCountManager;
import com.syrozo.util.NetworkUtil;
import com.syrozo.util.SyroZoUtil;
import com.syrozo.util.StringUtil;
import com.syrozo.util.ToastUtils;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ProgressDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for both action-bar tabs and the four config-action buttons, and as
 * the cancel listener for simple dialogs.
 */
public class HotFragment extends MainActivityChildFragment implements View.OnClickListener, ISimpleDialogCancelListener {
    /**
     * Set to false just before each join-group request and to true by onCancelled. While it is
     * true, the join-group complete and fail callbacks skip all their UI work.
     */
    public boolean isCancelIsJoinGroup;
    @InjectView(R.id.pull_to_refresh_listview)
    PullToRefreshScrollView mPullToRefreshScrollView;
    @InjectView(R.id.action_bar)
    TwoImageTabTitleActionBar mActionBar;
    @InjectView(R.id.horizontalListView)
    HListView mHorizontalListView;
    @InjectView(R.id.hlistview_button)
    ImageView mHListViewImageButton;
    @InjectView(R.id.imageView1)
    ImageView mFloat1;
    @InjectView(R.id.imageView2)
    ImageView mFloat2;
    @InjectView(R.id.imageView11)
    ImageView mFloat11;
    @InjectView(R.id.imageView10)
    ImageView mFloat4;
    @InjectView(R.id.imageView9)
    ImageView mFloat5;
    @InjectView(R.id.imageView8)
    ImageView mFloat6;
    @InjectView(R.id.fancyCoverFlow)
    FancyCoverFlow mFancyCoverFlow;
    @InjectView(R.id.config_action_1)
    ImageView mConfigAction1;
    @InjectView(R.id.config_action_2)
    ImageView mConfigAction2;
    @InjectView(R.id.config_action_3)
    ImageView mConfigAction3;
    @InjectView(R.id.config_action_4)
    ImageView mConfigAction4;
    /**
     * Backing list of HorizontalListViewAdapter. It holds HotTopicBean or HotUserBean objects
     * depending on which refresh method rebuilt it last.
     */
    private final List<HorizontalListViewItem> mHorizontalListViewItems = new ArrayList<>();
    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    private HotTopicListBean mHotTopicListBean;
    private HotUserListBean mHotUserListBean;
    /**
     * Read by getView, getItemViewType and the item click handler to decide how item.object is
     * cast. Only the tab clicks in onClick change it, and they rebuild the list at once to keep it
     * matched.
     */
    private int mDisplayMode = 0;//0主题 1精英
    /**
     * One Timer serves the fragment's whole life: resetTimer and cancelTimer only swap its task,
     * and onDestroy cancels the Timer itself, after which it cannot schedule again.
     */
    private Timer mTimer = new Timer();
    /**
     * The distinct hotList actions. CoverFlowAdapter shows them repeated many times over.
     */
    private final List<ConfigActionBean> mCoverFlowItems = new ArrayList<>();
    private CoverFlowAdapter mCoverFlowAdapter;
    /**
     * Square size computed in onActivityCreated and applied to every cover flow item view when it
     * is first inflated.
     */
    private FancyCoverFlow.LayoutParams mCoverFlowItemLayoutParam;
    private LayoutInflater mLayoutInflater;
    /**
     * The current auto-advance task. It is null until the first resetTimer, which is why
     * cancelTimer checks for null.
     */
    private TimerTask mTimerTask;
    private HotConfigActionsListBean mHotConfigActionsListBean;
    /**
     * Raw adapter position of the last selection, in the repeated position range rather than a
     * bean index. getCoverFlowItem compares its index against this value to decide whether the
     * label shows.
     */
    private int mLastSelection;
    private Account mLoginAccount;
    /**
     * Progress dialog shown by isJoinTopicGroupStart. It is dismissed by the complete or fail
     * callback unless the join check was cancelled.
     */
    private DialogFragment mDialogFragment;
    /**
     * Receives the result of isJoinTopicGroup started by a topic tap. Each callback first checks
     * getActivity so that nothing runs on a detached fragment.
     */
    BusinessController.TopicListener mTopicListener = new BusinessController.TopicListener() {

        @Override
        public void isJoinTopicGroupStart(Account account) {
            if (getActivity() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the dialog reference so the later complete or fail callback can
                        // dismiss this same instance.
                        mDialogFragment = ProgressDialogFragment.createBuilder(getApplicationContext(), getFragmentManager()).setCancelableOnTouchOutside(false).setMessage(R.string.dialog_waitting).show();
                    }
                });
            }
        }

        @Override
        public void isJoinTopicGroupComplete(Account account, final IsJoinGroupTopicBean bean, final int uid) {
            if (getActivity() != null && !isCancelIsJoinGroup) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialogFragment.dismiss();
                        // If the response carries a group with a positive id, its group chat opens
                        // with that group's name and icon. Otherwise the group list opens for the
                        // topic uid passed back with the callback.
                        if (bean.group != null && bean.group.id > 0) {
                            GroupMessageActivity.launch(HotFragment.this.getActivity(), bean.group.id, bean.group.name, bean.group.icon);
                        } else {
                            GroupListActivity.launch(HotFragment.this.getActivity(), uid);
                        }
                    }
                });
            }
        }

        @Override
        public void isJoinTopicGroupFail(Account account, SyroZoException e) {
            if (getActivity() != null && !isCancelIsJoinGroup) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialogFragment.dismiss();
                    }
                });
            }
        }
    };


    /**
     * True while a finger is down or moving on the cover flow, and for 5 s after it lifts. While
     * it is set, the timer task leaves the selection alone.
     */
    private boolean isDrag;

    private final Handler mDragHandler = new Handler();

    /**
     * Posted 5000 ms after a touch ends and removed again by the next down or move, so only a
     * quiet period of a full 5 s clears isDrag.
     */
    private final Runnable mClearDragRunnable = new Runnable() {
        @Override
        public void run() {
            isDrag = false;
        }
    };

    /**
     * Receives the three init results. The start callbacks and the user and config-action fail
     * callbacks only check getActivity and do nothing else.
     */
    BusinessController.CommonListener mCommonListener = new BusinessController.CommonListener() {
        @Override
        public void getHotTopicsStart(Account account) {
            if (getActivity() == null) {
                return;
            }
        }

        @Override
        public void getHotTopicsComplete(Account account, final HotTopicListBean hotTopicListBean) {
            if (getActivity() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the topics request ends the pull-to-refresh spinner, on both
                        // success and failure. The users and config-action results do not touch
                        // it.
                        mPullToRefreshScrollView.onRefreshComplete();
                        // The bean is cached even while users are shown, so tapping the topics tab
                        // later redraws from it without a new request.
                        mHotTopicListBean = hotTopicListBean;
                        if (mDisplayMode == 0) {
                            refreshHotTopicsList();
                        }

                    }
                });
            }
        }

        @Override
        public void getHotTopicsFail(Account account, SyroZoException e) {
            if (getActivity() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshScrollView.onRefreshComplete();
                    }
                });
            }
        }

        @Override
        public void getHotUsersStart(Account account) {
            if (getActivity() == null) {
                return;
            }
        }

        @Override
        public void getHotUsersComplete(Account account, final HotUserListBean hotUserListBean) {
            if (getActivity() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cached whatever the mode, so the users tab can show it later. The list
                        // redraws now only if users are on screen.
                        mHotUserListBean = hotUserListBean;
                        if (mDisplayMode == 1) {
                            refreshHotUsersList();
                        }
                    }
                });
            }
        }

        @Override
        public void getHotUsersFail(Account account, SyroZoException e) {
            if (getActivity() == null) {
                return;
            }
        }

        @Override
        public void getHotConfigActionsStart(Account account) {
            if (getActivity() == null) {
                return;
            }
        }

        @Override
        public void getHotConfigActionsComplete(Account account, final HotConfigActionsListBean hotConfigActionsListBean) {
            if (getActivity() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Config actions do not depend on the tab, so every result refreshes the
                        // cover flow, the function buttons and the timer.
                        mHotConfigActionsListBean = hotConfigActionsListBean;
                        refreshHotConfigActionsList();
                    }
                });
            }
        }

        @Override
        public void getHotConfigActionsFail(Account account, SyroZoException e) {
            if (getActivity() == null) {
                return;
            }
        }

    };

    /**
     * Returns a fresh instance with no arguments bundle attached.
     */
    public static HotFragment newInstance() {
        return new HotFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching (false), and ButterKnife.inject must run on the result before
        // onActivityCreated touches any injected view.
        View rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_hot, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Caches the login account that init and the click handlers read, and also publishes it to
        // BaseApplication.mAccount.
        mLoginAccount = AccountManager.getInstance().getLoginAccount();
        BaseApplication.mAccount = mLoginAccount;
        // getView uses this inflater, so it has to be set before the list adapter is attached
        // below.
        mLayoutInflater = LayoutInflater.from(getContext());
        mActionBar.setLeftImage(R.drawable.actionbar_menu);
        mActionBar.setLeftImageOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isMenuShowing()) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        // Both tabs route to this fragment's onClick, which tells them apart by the action bar's
        // tab ids.
        mActionBar.setLeftTabOnClick(HotFragment.this);
        mActionBar.setRightTabOnClick(HotFragment.this);
        mPullToRefreshScrollView.setPullToRefreshOverScrollEnabled(false);
        // Pulling down reruns all three requests, and the topics callback later ends the refresh.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                init();
            }
        });
        mHorizontalListViewAdapter = new HorizontalListViewAdapter();
        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
        mHorizontalListView.setDrawingCacheEnabled(false);
        mHorizontalListView.setSelector(R.color.transparent);
        mHorizontalListView.setBackgroundColor(Color.TRANSPARENT);
        // Taps do nothing while offline. In topics mode, position 0 opens the square chat, and
        // visitors tapping any other row get a dialog with request code 2457 instead of the join
        // check. In users mode, visitors are stopped the same way, and members open their own
        // space when the uid is their own, or the other user's space with name and avatar.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!AndroidUtil.isNetworkAvailable(getContext())) {
                    return;
                }
                if (mDisplayMode == 0) {
                    if (position == 0) {
                        SquareMessageActivity.launch(getActivity());
                    } else {
                        if (mLoginAccount.isVistor()) {
                            SimpleDialogFragment
                                    .createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                                    .setTitle(R.string.vistor_dialog_title)
                                    .setMessage(R.string.vistor_dialog_message)
                                    .setPositiveButtonText(R.string.vistor_dialog_button_right)
                                    .setNegativeButtonText(R.string.vistor_dialog_button_left)
                                    .setRequestCode(2457)
                                    .show();
                            return;
                        }
                        HorizontalListViewItem item = mHorizontalListViewItems.get(position);
                        // The instanceof guard makes sure the row holds a topic before its uid is
                        // read. A list still holding users would fail this check, and then nothing
                        // would happen.
                        if (item.object != null && item.object instanceof HotTopicBean) {
                            int uid = ((HotTopicBean) item.object).uid;
                            // Clears any earlier cancellation so this request's callbacks act.
                            isCancelIsJoinGroup = false;
                            BusinessController.getInstance().isJoinTopicGroup(mLoginAccount, uid, mTopicListener);
                        }
                    }
                } else if (mDisplayMode == 1) {
                    if (mLoginAccount.isVistor()) {
                        SimpleDialogFragment
                                .createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                                .setTitle(R.string.vistor_dialog_title)
                                .setMessage(R.string.vistor_dialog_message)
                                .setPositiveButtonText(R.string.vistor_dialog_button_right)
                                .setNegativeButtonText(R.string.vistor_dialog_button_left)
                                .setRequestCode(2457)
                                .show();
                        return;
                    }
                    HorizontalListViewItem item = mHorizontalListViewItems.get(position);
                    if (item.object != null && item.object instanceof HotUserBean) {
                        int uid = ((HotUserBean) item.object).user.uid;
                        String img = ((HotUserBean) item.object).user.avatar;
                        String name = ((HotUserBean) item.object).user.nickname;
                        if (uid == mLoginAccount.getUid()) {
                            MySpaceActivity.lanuch(getActivity());
                        } else {
                            OtherSpaceActivity.launch(getActivity(), uid, name, img);
                        }
                    }
                }
            }
        });
        // Opens a WebViewActivity with a fixed title and a fixed page address.
        mHListViewImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.launch(getActivity(), "上头条", "http://www.portal.example/rule/toutiao/index.html");
            }
        });
        // isHide starts false and becomes true after the show animation, so the first event that
        // animates anything is an idle state: the button slides in from minus its width to 0. Only
        // after that does a fling slide it back out to the left. Touch-scroll states are ignored.
        mHorizontalListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
            boolean isHide = false;

            @Override
            public void onScrollStateChanged(AbsHListView absHListView, int i) {
                if (i == AbsHListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (isHide) {
                        isHide = false;
                        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(mHListViewImageButton, "translationX",
                                0, -mHListViewImageButton.getMeasuredWidth());
                        hideAnim.setInterpolator(new AccelerateInterpolator());
                        hideAnim.setDuration(150).start();
                    }
                } else if (i == AbsHListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isHide) {
                        isHide = true;
                        ObjectAnimator showAnim = ObjectAnimator.ofFloat(mHListViewImageButton, "translationX",
                                -mHListViewImageButton.getMeasuredWidth(), 0);
                        showAnim.setInterpolator(new AccelerateInterpolator());
                        showAnim.setDuration(150).start();
                    }
                }
            }

            @Override
            public void onScroll(AbsHListView absHListView, int i, int i1, int i2) {

            }
        });
        // Square item side equals the screen width minus twice dp2px(60). For example, a 1080 px
        // screen where dp2px returns 180 gives 1080 - 360 = 720 px.
        int itemWidth = getResources().getDisplayMetrics().widthPixels - AndroidUtil.dp2px(getContext(), 60) * 2;
        mCoverFlowItemLayoutParam = new FancyCoverFlow.LayoutParams(itemWidth, itemWidth);
        mFancyCoverFlow.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFancyCoverFlow.setMaxRotation(45);
        mFancyCoverFlow.setUnselectedAlpha(0.3f);
        mFancyCoverFlow.setUnselectedSaturation(0.0f);
        mFancyCoverFlow.setUnselectedScale(0.4f);
        mFancyCoverFlow.setSpacing(-AndroidUtil.dp2px(getContext(), 120));
        mFancyCoverFlow.setScaleDownGravity(0.2f);
        mFancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
        // Records the raw position, then shows the text label only on the selected child among the
        // children currently attached. Views attached later get their label state from
        // mLastSelection in getCoverFlowItem.
        mFancyCoverFlow.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                mLastSelection = i;
                int count = adapterView.getChildCount();
                for (int j = 0; j < count; j++) {
                    View v = adapterView.getChildAt(j);
                    if (v != view) {
                        v.findViewById(R.id.text).setVisibility(View.GONE);
                    }
                }
                view.findViewById(R.id.text).setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });
        mCoverFlowAdapter = new CoverFlowAdapter(LayoutInflater.from(getContext()));
        mFancyCoverFlow.setAdapter(mCoverFlowAdapter);
        mFancyCoverFlow.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                // getItem wraps the repeated position back to a bean index, so any position maps
                // to a real action.
                ConfigActionBean bean = mCoverFlowAdapter.getItem(position);
                SyroZoUtil.runAction(getActivity(), bean);
            }
        });
        // Down and move cancel any pending clear and mark a drag, while every other action
        // schedules the clear 5000 ms later. Returning false leaves the touch for the cover flow
        // to scroll and click. For example, a tick that falls 3 s after lifting is skipped, and
        // one 6 s after moves on.
        mFancyCoverFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    mDragHandler.removeCallbacks(mClearDragRunnable);
                    isDrag = true;
                } else {
                    mDragHandler.postDelayed(mClearDragRunnable, 5000);
                }
                return false;
            }
        });
        // First load. The same path runs again on every pull to refresh.
        init();
    }


    /**
     * Issues three independent requests with one listener. They may finish in any order because
     * each callback redraws only its own part.
     */
    private void init() {
        BusinessController.getInstance().getHotTopics(mLoginAccount, mCommonListener);
        BusinessController.getInstance().getHotUsers(mLoginAccount, mCommonListener);
        BusinessController.getInstance().getHotConfigActions(mLoginAccount, mCommonListener);

    }

    /**
     * The tabs switch mode and rebuild the list from the cached bean, which gives an empty list if
     * that bean has not arrived yet. The four config buttons are matched by view id and open fixed
     * screens, and funList only supplies their images.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mActionBar.getLeftTabId()) {
            mDisplayMode = 0;
            refreshHotTopicsList();
        } else if (v.getId() == mActionBar.getRightTabId()) {
            mDisplayMode = 1;
            refreshHotUsersList();
        } else if (v.getId() == mConfigAction1.getId()) {
            NiKanLeMeActivity.launch(getActivity());
        } else if (v.getId() == mConfigAction2.getId()) {
            try {
                // Reads the three cached current-topic values. The error toast appears only when
                // offline and at least one of them is missing, so the screen still opens offline
                // when all three are cached. A SyroZoException from the store is printed and
                // nothing opens.
                CurrentTopicBannerBean bannerBean = mLoginAccount.getLocalBusinessStore().getCurrentTopicBanner();
                CurrentTopicGuestBean guestBean = mLoginAccount.getLocalBusinessStore().getCurrentTopicGuestBean();
                CurrentTopicBean bean = mLoginAccount.getLocalBusinessStore().getCurrentTopicBean();
                if (!NetworkUtil.isConnectNetwork(getContext()) && (bannerBean == null || guestBean == null || bean == null)) {
                    ToastUtils.show(getContext(), StringUtil.TOAST_NETWORK_EXCEPTION);
                } else {
                    BenQiHuaTiActivity.launch(getActivity());
                }
            } catch (SyroZoException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == mConfigAction3.getId()) {
            // This button always shows a long toast and opens nothing.
            Toast.makeText(getActivity(), "等级或版本不足，暂未开放此功能", Toast.LENGTH_LONG).show();
        } else if (v.getId() == mConfigAction4.getId()) {
            MaLanShanActivity.launch(getActivity());
        }
    }

    /**
     * Rebuilds the rows from fansList. A null bean or list leaves an empty list, and the adapter
     * is told about the change in either case.
     */
    private void refreshHotTopicsList() {
        mHorizontalListViewItems.clear();
        if (mHotTopicListBean != null && mHotTopicListBean.fansList != null) {
            List<HotTopicBean> topicList = mHotTopicListBean.fansList;
            for (HotTopicBean topic : topicList) {
                mHorizontalListViewItems.add(new HorizontalListViewItem(topic));
            }
        }
        mHorizontalListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Same as the topics version but reads friendsList and wraps HotUserBean objects.
     */
    private void refreshHotUsersList() {
        mHorizontalListViewItems.clear();
        if (mHotUserListBean != null && mHotUserListBean.friendsList != null) {
            List<HotUserBean> userList = mHotUserListBean.friendsList;
            for (HotUserBean user : userList) {
                mHorizontalListViewItems.add(new HorizontalListViewItem(user));
            }
        }
        mHorizontalListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Restarts auto-advance for the visible screen and refreshes the message badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetTimer();
        refreshMessageCount();
    }

    /**
     * Uses the action bar's left view as the root that the count manager draws its badge on.
     */
    public void refreshMessageCount() {
        View viewBadgerRoot = mActionBar.getLeftView();
        MessageCountManager.getInstance().refreshCount(viewBadgerRoot);
    }

    /**
     * Stops only the current task. The Timer thread itself lives on until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the Timer thread. It cannot take a new task after this.
        mTimer.cancel();
    }


    /**
     * The data is refreshed first so the adapter count is current, and restarting the timer last
     * makes the first auto step come 4 s after the new data.
     */
    private void refreshHotConfigActionsList() {
        refreshGralleryData(mHotConfigActionsListBean);
        refreshFunConfigActions();
        resetTimer();
    }

    /**
     * Copies hotList, then selects the middle of the repeated range without animation. With 3
     * actions the count is 3*127*2 = 762, and index 381 gives 381 % 3 = 0, so any n starts on the
     * first action (n*127 % n = 0). An empty list gives count 0 and index 0.
     */
    private void refreshGralleryData(HotConfigActionsListBean data) {
        mCoverFlowItems.clear();
        if (data != null && data.hotList != null) {
            List<ConfigActionBean> hotActions = data.hotList;
            for (ConfigActionBean action : hotActions) {
                mCoverFlowItems.add(action);
            }
        }
        mCoverFlowAdapter.notifyDataSetChanged();
        int index = mCoverFlowAdapter.getCount() / 2;
        mFancyCoverFlow.setSelection(index, false);
    }


    /**
     * Replaces the task with one that first runs after 4000 ms and then every 4000 ms. On the
     * Timer thread it reads the selection and count and takes the next position, wrapping to 0
     * from the last one: with a count of 762, position 761 goes to 0. The change goes through
     * runOnUiThread and is skipped while isDrag is set.
     */
    private void resetTimer() {
        cancelTimer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                int currentSelection = mFancyCoverFlow.getSelectedItemPosition();
                int count = mCoverFlowAdapter.getCount();
                int selection = (currentSelection < count - 1) ? currentSelection + 1 : 0;
                final int jumpSelection = selection;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Math.abs(jumpSelection - currentSelection) > 1) {
                            if (!isDrag)
                                mFancyCoverFlow.setSelection(jumpSelection, true);
                        } else {
                            if (!isDrag)
                                mFancyCoverFlow.setSelection(jumpSelection, true);
                        }
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 4000, 4000);
    }

    /**
     * Cancels only the current task, and does nothing before the first resetTimer.
     */
    private void cancelTimer() {
        if (mTimerTask != null)
            mTimerTask.cancel();
    }

    /**
     * Wraps a HotTopicBean or a HotUserBean as a plain Object. The refresh method that built the
     * list decides which one.
     */
    private class HorizontalListViewItem {
        public Object object;

        public HorizontalListViewItem(Object obj) {
            object = obj;
        }
    }

    /**
     * Holds one image config per mode, each with its own stub and failure image. getView casts
     * items by mDisplayMode, so it relies on the list having been rebuilt for the current mode.
     */
    private class HorizontalListViewAdapter extends BaseAdapter {
        ImageLoadUtil.DisplayConfig userDisplayConfig;
        ImageLoadUtil.DisplayConfig topicDisplayConfig;

        public HorizontalListViewAdapter() {
            userDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().build();
            userDisplayConfig.stubImageRes = R.drawable.default_hotuser;
            userDisplayConfig.loadFailImageRes = R.drawable.default_hotuser;
            topicDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().build();
            topicDisplayConfig.stubImageRes = R.drawable.default_hottopic;
            topicDisplayConfig.loadFailImageRes = R.drawable.default_hottopic;
        }

        @Override
        public int getCount() {
            return mHorizontalListViewItems.size();
        }

        @Override
        public HorizontalListViewItem getItem(int position) {
            return mHorizontalListViewItems != null ? mHorizontalListViewItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {

            // In both modes this reduces to position == 0, so only the first row uses the type-0
            // layout and all others use type 1.
            if ((position == 0 && mDisplayMode == 0) || (position == 0 && mDisplayMode == 1)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            // A view is inflated only when none is handed in. Because there are two view types, a
            // recycled view always comes from the same layout.
            if (convertView == null) {
                if (viewType == 0) {
                    convertView = mLayoutInflater.inflate(R.layout.hot_horizontal_list_view_item, null);
                } else if (viewType == 1) {
                    convertView = mLayoutInflater.inflate(R.layout.hot_horizontal_list_view_item2, null);
                }
            }

            HorizontalListViewItem item = mHorizontalListViewItems.get(position);
            // Topic rows show a hot value, with user_num on the type-0 row and glamour on others,
            // and clear honors. User rows hide both hot value views and set honors and vip.
            if (viewType == 0) {
                if (mDisplayMode == 0) {
                    UserIconView userIconView = (UserIconView) convertView.findViewById(R.id.usericon);
                    HotTopicBean object = (HotTopicBean) item.object;
                    ImageLoadUtil.getDefault().displayImage(((HotTopicBean) item.object).img, ((UserIconView) convertView.findViewById(R.id.usericon)).getIconImageView(), topicDisplayConfig);
                    ((TextView) convertView.findViewById(R.id.title)).setText(((HotTopicBean) item.object).name);
                    ((TextView) convertView.findViewById(R.id.hot_value)).setText(String.valueOf(((HotTopicBean) item.object).user_num));
                    ((TextView) convertView.findViewById(R.id.hot_value)).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.hot_value_title)).setVisibility(View.VISIBLE);
                    ((UserIconView) convertView.findViewById(R.id.usericon)).setHonors(null);

                    if (position == 1) {
                        userIconView.setCrownView(R.drawable.crown);
                    } else if (position == 2) {
                        userIconView.setCrownView(R.drawable.crown2);
                    } else if (position == 3) {
                        userIconView.setCrownView(R.drawable.crown3);
                    }


                } else {
                    ImageLoadUtil.getDefault().displayImage(((HotUserBean) item.object).user.avatar, ((UserIconView) convertView.findViewById(R.id.usericon)).getIconImageView(), userDisplayConfig);
                    ((TextView) convertView.findViewById(R.id.title)).setText(((HotUserBean) item.object).user.nickname);
                    ((TextView) convertView.findViewById(R.id.hot_value)).setVisibility(View.GONE);
                    ((TextView) convertView.findViewById(R.id.hot_value_title)).setVisibility(View.GONE);
                    ((UserIconView) convertView.findViewById(R.id.usericon)).setHonors(((HotUserBean) item.object).user.honors);
                    ((UserIconView) convertView.findViewById(R.id.usericon)).setVip(((HotUserBean) item.object).user.vip);
                    UserIconView userIconView = (UserIconView) convertView.findViewById(R.id.usericon);
                    HotUserBean object = (HotUserBean) item.object;
                    // This branch only runs at position 0, so the top user always gets the first
                    // crown here.
                    if (position == 0) {
                        userIconView.setCrownView(R.drawable.crown);
                    } else if (position == 1) {
                        userIconView.setCrownView(R.drawable.crown2);
                    } else if (position == 2) {
                        userIconView.setCrownView(R.drawable.crown3);
                    }
                }
            } else {
                if (mDisplayMode == 0) {
                    ImageLoadUtil.getDefault().displayImage(((HotTopicBean) item.object).img, ((UserIconView) convertView.findViewById(R.id.usericon)).getIconImageView(), topicDisplayConfig);
                    ((TextView) convertView.findViewById(R.id.title)).setText(((HotTopicBean) item.object).name);
                    ((TextView) convertView.findViewById(R.id.hot_value)).setText(String.valueOf(((HotTopicBean) item.object).glamour));
                    ((TextView) convertView.findViewById(R.id.hot_value)).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.hot_value_title)).setVisibility(View.VISIBLE);
                    ((UserIconView) convertView.findViewById(R.id.usericon)).setHonors(null);
                    UserIconView userIconView = (UserIconView) convertView.findViewById(R.id.usericon);
                    HotTopicBean object = (HotTopicBean) item.object;
                    // Topics are crowned at positions 1 to 3, one step later than users, while
                    // users are crowned at 0 to 2.
                    if (position == 1) {
                        userIconView.setCrownView(R.drawable.crown);
                    } else if (position == 2) {
                        userIconView.setCrownView(R.drawable.crown2);
                    } else if (position == 3) {
                        userIconView.setCrownView(R.drawable.crown3);
                    }
                } else {
                    ImageLoadUtil.getDefault().displayImage(((HotUserBean) item.object).user.avatar, ((UserIconView) convertView.findViewById(R.id.usericon)).getIconImageView(), userDisplayConfig);
                    ((TextView) convertView.findViewById(R.id.title)).setText(((HotUserBean) item.object).user.nickname);
                    ((TextView) convertView.findViewById(R.id.hot_value)).setVisibility(View.GONE);
                    ((TextView) convertView.findViewById(R.id.hot_value_title)).setVisibility(View.GONE);
                    ((UserIconView) convertView.findViewById(R.id.usericon)).setHonors(((HotUserBean) item.object).user.honors);
                    ((UserIconView) convertView.findViewById(R.id.usericon)).setVip(((HotUserBean) item.object).user.vip);
                    UserIconView userIconView = (UserIconView) convertView.findViewById(R.id.usericon);
                    HotUserBean object = (HotUserBean) item.object;
                    if (position == 0) {
                        userIconView.setCrownView(R.drawable.crown);
                    } else if (position == 1) {
                        userIconView.setCrownView(R.drawable.crown2);
                    } else if (position == 2) {
                        userIconView.setCrownView(R.drawable.crown3);
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * Does nothing until a response carries funList. After that, all four buttons get this
     * fragment as their click listener, and images load only for as many buttons as the list has
     * entries, at most four. Extra entries are ignored.
     */
    private void refreshFunConfigActions() {
        if (mHotConfigActionsListBean != null && mHotConfigActionsListBean.funList != null) {
            List<ConfigActionBean> configActionBeans = mHotConfigActionsListBean.funList;
            mConfigAction1.setOnClickListener(this);
            mConfigAction2.setOnClickListener(this);
            mConfigAction3.setOnClickListener(this);
            mConfigAction4.setOnClickListener(this);
            if (configActionBeans.size() > 0) {
                ImageLoadUtil.getDefault().displayImage(configActionBeans.get(0).img, mConfigAction1, false);
                mConfigAction1.setOnClickListener(this);
            }
            if (configActionBeans.size() > 1) {
                ImageLoadUtil.getDefault().displayImage(configActionBeans.get(1).img, mConfigAction2, false);
                mConfigAction2.setOnClickListener(this);
            }
            if (configActionBeans.size() > 2) {
                ImageLoadUtil.getDefault().displayImage(configActionBeans.get(2).img, mConfigAction3, false);
                mConfigAction3.setOnClickListener(this);
            }
            if (configActionBeans.size() > 3) {
                ImageLoadUtil.getDefault().displayImage(configActionBeans.get(3).img, mConfigAction4, false);
                mConfigAction4.setOnClickListener(this);
            }
        }
    }

    /**
     * Shows n actions as n*254 positions, so the flow, which starts in the middle, can move a long
     * way in either direction. Each position maps to action position % n. For example, with n = 4
     * there are 1016 positions and position 1013 maps to action 1.
     */
    private class CoverFlowAdapter extends FancyCoverFlowAdapter {
        LayoutInflater layoutInflater;

        public CoverFlowAdapter(LayoutInflater layoutInflater) {
            this.layoutInflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return mCoverFlowItems.isEmpty() ? 0 : mCoverFlowItems.size() * 127 * 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is position % n, so a recycled view is only reused for the same
            // action. For example, with n = 3, position 5 has type 2.
            int count = getViewTypeCount();
            return position >= count ? position % count : position;
        }

        @Override
        public int getViewTypeCount() {
            return mCoverFlowItems.size();
        }

        @Override
        public ConfigActionBean getItem(int position) {
            int count = mCoverFlowItems.size();
            position = position >= count ? position % count : position;
            return mCoverFlowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * New views get the square layout params, and every call binds the image and the name. The
         * label shows only when the raw index equals mLastSelection.
         */
        @Override
        public View getCoverFlowItem(int index, View reuseableView, ViewGroup viewGroup) {
            if (reuseableView == null) {
                reuseableView = layoutInflater.inflate(R.layout.hot_fragment_gallery_item, null);
                reuseableView.setLayoutParams(mCoverFlowItemLayoutParam);
            }
            int count = mCoverFlowItems.size();
            int position = index >= count ? index % count : index;
            ConfigActionBean bean = mCoverFlowItems.get(position);
            ImageLoadUtil.getDefault().displayImage(bean.img, ((ImageView) reuseableView.findViewById(R.id.background)), false);
            ((TextView) reuseableView.findViewById(R.id.text)).setText(bean.name);
            if (index == mLastSelection) {
                ((ImageView) reuseableView.findViewById(R.id.foreground)).setImageResource(R.drawable.hot_fragment_hotaction_noselect_bg);
                reuseableView.findViewById(R.id.text).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) reuseableView.findViewById(R.id.foreground)).setImageResource(R.drawable.hot_fragment_hotaction_noselect_bg);
                reuseableView.findViewById(R.id.text).setVisibility(View.GONE);
            }
            return reuseableView;
        }
    }

    /**
     * Runs for a cancelled dialog with any request code, including the visitor dialog's 2457. That
     * is harmless to later joins because each join request sets the flag false again first.
     */
    @Override
    public void onCancelled(int requestCode) {
        isCancelIsJoinGroup = true;
    }
}
