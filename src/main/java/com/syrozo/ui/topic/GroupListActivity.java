/*
 * Shows a paged pull-to-refresh list of groups under one parent uid and lets the user join one of
 * them. onCreate reads the uid from the intent, wires up the views and requests page 1 through
 * BusinessController. Every result comes back to mTopicListener, which moves to the UI thread,
 * merges pages into mTopicGroupListBean and refreshes the adapter. mPageNo is shared state:
 * pull-down resets it to 1, pull-up advances it, and a failed load steps it back. Joining from a
 * row or from the fast-add view shows a progress dialog, then opens the group's message screen or
 * shows a toast.
 */
package com.syrozo.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.GroupBean;
import com.syrozo.http.bean.GroupListBean;
import com.syrozo.ui.message.GroupMessageActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.ToastUtils;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

public class GroupListActivity extends BaseActivity {

    @InjectView(R.id.fast_add)
    TextView mFastAdd;

    @InjectView(R.id.action_bar)
    TwoImageActionBar mActionBar;

    @InjectView(R.id.pull_to_refresh_listview)
    PullToRefreshListView mTopicsListView;

    /**
     * Holds the groups gathered across pages. It is replaced when page 1 arrives and extended
     * otherwise, and it stays null until the first successful load, which the adapter counts as
     * zero rows.
     */
    private GroupListBean mTopicGroupListBean;

    private TopicListAdapter mTopicsListAdapter;

    /**
     * A negative value means no uid was passed, and onCreate then finishes the screen.
     */
    private int mGroupUid = -1;

    private int mPageSize = 20;

    /**
     * The 1-based page last requested. The listener reads it to choose between replacing the list
     * and appending to it.
     */
    private int mPageNo = 1;
    private LayoutInflater mLayoutInflater;
    private DialogFragment mDialogFragment;

    /**
     * Its stub and failure images are set in onCreate, before any row is drawn.
     */
    private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().buildRounded();

    Account mLoginAccount;
    /**
     * Puts the parent uid under the "GroupUid" extra, which onCreate reads back.
     */
    public static void launch(Activity activity, int groupUid) {
        activity.startActivity(new Intent(activity, GroupListActivity.class).putExtra("GroupUid", groupUid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topiclist);

        mIconDisplayConfig.loadFailImageRes = R.drawable.default_hottopic;
        mIconDisplayConfig.stubImageRes = R.drawable.default_hottopic;

        // Must follow setContentView so the annotated views exist; every later use of mFastAdd,
        // mActionBar and mTopicsListView depends on it.
        ButterKnife.inject(this);

        mGroupUid = getIntent().getIntExtra("GroupUid", -1);

        // A launch without the extra yields -1, so the screen closes before any request is made.
        if (mGroupUid < 0) {
            finish();
        } else {
            initActionBar();

            mLoginAccount = AccountManager.getInstance().getLoginAccount();
            mActionBar.setTitle("同萌列表");
            mActionBar.setLeftImage(R.drawable.actionbar_back);

            mLayoutInflater = LayoutInflater.from(this);
            // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
            mTopicsListView.setMode(PullToRefreshBase.Mode.BOTH);
            mTopicsListView.setPullToRefreshOverScrollEnabled(false);
            mTopicsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                    mPageNo = 1;
                    reLoadMessageData(mPageNo);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Advances before the request. If the request fails, getTopicsFail moves it
                    // back, so from page 3 a failed pull-up asks for 4 and leaves 3.
                    mPageNo++;
                    reLoadMessageData(mPageNo);

                }
            });

            mTopicsListView.getRefreshableView().setFastScrollEnabled(true);

            mTopicsListAdapter = new TopicListAdapter();
            mTopicsListView.setAdapter(mTopicsListAdapter);

            mFastAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Passes -1 in place of a row's group id.
                    addGroup(-1);
                }
            });

            // First load, with mPageNo still 1.
            reLoadMessageData(mPageNo);
        }
    }

    private void initActionBar() {
        mActionBar.setRightImageVisibility(View.GONE);
        mActionBar.setTitle("同萌列表");
        mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Each callback posts its work with runOnUiThread before it touches views or the paging
     * fields.
     */
    private BusinessController.TopicListener mTopicListener = new BusinessController.TopicListener() {

        @Override
        public void getTopicsComplete(Account account, final GroupListBean topicListBean) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Page 1, or nothing held yet, replaces the list. Otherwise the new groups are
                    // appended and the page number, user count and amount are taken from the new
                    // response, so 20 held rows plus 20 on page 2 give 40.
                    if (mPageNo == 1 || mTopicGroupListBean == null) {
                        mTopicGroupListBean = topicListBean;
                    } else {

                        mTopicGroupListBean.pageno = topicListBean.pageno;
                        if (topicListBean.groups != null) {
                            mTopicGroupListBean.groups.addAll(topicListBean.groups);
                        }
                        mTopicGroupListBean.usernum = topicListBean.usernum;
                        mTopicGroupListBean.amount = topicListBean.amount;
                    }

                    // Overwrites amount with the number of groups actually held, 40 in that
                    // example, whatever the response carried.
                    if (mTopicGroupListBean.groups != null) {
                        mTopicGroupListBean.amount = mTopicGroupListBean.groups.size();
                    }
                    mTopicsListAdapter.notifyDataSetChanged();
                    // Stops the refresh indicator for either pull direction.
                    mTopicsListView.onRefreshComplete();
                }
            });
        }

        @Override
        public void getTopicsFail(Account account, SyroZoException e) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // step back to the previous page, never below the first
                    mPageNo = Math.max(1, --mPageNo);
                    // Also stops the indicator on failure, so the list can be pulled again.
                    mTopicsListView.onRefreshComplete();

                }
            });
        }

        @Override
        public void addTopicStart(Account account) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Kept in a field so that both the completion callback and the failure
                    // callback can dismiss it.
                    mDialogFragment = ProgressDialogFragment.createBuilder(getContext(), getSupportFragmentManager())
                            .setMessage(R.string.dialog_waitting).show();
                }
            });
        }

        @Override
        public void addTopicComplete(Account account, int uid, final int groupId, final String name,
                final String topicaPic) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // The dialog exists only once addTopicStart has run, hence the null check.
                    if (mDialogFragment != null) {
                        mDialogFragment.dismiss();
                    }
                    // Opens the joined group's message screen with the id, name and picture from
                    // the callback; finish then removes this list from the back stack.
                    GroupMessageActivity.launch(GroupListActivity.this, groupId, name, topicaPic);

                    finish();
                }
            }, 300);
        }

        @Override
        public void addTopicFail(Account account, SyroZoException e, final BaseBean bean) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mDialogFragment != null) {
                        mDialogFragment.dismiss();
                    }

                    // Checks status against 6006 first, then error against 6007. Any other value
                    // gets the generic failure toast.
                    if (bean.status == 6006) {
                        // 同萌数量已满
                        ToastUtils.show(getContext(), "加入同萌失败,数量达到上限无法加入");
                    } else if (bean.error == 6007) {
                        // 该用户同萌主题数量已经达到上限
                        ToastUtils.show(getContext(), "您加入的同萌已经达到上限");
                    } else {

                        ToastUtils.show(getContext(), "加入同萌失败");
                    }

                }
            }, 300);
        }

    };

    /**
     * Requests one page of mPageSize groups for the parent uid. The result arrives only through
     * mTopicListener.
     */
    private void reLoadMessageData(int pageNo) {

        BusinessController.getInstance().getTopicGroups(mLoginAccount, mGroupUid, pageNo, mPageSize, mTopicListener);
    }

    private class TopicListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Gives zero rows before the first load or when the response has no groups, so getView
            // is never called on a null list.
            return mTopicGroupListBean != null && mTopicGroupListBean.groups != null ? mTopicGroupListBean.groups
                    .size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Inflates a row only when none is recycled and caches its child views in the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.activity_topics_list_item, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.number = (TextView) convertView.findViewById(R.id.number);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) (convertView.getTag());
            }

             // Reads from the same list that getCount sized, so position stays in range.
             final GroupBean bean = mTopicGroupListBean.groups.get(position);
            ImageLoadUtil.getDefault().displayImage(bean.icon, holder.icon, mIconDisplayConfig);
            holder.name.setText(bean.name);

            // With num 12 and maxnum 50 this shows "12/50".
            holder.number.setText(bean.num + "/" + bean.maxnum);

            // Status 0 makes the status view a join button that calls addGroup with this row's id,
            // and status 1 marks the group as full.
            if (bean.status == 0) {
                holder.status.setText("进入");

                holder.status.setTextColor(Color.WHITE);
                holder.status.setBackgroundResource(R.drawable.activity_topics_goin);
                holder.status.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        addGroup(bean.id);
                    }
                });
            } else if (bean.status == 1) {
                holder.status.setText("已满");
                holder.status.setTextColor(Color.parseColor("#333333"));
              // Clears the background and the listener, so a recycled row that was joinable no
              // longer looks or acts clickable.
              holder.status.setBackgroundDrawable(null);
                holder.status.setOnClickListener(null);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView icon;
            TextView name;
            TextView number;
            TextView status;
        }

    }

    /**
     * Sends a join request for topicId under the parent uid. Progress and the result arrive
     * through the addTopic callbacks of mTopicListener.
     */
    private void addGroup(int topicId) {

        BusinessController.getInstance().addTopicGroup(mLoginAccount, mGroupUid, topicId, mTopicListener);
    }
}
