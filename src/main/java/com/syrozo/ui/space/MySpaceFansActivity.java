/*
 * Shows the logged-in user's fans as a paged pull-to-refresh list, where each row offers a chat
 * button and a button opening that user's space. onCreate injects the views, sets up the action
 * bar and the list, and then requests page 1. reLoadMessageData asks BusinessController for a page
 * of mPageSize fans, and FriendListenerImp receives the callbacks, moving onto the UI thread to
 * update mFriends, the adapter and the progress dialog. mFriends is shared by the adapter, the
 * click handlers and the callbacks, while mPageNo tracks the page last requested.
 * FriendListenerImp also handles add, delete and is-friend results for the row held in its
 * viewHolder field.
 */
package com.syrozo.ui.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.syrozo.BaseApplication;
import com.syrozo.controller.BusinessController;
import com.syrozo.event.RefreshFansAndFriendCountEvent;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.FriendBean;
import com.syrozo.ui.message.UserMessageActivity;
import com.syrozo.ui.widget.UserIconView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.ToastUtils;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class MySpaceFansActivity extends BaseActivity {
    @InjectView(R.id.friend_listener_listview)
    PullToRefreshListView listView;
    @InjectView(R.id.action_bar)
    TwoImageActionBar actionBar;
    private MyFansAdapter myFansAdaper;

    /**
     * Page of the most recent request, counted from 1; pull-down resets it to 1, pull-up adds 1,
     * and a failed load above page 1 steps it back by one.
     */
    private int mPageNo = 1;
    /**
     * Passed as the page size of every fan request.
     */
    private int mPageSize = 10;
    /**
     * The load callbacks change this list inside runOnUiThread, and adapter positions index
     * straight into it.
     */
    private List<FriendBean> mFriends = new ArrayList<FriendBean>();// 听众列表
    public Account mAccount;// 用户信息
    /**
     * Holds the dialog shown most recently by a Start callback; each new request overwrites it,
     * and the completion and failure callbacks dismiss it only while it is visible.
     */
    public ProgressDialogFragment mDialogFragment;// dialog
    /**
     * Row index of the last add or delete press, set by BtnOnClickListener.
     */
    private int mPosition;

    /**
     * Does nothing when context is null; otherwise starts this activity with an intent that
     * carries no extras.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MySpaceFansActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置view
        setContentView(R.layout.fragment_friend_listener);
        // Must follow setContentView so the injected views exist, since listView and actionBar are
        // used straight after.
        ButterKnife.inject(this);
        // 初始化actionbar
        initActionBar();
        // This account is used for add and delete requests, while the fan list itself is requested
        // for BaseApplication.mAccount.
        mAccount = AccountManager.getInstance().getLoginAccount();

        // 初始化listview且进行刷新、加载更多
        myFansAdaper = new MyFansAdapter();
        // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);// 可以刷新加载更多
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Empties the list at once and tells the adapter. getFriendsComplete also clears
                // when mPageNo is 1, so a page-1 result always replaces the list.
                mFriends.clear();
                myFansAdaper.notifyDataSetChanged();
                mPageNo = 1;
                reLoadMessageData(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after pages 1 and 2 have loaded, a pull-up requests page 3; if that
                // fails, getFriendsFail brings mPageNo back to 2, so the next pull-up asks for
                // page 3 again.
                mPageNo = mPageNo + 1;
                reLoadMessageData(mPageNo);
            }
        });
        // 设置快速滑动效果可用，滚动的时候右侧会显示快速滑动的标签
        listView.getRefreshableView().setFastScrollEnabled(true);
        // listView设置adapter
        listView.setAdapter(myFansAdaper);
        // Initial load of page 1; the progress dialog comes from getFriendsStart.
        reLoadMessageData(mPageNo);

    }

    /**
     * Hides the right image, sets the title, and makes the left image close the activity.
     */
    public void initActionBar() {
        actionBar.setRightImageVisibility(View.GONE);
        actionBar.setTitle("听众");
        actionBar.setLeftImageOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    // 获取数据
    private void reLoadMessageData(int pageno) {
        // Each call passes a fresh FriendListenerImp whose position and viewHolder are left unset.
        BusinessController.getInstance().getMyFans(BaseApplication.mAccount, pageno, mPageSize,
            new FriendListenerImp());
    }

    /**
     * 按钮点击处理事件
     */
    public class BtnOnClickListener implements View.OnClickListener {
        public int position;
        public ViewHolder viewHodler;
        public FriendListenerImp friendListenerImp;

        public BtnOnClickListener(int position, ViewHolder viewHolder,
                FriendListenerImp friendListenerImp) {
            this.position = position;
            this.viewHodler = viewHolder;
            this.friendListenerImp = friendListenerImp;
        }

        @Override
        public void onClick(View v) {
            // The uid is read from mFriends at click time, so the list must still hold an entry at
            // this position.
            mPosition = this.position;
            // 1.获取被操作用户的id
            int targetUid = mFriends.get(position).uid;
            // A type of 0 means the row's user is a friend, so the press deletes; any other value
            // adds. The result comes back through friendListenerImp's delFriend or addFriend
            // callbacks, which then update viewHolder.
            if (viewHodler.type == 0) {// 如果该用户是好友的话，就删除该好友
                BusinessController.getInstance().delFriend(mAccount, targetUid, friendListenerImp);
            } else {// 如果该用户不是好友的话，就添加该用户为好友
                BusinessController.getInstance().addFriend(mAccount, targetUid, friendListenerImp);
            }
        }
    }

    /**
     * 获取听众、加好友、删除好友监听
     */
    public class FriendListenerImp extends BusinessController.FriendListener {
        /**
         * Row index and holder this listener acts on. The add, delete and is-friend callbacks read
         * viewHolder, so it must be set through setViewHolder before one of those requests is
         * made.
         */
        public int position;
        public ViewHolder viewHolder;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setViewHolder(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void getFriendsStart(Account account) {
            MySpaceFansActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every Start callback builds and shows a new dialog that touching outside
                    // does not close, replacing the reference in mDialogFragment.
                    mDialogFragment = (ProgressDialogFragment) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
                            .createBuilder(getApplicationContext(), getSupportFragmentManager())
                            .setCancelableOnTouchOutside(false))
                            .setMessage(R.string.dialog_waitting).show();
                }
            });
        }

        @Override
        public void getFriendsComplete(Account account, final List<FriendBean> friends) {
            MySpaceFansActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a dialog that is still visible is dismissed, so a result that arrives
                    // after the dialog has gone skips this step.
                    if (mDialogFragment != null && mDialogFragment.isVisible())
                        mDialogFragment.dismiss();

                    // Page 1 replaces the list and later pages append to it. For example, 10 fans
                    // from page 1 give a list of 10, and a following page 2 of 10 makes it 20.
                    if (mPageNo == 1) {
                        mFriends.clear();
                    }
                    mFriends.addAll(friends);
                    myFansAdaper.notifyDataSetChanged();
                    // Ends the pull indicator, whichever direction started the load.
                    listView.onRefreshComplete();
                }
            });
            // Posted at once from the callback's own thread, outside the Runnable, so it is not
            // ordered after the list update.
            EventBusUtil.getInstance().getCommonEventBus()
                    .post(new RefreshFansAndFriendCountEvent());
        }

        @Override
        public void getFriendsFail(Account account, SyroZoException e) {
            // Uses the runOnUiThread overload that takes a second argument, here 300, rather than
            // the one-argument form used elsewhere.
            MySpaceFansActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed load leaves mFriends unchanged, steps a pull-up page number back so
                    // it is requested again, and stops the indicators.
                    if (mDialogFragment != null && mDialogFragment.isVisible())
                        mDialogFragment.dismiss();
                    if (mPageNo > 1)
                        mPageNo--;
                    listView.onRefreshComplete();
                }
            }, 300);
        }

        @Override
        public void addFriendStart(Account account) {
            MySpaceFansActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialogFragment = (ProgressDialogFragment) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
                            .createBuilder(getApplicationContext(), getSupportFragmentManager())
                            .setCancelableOnTouchOutside(false))
                            .setMessage(R.string.dialog_waitting).show();
                }
            });
        }

        @Override
        public void addFriendComplete(Account account) {
            MySpaceFansActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible())
                        mDialogFragment.dismiss();
                    // Marks the row as a friend: the button gets the delete label, and type 0
                    // makes the next BtnOnClickListener press delete.
                    viewHolder.deleteBtn.setText("删除好友");
                    viewHolder.type = 0;
                    // getView rebinds each visible row and gives deleteBtn its own click listener
                    // again, which replaces any BtnOnClickListener on that button.
                    myFansAdaper.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void addFriendFail(Account account, SyroZoException e) {
            MySpaceFansActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible())
                        mDialogFragment.dismiss();
                    // Shows a failure toast and leaves the row's text and type as they were.
                    ToastUtils.show(getContext(), "添加好友失败");
                }
            });
        }

        @Override
        public void isFriendStart(Account account) {
        }

        @Override
        public void isFriendComplete(Account account, final boolean isFriend) {
            // Uses the runOnUiThread overload with 500 as the second argument.
            MySpaceFansActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible())
                        mDialogFragment.dismiss();
                    // The result sets both the label and type, so the press handler installed
                    // below matches what the button shows.
                    if (isFriend) {// 是好友，按钮用于删除好友
                        viewHolder.deleteBtn.setText("删除好友");
                        viewHolder.type = 0;
                    } else {// 不是好友，按钮用于添加好友
                        viewHolder.deleteBtn.setText("添加好友");
                        viewHolder.type = 1;
                    }
                    // Reuses this listener, so the add or delete result updates the same
                    // viewHolder and row position.
                    viewHolder.deleteBtn.setOnClickListener(new BtnOnClickListener(position,
                                    viewHolder, FriendListenerImp.this));
                }
            }, 500);
        }

        @Override
        public void isFriendFail(Account account, SyroZoException e) {
            if (mDialogFragment != null && mDialogFragment.isVisible())
                mDialogFragment.dismiss();
        }

        @Override
        public void delFriendStart(Account account) {
            MySpaceFansActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialogFragment = (ProgressDialogFragment) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
                            .createBuilder(getApplicationContext(), getSupportFragmentManager())
                            .setCancelableOnTouchOutside(false))
                            .setMessage(R.string.dialog_waitting).show();
                }
            });
        }

        @Override
        public void delFriendComplete(Account account) {
            MySpaceFansActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible())
                        mDialogFragment.dismiss();
                    // The row becomes a non-friend: the button gets the add label, and type 1
                    // makes the next press add.
                    viewHolder.deleteBtn.setText("添加好友");
                    viewHolder.type = 1;
                    myFansAdaper.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void delFriendFail(Account account, SyroZoException e) {
            MySpaceFansActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible())
                        mDialogFragment.dismiss();
                    // Shows a failure toast and leaves the row's text and type unchanged.
                    ToastUtils.show(getContext(), "删除好友失败");
                }
            });
        }
    }

    class MyFansAdapter extends BaseAdapter {
        /**
         * Rounded display settings, built once per adapter and reused for every avatar.
         */
        ImageLoadUtil.DisplayConfig displayConfig = new ImageLoadUtil.DisplayConfig.Builder()
                .buildRounded();

        @Override
        public int getCount() {
            return mFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return mFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so after a reload the same id can belong to a different
            // fan.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row is inflated, with no parent, and has its child views cached in a
            // ViewHolder tag. Recycled rows reuse that tag, so every value set below has to be set
            // again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.friend_listener, null);
                holder = new ViewHolder();
                holder.icon = (UserIconView)convertView.findViewById(R.id.friend_listener_icon);
                holder.icon.setUseSquareIcon(true);
                holder.name = (TextView)convertView.findViewById(R.id.friend_listener_name);
                holder.status = (TextView)convertView.findViewById(R.id.friend_listener_vip);
                holder.sex = (ImageView)convertView.findViewById(R.id.friend_listener_gender);
                holder.fans = (TextView)convertView.findViewById(R.id.friend_listener_fans);
                holder.fans_icon = (ImageView)convertView
                        .findViewById(R.id.friend_listener_fans_icon);
                holder.chatBtn = (Button)convertView.findViewById(R.id.friend_listener_chat);
                holder.deleteBtn = (Button)convertView.findViewById(R.id.friend_listener_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Loads the fan's avatar into the icon's image view using the rounded settings.
            ImageLoadUtil.getDefault().displayImage(mFriends.get(position).avatar,
                holder.icon.getIconImageView(), displayConfig);
            holder.name.setText(mFriends.get(position).nickname);
            // A vip of 0 hides the label; any other level shows it, for example vip 3 reads VIP3.
            if (mFriends.get(position).vip == 0) {
                holder.status.setVisibility(View.GONE);
            } else {
                // 复用的item可能之前被隐藏
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("VIP" + mFriends.get(position).vip);
            }
            // Sets the text for every row, including hidden vip-0 rows, where it reads VIP0.
            holder.status.setText("VIP" + mFriends.get(position).vip);
            // A sex of 0 picks the girl drawable; every other value picks the boy drawable.
            if (mFriends.get(position).sex == 0) {
                holder.sex.setImageResource(R.drawable.space_sex_girl);
            } else {
                holder.sex.setImageResource(R.drawable.space_sex_boy);
            }
            // Handlers are replaced on each bind, and they read mFriends at click time using the
            // captured position.
            holder.chatBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the message screen with the fan's uid, nickname and avatar.
                    UserMessageActivity.launch(MySpaceFansActivity.this, mFriends.get(position).uid,
                        mFriends.get(position).nickname, mFriends.get(position).avatar);
                }
            });
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the fan's space with the same uid, nickname and avatar.
                    OtherSpaceActivity.launch(MySpaceFansActivity.this, mFriends.get(position).uid,
                        mFriends.get(position).nickname, mFriends.get(position).avatar);
                }
            });

            return convertView;
        }
    }

    /**
     * Per-row cache of child views, stored as the row's tag; type is also read and written by the
     * friend callbacks and BtnOnClickListener.
     */
    class ViewHolder {
        UserIconView icon;
        TextView name;
        TextView status;
        ImageView sex;
        TextView fans;
        ImageView fans_icon;
        Button chatBtn;
        Button deleteBtn;
        int type;// 0表示好友，1表示非好友
    }

}
