/*
 * Shows a paged, pull-to-refresh list of the account's listened-to users, with a chat button and a
 * delete button on each row. onCreate wires up the list and loads page 1; pulling down resets
 * mPageNo to 1, and pulling up increments it before reLoadMessageData sends that page to
 * BusinessController with mFriendListener as the callback. Each callback posts its work to the UI
 * thread, where it shows or dismisses a progress dialog, replaces or extends mFriends, or steps
 * the page back. mFriends is the adapter's data source, and mDeletingFriend allows one delete
 * request at a time.
 */
package com.syrozo.ui.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.Account;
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
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class MySpaceListenerActivity extends BaseActivity {
    private static final String TAG = "MySpaceListenerActivity";

    @InjectView(R.id.friend_listener_listview)
    PullToRefreshListView listView;
    @InjectView(R.id.action_bar)
    TwoImageActionBar actionBar;
    /**
     * Each start callback assigns this, and the complete and fail callbacks dismiss it only while
     * it is visible; a second start replaces the reference.
     */
    public ProgressDialogFragment mDialogFragment;

    /**
     * The page most recently requested, counted from 1; getFriendsComplete treats page 1 as a full
     * reload, and getFriendsFail steps it back when it is above 1.
     */
    private int mPageNo = 1;
    /**
     * The number of rows per page, sent with every request.
     */
    private int mPageSize = 10;
    /**
     * The callbacks change this list on the UI thread and the adapter reads it there, so
     * notifyDataSetChanged has to follow each change.
     */
    public List<FriendBean> mFriends = new ArrayList<FriendBean>();

    private MyListenerAdapter myListenerAdapter;
    /**
     * Friend whose delete request is in progress, or null when none is.
     */
    private FriendBean mDeletingFriend;

    /**
     * 拉起我的收听的入口
     * @param context
     */
    public static void launch(Context context) {
        // A null context is ignored and nothing is started.
        if (context != null) {
            Intent intent = new Intent(context, MySpaceListenerActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_friend_listener);
        // Has to run after setContentView so the ids resolve, and before initActionBar and the
        // listView calls, which use the injected fields.
        ButterKnife.inject(this);
        initActionBar();
        myListenerAdapter = new MyListenerAdapter();
        // BOTH enables the pull-down and the pull-up gesture, which reach the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes getFriendsComplete clear the old rows before it adds the
                // first page.
                mPageNo = 1;
                reLoadMessageData(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: with mPageNo at 1 this requests page 2 and leaves mPageNo at 2,
                // so a failure can step it back to 1.
                reLoadMessageData(++mPageNo);
            }
        });
        listView.getRefreshableView().setFastScrollEnabled(true);
        // The adapter is attached before the first load, so the first result has a view to update.
        listView.setAdapter(myListenerAdapter);
        reLoadMessageData(mPageNo);
    }

    public void initActionBar(){
        // Only the left image is used, as a back button that finishes the activity.
        actionBar.setRightImageVisibility(View.GONE);
        actionBar.setTitle("收听");
        actionBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**get我的收听*/
    private void reLoadMessageData(int pageNo) {
        // Uses the shared application account; results come back through mFriendListener, not as a
        // return value.
        BusinessController.getInstance().getMyListener(BaseApplication.mAccount, pageNo, mPageSize, mFriendListener);
    }

    /**收听数据监听器*/
    private BusinessController.FriendListener mFriendListener = new BusinessController.FriendListener() {
        @Override
        public void getFriendsStart(Account account) {
            MySpaceListenerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog cannot be closed by touching outside it, so it stays up until a
                    // complete or fail callback dismisses it.
                    mDialogFragment = (ProgressDialogFragment) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment.
                            createBuilder(getApplicationContext(), getSupportFragmentManager())
                            .setCancelableOnTouchOutside(false))
                            .setMessage(R.string.dialog_waitting)
                            .show();
                }
            });
        }

        @Override
        public void getFriendsComplete(Account account, final List<FriendBean> mFanBeans) {
            MySpaceListenerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The isVisible check skips dismissing a dialog that was never shown or is
                    // already closed.
                    if (mDialogFragment != null && mDialogFragment.isVisible()) {
                        mDialogFragment.dismiss();
                    }
                    // Reads mPageNo when the runnable runs, not when the request was sent; page 1
                    // replaces the list and later pages append to it. For example, page 2 with 10
                    // beans grows 10 rows to 20.
                    if (mPageNo ==1){
                        mFriends.clear();
                    }
                    // A null result leaves the rows unchanged but still ends the refresh.
                    if (mFanBeans != null) {
                        mFriends.addAll(mFanBeans);
                    }

                    myListenerAdapter.notifyDataSetChanged();
                    // Stops the pull indicator for either direction.
                    listView.onRefreshComplete();
                }
            });

            //更新ui
            EventBusUtil.getInstance().getCommonEventBus().post(new RefreshFansAndFriendCountEvent());
        }

        @Override
        public void getFriendsFail(Account account, final SyroZoException e) {
            MySpaceListenerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible()) {
                        mDialogFragment.dismiss();
                    }
                    // On failure the loaded rows are kept and a pull-up page number is stepped back
                    // so it is requested again; the dialog and indicator are cleared.
                    if (mPageNo > 1) {
                        mPageNo--;
                    }
                    listView.onRefreshComplete();
                }
            } , 300);
        }

        @Override
        public void delFriendStart(Account account) {
            MySpaceListenerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same blocking dialog as the list load, shown for the duration of the delete
                    // request.
                    mDialogFragment = (ProgressDialogFragment) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment.
                            createBuilder(getApplicationContext(), getSupportFragmentManager())
                            .setCancelableOnTouchOutside(false))
                            .setMessage(R.string.dialog_waitting)
                            .show();
                }
            });
        }

        @Override
        public void delFriendComplete(Account account) {
            MySpaceListenerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible()) {
                        mDialogFragment.dismiss();
                    }
                    // Removes the friend captured at click time, wherever it now sits.
                    mFriends.remove(mDeletingFriend);
                    // Clearing the marker lets the delete buttons start another request.
                    mDeletingFriend = null;
                    myListenerAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void delFriendFail(Account account, SyroZoException e) {
            MySpaceListenerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible()) {
                        mDialogFragment.dismiss();
                    }
                    // Also cleared on failure, so the row stays in place and another delete can be
                    // tried.
                    mDeletingFriend = null;
                    Toast.makeText(getApplicationContext(), "删除好友失败", Toast.LENGTH_SHORT).show();
                }
            });
            // Runs on the callback's thread, after the toast has been posted.
            Log.i("otherspace", "删除好友失败" + e.getMessage());
        }
    };

    class MyListenerAdapter extends BaseAdapter {
        /**
         * One rounded display config is shared by every row's avatar load.
         */
        ImageLoadUtil.DisplayConfig displayConfig = new ImageLoadUtil.DisplayConfig.Builder().buildRounded();
        @Override
        public int getCount() {
            return mFriends.size();
        }

        @Override
        public Object getItem(int i) {
            return mFriends.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift when rows are removed.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.friend_listener, null);
                holder = new ViewHolder();
                holder.icon = (UserIconView) convertView.findViewById(R.id.friend_listener_icon);
                // Set once per inflated row, because recycled rows keep the setting.
                holder.icon.setUseSquareIcon(true);
                holder.name = (TextView) convertView.findViewById(R.id.friend_listener_name);
                holder.status = (TextView) convertView.findViewById(R.id.friend_listener_vip);
                holder.sex = (ImageView) convertView.findViewById(R.id.friend_listener_gender);
                holder.fans = (TextView) convertView.findViewById(R.id.friend_listener_fans);
                holder.fans_icon = (ImageView) convertView.findViewById(R.id.friend_listener_fans_icon);
                holder.chatBtn = (Button) convertView.findViewById(R.id.friend_listener_chat);
                holder.deleteBtn = (Button) convertView.findViewById(R.id.friend_listener_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //设置数据
            ImageLoadUtil.getDefault().displayImage(mFriends.get(position).avatar, holder.icon.getIconImageView(),displayConfig);
            holder.name.setText(mFriends.get(position).nickname);

            //vip设置
            if (mFriends.get(position).vip == 0) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("VIP" + mFriends.get(position).vip);
            }
            //sex设置
            if (mFriends.get(position).sex == 0) {
                holder.sex.setImageResource(R.drawable.space_sex_girl);
            } else {
                holder.sex.setImageResource(R.drawable.space_sex_boy);
            }
            //聊天按钮逻辑
            holder.chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMessageActivity.launch(MySpaceListenerActivity.this, mFriends.get(position).uid, mFriends.get(position).nickname, mFriends.get(position).avatar);
                }
            });
            // The text is set on every bind, so each row shows it whatever the layout default is.
            holder.deleteBtn.setText("删除好友");
            //删除按钮逻辑
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While one delete is pending, clicks on any row are ignored.
                    if (mDeletingFriend != null) {
                        return;
                    }
                    // Holds the bean rather than the index, and stays set until delFriendComplete
                    // or delFriendFail clears it.
                    mDeletingFriend = mFriends.get(position);
                    BusinessController.getInstance().delFriend(BaseApplication.mAccount, mDeletingFriend.uid, mFriendListener);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views; it is kept in the row's tag so recycled rows skip the
         * lookups.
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
        }
    }

}
