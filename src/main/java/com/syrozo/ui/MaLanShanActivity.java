/*
 * Shows an exam screen: a question list whose header holds a horizontal strip of people, the rules
 * text and a participant count, plus an answer button and a share button. onCreate starts three
 * BusinessController requests: exam info, fans list and friends list. All three answer through
 * mMalanshanListener, which switches to the UI thread, stores each bean in a field and refreshes
 * the matching adapter. The strip reads mHorizontalListViewItems, which is rebuilt from either the
 * fans bean or the friends bean according to mDisplayMode, and the two action bar tabs set that
 * mode. Tapping a strip entry either asks, through mTopicListener, whether the user has joined a
 * topic group, or opens a user space; a visitor account gets a dialog instead.
 */
package com.syrozo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ExamFanBean;
import com.syrozo.http.bean.ExamFansListBean;
import com.syrozo.http.bean.ExamFriendBean;
import com.syrozo.http.bean.ExamFriendsListBean;
import com.syrozo.http.bean.ExamInfoBean;
import com.syrozo.http.bean.ExamQuestionBean;
import com.syrozo.http.bean.ExamResultBean;
import com.syrozo.http.bean.IsJoinGroupTopicBean;
import com.syrozo.ui.guide.GuideActivity;
import com.syrozo.ui.message.GroupMessageActivity;
import com.syrozo.ui.space.MySpaceActivity;
import com.syrozo.ui.space.OtherSpaceActivity;
import com.syrozo.ui.topic.GroupListActivity;
import com.syrozo.ui.widget.UserIconView;
import com.syrozo.ui.widget.actionbar.TwoImageTabTitleActionBar;
import com.syrozo.util.ActivitysHelper;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ProgressDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MaLanShanActivity extends BaseActivity implements View.OnClickListener, ISimpleDialogListener {

    /**
     * Starts this screen with no extras, because onCreate fetches all of its data itself.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MaLanShanActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 用于显示学霸同萌和学霸萌友的列表项
     */
    private final List<HorizontalListViewItem> mHorizontalListViewItems = new ArrayList<HorizontalListViewItem>();
    /**
     * 马栏山当前显示的处理模式,0:列表显示学霸同萌;1:列表显示学霸萌友
     */
    private int mDisplayMode = 0;
    /**
     * Copied from mExamInfoBean on each exam info reply. onClick acts on the answer button only
     * once both this list and mExamInfoBean are set.
     */
    List<ExamQuestionBean> mExamList;
    /**
     * 分享图片的路径
     */
    private static final String FILE_NAME = "/pic_malanshan.jpg";
    /**
     * Absolute path of the JPEG that initImagePath writes, or null when writing it failed; it is
     * handed to the share dialog as is.
     */
    private String shareImage;
    /**
     * 学霸同萌和学霸萌友切换列表
     */
    HListView mHorizontalListView;
    /**
     * HListView的适配器
     */
    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    /**
     * 答题规则
     */
    TextView mRuleView;
    /**
     * 参答题人数
     */
    TextView mUserNum;
    /**
     * 问题适配器
     */
    QuestionListAdapter mQuestionListAdapter;
    /**
     * 问题列表
     */
    @InjectView(R.id.questions_listview)
    ListView mQuestionListview;
    /**
     * 帮助
     */
    @InjectView(R.id.help)
    LinearLayout mHelpView;
    /**
     * 答题状态
     */
    @InjectView(R.id.answered)
    ImageView mAnsweredView;
    /**
     * 答题按钮
     */
    @InjectView(R.id.answer_question)
    LinearLayout mAnswerQuestionView;
    /**
     * 答题按钮上显示的文字
     */
    @InjectView(R.id.answer_button_text)
    TextView mAnswerButtonTextView;
    /**
     * 操作条
     */
    @InjectView(R.id.action_bar)
    TwoImageTabTitleActionBar mActionBar;
    /**
     * 当前登录账号
     */
    private Account mLoginAccount;
    /**
     * 布局填充器
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Read by both topic group callbacks; while it is true they neither navigate nor show a toast.
     * The strip click handler sets it to false just before each group query.
     */
    private boolean isCancelIsJoinGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malanshan);
        // Fills the @InjectView fields through the generated injector. This must come before
        // initActionBar and setListener, which use mActionBar, mHelpView and mAnswerQuestionView.
        ButterKnife.inject(this);
        mLayoutInflater = LayoutInflater.from(getContext());
        // The header is inflated without a parent, and its strip, rule and count views are looked
        // up here by hand because they are not in the content view and so are not injected.
        View headView = mLayoutInflater.inflate(R.layout.malanshan_listview_head, null);
        mHorizontalListView = (HListView) headView.findViewById(R.id.horizontalListView);
        mRuleView = (TextView) headView.findViewById(R.id.rule);
        mUserNum = (TextView) headView.findViewById(R.id.user_num);
        initActionBar();
        setListener();
        initHorizontalListView();
        // The click handlers read this account only when they fire, and the three requests below
        // pass it along.
        mLoginAccount = AccountManager.getInstance().getLoginAccount();
        mQuestionListAdapter = new QuestionListAdapter();
        mQuestionListview.setVerticalScrollBarEnabled(false);
        // The header is added before setAdapter because older platform ListViews refuse
        // addHeaderView once an adapter is set.
        mQuestionListview.addHeaderView((headView));
        mQuestionListview.setAdapter(mQuestionListAdapter);
        // The fans and friends lists are requested only here; reLoadDate later requests exam info
        // alone.
        BusinessController.getInstance().getExamFansList(mLoginAccount, mMalanshanListener);
        BusinessController.getInstance().getExamFriendsList(mLoginAccount, mMalanshanListener);
        reLoadDate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a returning screen reports result code 5, exam info is requested again so the
        // answered badge and the button text can update.
        if (resultCode == 5) {
            reLoadDate();
        }
    }

    /**
     * Its start callback shows a progress dialog, and its completion or failure callback dismisses
     * it.
     */
    private void reLoadDate() {
        BusinessController.getInstance().getExamInfo(mLoginAccount, mMalanshanListener);
    }

    /**
     * 响应按钮点击事件
     */
    private void setListener() {
        // Both clicks go to onClick, which tells them apart by view ID.
        mHelpView.setOnClickListener(this);
        mAnswerQuestionView.setOnClickListener(this);
    }

    /**
     * 用于显示学霸同萌和学霸萌友列表
     */
    private void initHorizontalListView() {
        mHorizontalListViewAdapter = new HorizontalListViewAdapter();
        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
        mHorizontalListView.setDrawingCacheEnabled(false);
        mHorizontalListView.setSelector(R.color.transparent);
        mHorizontalListView.setBackgroundColor(Color.TRANSPARENT);
        // position comes from the strip's own adapter, so it indexes mHorizontalListViewItems
        // directly.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network connection the tap is dropped silently.
                if (!AndroidUtil.isNetworkAvailable(getContext())) {
                    return;
                }
                // A visitor sees a dialog tagged REQUEST_CODE_VISTOR instead of being navigated;
                // the dialog's negative button is handled in onNegativeButtonClicked.
                if (mLoginAccount.isVistor()) {
                    SimpleDialogFragment.createBuilder(MaLanShanActivity.this, getSupportFragmentManager())
                            .setTitle(R.string.vistor_dialog_title).setMessage(R.string.vistor_dialog_message)
                            .setPositiveButtonText(R.string.vistor_dialog_button_right)
                            .setNegativeButtonText(R.string.vistor_dialog_button_left).setRequestCode(REQUEST_CODE_VISTOR).show();
                } else {
                    // The mode tells how to read item.object: the refresh methods fill the list
                    // with ExamFanBean in mode 0 and with ExamFriendBean in mode 1.
                    if (mDisplayMode == 0) {
                        HorizontalListViewItem item = mHorizontalListViewItems.get(position);
                        if (item.object != null && item.object instanceof ExamFanBean) {
                            int uid = ((ExamFanBean) item.object).uid;
                            // Clears the flag so the reply is allowed to act. The reply opens
                            // either the group chat or the group list.
                            isCancelIsJoinGroup = false;
                            BusinessController.getInstance().isJoinTopicGroup(mLoginAccount, uid, mTopicListener);
                        }
                    } else if (mDisplayMode == 1) {
                        HorizontalListViewItem item = mHorizontalListViewItems.get(position);
                        if (item.object != null && item.object instanceof ExamFriendBean) {
                            final int uid = ((ExamFriendBean) item.object).user.uid;
                            String img = ((ExamFriendBean) item.object).user.avatar;
                            String name = ((ExamFriendBean) item.object).user.nickname;
                            // Tapping your own entry opens your personal space. Any other uid
                            // opens that user's space, with the name and avatar passed along.
                            if (uid == mLoginAccount.getUid())
                                MySpaceActivity.lanuch(MaLanShanActivity.this);
                            else
                                OtherSpaceActivity.launch(MaLanShanActivity.this, uid, name, img);
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        // onClick maps the left tab to mode 0 and the right tab to mode 1; the left image simply
        // closes the screen.
        mActionBar.setLeftTabTitle("学霸同萌");
        mActionBar.setRightTabTitle("学霸萌友");
        mActionBar.setLeftTabOnClick(this);
        mActionBar.setRightTabOnClick(this);
        mActionBar.setLeftImageOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps that come too close together are dropped before any branch runs, so this covers the
        // tabs, help and the answer button alike.
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        // mDisplayMode is set before the refresh, because the refresh method and the adapter's
        // getView both read it to pick the bean type.
        if (view.getId() == mActionBar.getLeftTabId()) {
            mDisplayMode = 0;
            refreshExamFansList();
        } else if (view.getId() == mActionBar.getRightTabId()) {
            mDisplayMode = 1;
            refreshExamFriendsList();
        } else if (view.getId() == mHelpView.getId()) {
            // The help view opens the share sheet.
            showShare();
        } else if (view.getId() == mAnswerQuestionView.getId()) {
            if (!AndroidUtil.isNetworkAvailable(this)) {
                return;
            }
            if (mLoginAccount.isVistor()) {
                SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(
                        MaLanShanActivity.this, getSupportFragmentManager()).setTitle(R.string.vistor_dialog_title)
                        .setMessage(R.string.vistor_dialog_message).setPositiveButtonText(R.string.vistor_dialog_button_right)
                        .setNegativeButtonText(R.string.vistor_dialog_button_left).setRequestCode(REQUEST_CODE_VISTOR);
                builder.show();
            } else if (mExamInfoBean != null && mExamList != null) {
                // Only flag 1 allows answering. Inside that branch, answered 0 opens the question
                // screen with the whole exam bean, and any other value opens the mark screen for
                // that period; for example, flag 1 with answered 1 opens the mark screen. Any
                // other flag shows the not-yet-time toast.
                if (mExamInfoBean.flag == 1) {
                    if (mExamInfoBean.answered == 0) {
                        MalanShanQuestionActivity.launch(this, mExamInfoBean);
                    } else {
                        MalanShanMarkActivity.launch(this, null, mExamInfoBean.periods, true);
                    }
                } else {
                    Toast.makeText(MaLanShanActivity.this, "还没到答题时间，请在答题时间内答题", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * 初始化分享图片路径
     */
    private void initImagePath() {
        // Writes the launcher icon as a JPEG at quality 100 into the share cache directory,
        // overwriting the file on each share. Any throwable is caught and leaves shareImage null,
        // so the share still goes ahead without an image.
        try {
            String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this, null);
            shareImage = cachePath + FILE_NAME;
            File file = new File(shareImage);
            file.createNewFile();
            Bitmap pic = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
            FileOutputStream fos = new FileOutputStream(file);
            // The inner finally closes the stream even when compress throws; the outer catch then
            // clears the path.
            try {
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            shareImage = null;
        }
    }

    /**
     * 显示分享界面
     */
    private void showShare() {
        // The image is written first so that its path is ready for setImagePath below.
        initImagePath();
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // 分享的标题
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
        oks.setTitleUrl("http://www.app-site.example");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我到快乐大本营马栏山学霸堂踢馆，童鞋们快来帮我，击败众萌友，勇登题霸榜！还能上头条！拜托拜托~~下载地址：www.app-site.example  ");
        // 分享到微信时不带图片
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setImagePath("");
                }
            }
        });
        oks.setImagePath(shareImage);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://www.app-site.example");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.app-site.example");
        // Opens the share sheet. initSDK runs on every share, and onDestroy stops the SDK once for
        // the whole screen.
        oks.show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    /**
     * 刷新学霸萌友列表
     */
    private void refreshExamFriendsList() {
        // Rebuilds the shared list from scratch; when the friends bean has not arrived or holds no
        // list, the strip is left empty. For example, three friends give items at positions 0, 1
        // and 2.
        mHorizontalListViewItems.clear();
        if (mExamFriendsListBean != null) {
            if (mExamFriendsListBean.friendsList != null) {
                List<ExamFriendBean> friendsList = mExamFriendsListBean.friendsList;
                for (ExamFriendBean friend : friendsList) {
                    mHorizontalListViewItems.add(new HorizontalListViewItem(friend));
                }
            }
        }
        // Notifies even when nothing was added, so an emptied strip redraws.
        mHorizontalListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新学霸同萌列表
     */
    private void refreshExamFansList() {
        // Mirrors the friends refresh, but the items wrap ExamFanBean, which the click handler and
        // getView expect in mode 0.
        mHorizontalListViewItems.clear();
        if (mExamFansListBean != null) {
            if (mExamFansListBean.fansList != null) {
                List<ExamFanBean> fansList = mExamFansListBean.fansList;
                for (ExamFanBean fan : fansList) {
                    mHorizontalListViewItems.add(new HorizontalListViewItem(fan));
                }
            }

        }
        mHorizontalListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 对话框的处理
     *
     * @param requestCode 状态码
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
    }

    /**
     * 对话框的处理
     *
     * @param requestCode 状态码
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Both visitor dialogs use this code. Only their negative button acts here: it opens the
        // guide screen and then calls closeExcept with the guide's class. The positive and neutral
        // handlers do nothing.
        if (requestCode == REQUEST_CODE_VISTOR) {
            GuideActivity.launch(MaLanShanActivity.this);
            ActivitysHelper.getInstance().closeExcept(GuideActivity.class);
        }
    }

    /**
     * 对话框的处理
     *
     * @param requestCode 状态码
     */
    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    /**
     * 用于显示学霸同萌和学霸萌友列表
     */
    private class HorizontalListViewAdapter extends BaseAdapter {

        /**
         * Config for friend avatars, with the default user drawable serving as both the
         * placeholder and the failure image.
         */
        ImageLoadUtil.DisplayConfig userDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().build();

        ImageLoadUtil.DisplayConfig topicDisplayConfig;

        public HorizontalListViewAdapter() {
            userDisplayConfig.stubImageRes = R.drawable.default_hotuser;
            userDisplayConfig.loadFailImageRes = R.drawable.default_hotuser;

            // Config for fan images in mode 0, which use the topic drawable as the placeholder and
            // the user drawable on failure.
            topicDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().build();
            topicDisplayConfig.stubImageRes = R.drawable.default_hottopic;
            topicDisplayConfig.loadFailImageRes = R.drawable.default_hotuser;

        }

        @Override
        public int getCount() {
            return mHorizontalListViewItems.size();
        }

        @Override
        public HorizontalListViewItem getItem(int position) {
            // Returns the wrapper rather than the bean; callers unwrap item.object themselves.
            return mHorizontalListViewItems != null ? mHorizontalListViewItems.get(position) : null ;
        }

        @Override
        public long getItemId(int position) {
            // Every item reports ID 0, so the click handler relies on position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // Recycled rows are reused as they are. Each branch below therefore sets the
            // visibility of the hot value views itself, undoing whatever state the other mode left
            // behind.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.malanshan_horizontal_list_view_item2, null);
            }
            HorizontalListViewItem item = mHorizontalListViewItems.get(position);

            // The cast in each branch matches the items because both refresh methods run right
            // after mDisplayMode changes.
            if (mDisplayMode == 0) {
                UserIconView userIconView = (UserIconView) convertView.findViewById(R.id.usericon);
                ExamFanBean object = (ExamFanBean) item.object;
                // A fan shows its img through topicDisplayConfig, its name, and its glamour as the
                // hot value.
                ImageLoadUtil.getDefault().displayImage(object.img, userIconView.getIconImageView(),
                        topicDisplayConfig);
                ((TextView) convertView.findViewById(R.id.title)).setText(((ExamFanBean) item.object).name);
                ((TextView) convertView.findViewById(R.id.hot_value)).setText(String.valueOf(((ExamFanBean) item.object).glamour));
                ((TextView) convertView.findViewById(R.id.hot_value)).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.hot_value_title)).setVisibility(View.VISIBLE);
                userIconView.setBaHonor();
            } else {
                UserIconView view = (UserIconView) convertView.findViewById(R.id.usericon);
                ExamFriendBean object = (ExamFriendBean) item.object;
                // A friend shows the user's avatar, nickname, vip state and honors, and hides the
                // hot value views.
                ImageLoadUtil.getDefault().displayImage(object.user.avatar,
                        ((UserIconView) convertView.findViewById(R.id.usericon)).getIconImageView(), userDisplayConfig);
                ((TextView) convertView.findViewById(R.id.title)).setText(((ExamFriendBean) item.object).user.nickname);
                ((TextView) convertView.findViewById(R.id.hot_value)).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.hot_value_title)).setVisibility(View.GONE);
                ((UserIconView) convertView.findViewById(R.id.usericon)).setVip(((ExamFriendBean) item.object).user.vip);
                ((UserIconView) convertView.findViewById(R.id.usericon)).setHonors(((ExamFriendBean) item.object).user.honors);
            }
            return convertView;
        }
    }

    /**
     * 用于显示学霸同萌和学霸萌友列表中的一个OBJECT
     */
    private class HorizontalListViewItem {
        public Object object;

        public HorizontalListViewItem(Object obj) {
            object = obj;
        }
    }

    /**
     * 问题适配器
     */
    private class QuestionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is read straight from mExamInfoBean, so rows appear only after the
            // exam info reply and notifyDataSetChanged. The list view counts the header
            // separately.
            return mExamInfoBean != null && mExamInfoBean.examList != null ? mExamInfoBean.examList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every question row is disabled, so tapping a question does nothing.
            return false;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. The number shown
            // is position plus one, so the first question reads 1.
            View view = mLayoutInflater.inflate(R.layout.malanshan_question_list_view_item, null);
            TextView mQuestionNumberView = (TextView) view.findViewById(R.id.question_number);
            TextView mQuestionTextView = (TextView) view.findViewById(R.id.question_text);
            mQuestionNumberView.setText(String.valueOf(position + 1));
            ExamQuestionBean examQuestionBean = mExamInfoBean.examList.get(position);
            mQuestionTextView.setText(examQuestionBean.question);
            return view;
        }
    }

    /**
     * Tags the visitor dialogs from the answer button and the strip so onNegativeButtonClicked can tell them apart.
     */
    int REQUEST_CODE_VISTOR = 2457;

    /**
     * These three beans are set only by the listener callbacks on the UI thread and stay null
     * until each reply arrives.
     */
    protected ExamInfoBean mExamInfoBean;
    protected ExamFansListBean mExamFansListBean;
    protected ExamFriendsListBean mExamFriendsListBean;
    private Dialog mQuestionDialog;

    /**
     * 与数据请求有关的监听处理
     */
    BusinessController.MalanshanListener mMalanshanListener = new BusinessController.MalanshanListener() {
        @Override
        public void getExamInfoStart(Account account) {
            // Each handler that touches views or fields posts its work to the UI thread through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogFragment fragment = ProgressDialogFragment.createBuilder(
                            getApplicationContext(), getSupportFragmentManager())
                            .setCancelableOnTouchOutside(false).setMessage(R.string.dialog_waitting).show();
                    // Kept so that the complete and fail handlers can dismiss it.
                    mDialogFragment = fragment;
                }
            });
        }

        @Override
        public void getExamInfoComplete(Account account, final ExamInfoBean listbean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogFragment != null) {
                        mDialogFragment.dismiss();
                    }
                    // mExamList mirrors examList here, which gives onClick its readiness test.
                    mExamInfoBean = listbean;
                    mExamList = mExamInfoBean.examList;
                    mRuleView.setText("        " + mExamInfoBean.rule);
                    // For example, a userNum of 12 shows （12人参与）.
                    mUserNum.setText("（" + mExamInfoBean.userNum + "人参与）");
                    // answered 1 shows the badge and changes the button text to 查看. Other values
                    // hide the badge but leave the button text unchanged.
                    if (mExamInfoBean.answered == 1) {
                        mAnsweredView.setVisibility(View.VISIBLE);
                        mAnswerButtonTextView.setText("查看");
                    } else {
                        mAnsweredView.setVisibility(View.GONE);
                    }
                    mQuestionListAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void getExamInfoFail(Account account, SyroZoException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MaLanShanActivity.this, "获取题目信息失败", Toast.LENGTH_LONG).show();
                    if (mDialogFragment != null) {
                        mDialogFragment.dismiss();
                    }
                }
            });
        }

        @Override
        public void getExamFansListStart(Account account) {
        }

        @Override
        public void getExamFansListComplete(final Account account, final ExamFansListBean listbean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bean is stored whatever the mode, so a later switch to tab 0 can rebuild
                    // from it; the strip is rebuilt now only while tab 0 is showing.
                    mExamFansListBean = listbean;
                    if (mDisplayMode == 0) {
                        refreshExamFansList();
                    }
                }
            });
        }

        @Override
        public void getExamFansListFail(Account account, SyroZoException e) {
        }

        @Override
        public void getExamFriendsListStart(Account account) {
        }

        @Override
        public void getExamFriendsListComplete(final Account account, final ExamFriendsListBean listbean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same rule as the fans reply, applied to tab 1.
                    mExamFriendsListBean = listbean;
                    if (mDisplayMode == 1) {
                        refreshExamFriendsList();
                    }

                }
            });
        }

        @Override
        public void getExamFriendsListFail(Account account, SyroZoException e) {
        }

        @Override
        public void getExamResultComplete(Account account, ExamResultBean bean) {
        }
    };

    /**
     * 用于显示等待信息
     */
    private DialogFragment mDialogFragment;

    /**
     * Handles the reply to the group query that a mode 0 strip tap starts.
     */
    BusinessController.TopicListener mTopicListener = new BusinessController.TopicListener() {

        @Override
        public void isJoinTopicGroupStart(Account account) {
        }

        @Override
        public void isJoinTopicGroupComplete(final Account account, final IsJoinGroupTopicBean bean, final int mGroupUid) {
            if (MaLanShanActivity.this == null) {
                return;
            }
            // Does nothing while isCancelIsJoinGroup is true.
            if (!isCancelIsJoinGroup) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A group with a positive ID opens its message screen with that ID, name
                        // and icon. Otherwise the group list opens for the queried uid; for
                        // example, an ID of 0 opens the group list.
                        if (bean.group != null && bean.group.id > 0) {
                            GroupMessageActivity.launch(MaLanShanActivity.this, bean.group.id, bean.group.name,
                                    bean.group.icon);
                        } else {
                            GroupListActivity.launch(MaLanShanActivity.this, mGroupUid);
                        }
                    }
                });
            }
        }

        @Override
        public void isJoinTopicGroupFail(Account account, SyroZoException e) {
            if (MaLanShanActivity.this == null) {
                return;
            }
            if (!isCancelIsJoinGroup) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Shown on the UI thread only while the cancel flag is false, matching the
                        // success path.
                        Toast.makeText(MaLanShanActivity.this, "进入同萌失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

}
