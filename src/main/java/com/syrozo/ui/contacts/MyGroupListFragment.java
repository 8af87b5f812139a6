/*
 * Shows the logged-in account's groups in a pull-to-refresh list and opens a group's message
 * screen when a row is tapped. onActivityCreated wires up the list and, after a 500 delay, sets it
 * refreshing; this fires reLoadMessageData, which asks BusinessController.getMyTopicGroups to
 * report to mTopicListener. The callbacks post through runOnUiThread with 300 as the delay
 * argument. On success, mGroups is replaced with the returned bean's groups and the adapter is
 * refreshed; on failure, only the spinner is stopped. mGroups stays null until the first success,
 * and the adapter counts that as an empty list.
 */
package com.syrozo.ui.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.syrozo.BaseFragment;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.GroupBean;
import com.syrozo.http.bean.GroupListBean;
import com.syrozo.ui.message.GroupMessageActivity;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.TL;
import com.tianyue.R;

import java.util.List;

public class MyGroupListFragment extends BaseFragment {
    public static MyGroupListFragment newInstance() {
        return new MyGroupListFragment();
    }

    @InjectView(R.id.pull_to_refresh_listview_mygroup)
    PullToRefreshListView mGroupsListView;

    /**
     * Read directly by the adapter and by the click listener. Null means no rows.
     */
    private List<GroupBean> mGroups;
    private GroupsListAdapter mGroupsListAdapter;
    /**
     * Taken from the onCreateView argument and used to inflate rows, so it must be set before the
     * first getView.
     */
    private LayoutInflater mLayoutInflater;
    private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().buildRounded();
    private Account mAccount;

    private BusinessController.TopicListener mTopicListener = new BusinessController.TopicListener() {
        @Override
        public void getMyTopicsStart(Account account) {

        }

        @Override
        public void getMyTopicsComplete(Account account, final GroupListBean topicListBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Takes the groups list of the returned bean as it is. If that list is null,
                    // getCount returns 0.
                    mGroups = topicListBean.groups;
                    mGroupsListAdapter.notifyDataSetChanged();
                    mGroupsListView.onRefreshComplete();
                }
            }, 300);
        }

        @Override
        public void getMyTopicsFail(Account account, SyroZoException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed load keeps the groups already shown and only ends the refresh.
                    mGroupsListView.onRefreshComplete();
                }
            }, 300);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent. The inflater argument is kept for the adapter's rows.
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_group, null);
        ButterKnife.inject(this, convertView);
        mLayoutInflater = inflater;
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAccount = AccountManager.getInstance().getLoginAccount();

        // Refresh is triggered only by pulling down from the top.
        mGroupsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mGroupsListView.getRefreshableView().setDrawingCacheEnabled(false);
        mGroupsListView.getRefreshableView().setCacheColorHint(0);
        mGroupsListView.getRefreshableView().setSelector(R.color.transparent);
        mGroupsListView.setPullToRefreshOverScrollEnabled(false);
        mGroupsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reLoadMessageData();
            }
        });
        mGroupsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list places one header row before the adapter rows, so
                // position 1 maps to mGroups index 0.
                GroupBean bean = mGroups.get(position - 1);
                GroupMessageActivity.launch(getActivity(), bean.id, bean.name, bean.icon);
            }
        });
        mGroupsListAdapter = new GroupsListAdapter();
        mGroupsListView.setAdapter(mGroupsListAdapter);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts the first load. Entering the refreshing state fires the
                // OnRefreshListener.
                mGroupsListView.setRefreshing(true);
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TL.d("demo", "onDestroy MyGroupListFragment");
    }


    private void reLoadMessageData() {
        // Requests the groups for mAccount. The result comes back only through mTopicListener.
        BusinessController.getInstance().getMyTopicGroups(mAccount, mTopicListener);
    }


    private class GroupsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mGroups == null) ? 0 : mGroups.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item. The click listener reads mGroups by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Every row uses one layout, so any recycled convertView already has a ViewHolder
                // tag.
                convertView = mLayoutInflater.inflate(R.layout.fragment_group_list_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Positions here are adapter positions, with no header offset, unlike in the click
            // listener.
            GroupBean bean = mGroups.get(position);
            // A null icon or name clears the value left from the recycled row.
            if (bean.icon != null) {
                ImageLoadUtil.getDefault().displayImage(bean.icon, holder.icon, mIconDisplayConfig);
            } else {
                holder.icon.setImageDrawable(null);
            }
            if (bean.name != null) {
                holder.name.setText(bean.name);
            } else {
                holder.name.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView name;
        }

    }
}
