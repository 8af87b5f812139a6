/*
 * Shows the logged-in account's friends in a pull-to-refresh list with an A–Z plus "#" fast-scroll
 * index. onActivityCreated wires up the list and, after a 500 delay, puts it into the refreshing
 * state; the refresh listener then asks BusinessController for friends, passing mFriendListener.
 * Each callback posts its work through runOnUiThread with 300 as the delay argument. On success,
 * the friends are sorted by the first pinyin letter of each nickname and interleaved with letter
 * header rows, which have uid -1. The result replaces mFriends, which the adapter and the click
 * listener read directly, so both treat uid -1 rows as headers.
 */
package com.syrozo.ui.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshIndexableListView;
import com.handmark.pulltorefresh.library.widget.IndexableListView;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseFragment;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.FriendBean;
import com.syrozo.ui.space.OtherSpaceActivity;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.StringMatcher;
import com.syrozo.util.TL;
import com.tianyue.R;

import java.util.ArrayList;
import java.util.List;

public class MyFriendListFragment extends BaseFragment {
    public static MyFriendListFragment newInstance() {
        return new MyFriendListFragment();
    }

    @InjectView(R.id.pull_to_refresh_indexablelistview)
    PullToRefreshIndexableListView mFriendsIndexableListView;

    /**
     * Null until the first successful load. After that it holds the sorted friends plus header
     * rows, so its indexes are list row positions, not positions in the server's list.
     */
    private List<FriendBean> mFriends;
    private FriendsListAdapter mFriendsListAdapter;
    /**
     * Set in onCreateView from the inflater argument. The adapter inflates every row with it, so
     * it must be set before the first getView.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * One rounded display config, shared by every avatar load in the adapter.
     */
    private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder().buildRounded();
    /**
     * Read once in onActivityCreated. Every reload after that uses this same account.
     */
    private Account mAccount;

    /**
     * BusinessController calls these during getFriends. The start callback does nothing, so the
     * spinner is driven only by setRefreshing and onRefreshComplete.
     */
    private BusinessController.FriendListener mFriendListener = new BusinessController.FriendListener() {
        @Override
        public void getFriendsStart(Account account) {

        }

        @Override
        public void getFriendsComplete(Account account, final List<FriendBean> friends) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the whole list rather than merging. A null or empty result passes
                    // through insertIndexWord unchanged, so in both cases getCount returns 0.
                    mFriends = insertIndexWord(friends);
                    mFriendsListAdapter.notifyDataSetChanged();
                    mFriendsIndexableListView.onRefreshComplete();
                }
            }, 300);
        }

        @Override
        public void getFriendsFail(Account account, SyroZoException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed load only stops the spinner. The list already shown in mFriends
                    // stays as it was.
                    mFriendsIndexableListView.onRefreshComplete();
                }
            }, 300);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent. The inflater argument is kept for the adapter's rows
        // instead.
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_friend, null);
        // Must come before any use of mFriendsIndexableListView, which stays null until this call.
        ButterKnife.inject(this, convertView);
        mLayoutInflater = inflater;
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAccount = AccountManager.getInstance().getLoginAccount();

        // Only pulling down from the top triggers a refresh; there is no load-more at the end.
        mFriendsIndexableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mFriendsIndexableListView.getRefreshableView().setDrawingCacheEnabled(false);
        // A cache color hint of 0 is transparent, so scrolling rows are drawn over the real
        // background instead of a solid color.
        mFriendsIndexableListView.getRefreshableView().setCacheColorHint(0);
        mFriendsIndexableListView.getRefreshableView().setSelector(R.color.transparent);
        mFriendsIndexableListView.setPullToRefreshOverScrollEnabled(false);
        mFriendsIndexableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<IndexableListView> refreshView) {
                reLoadMessageData();
            }
        });
        // Because the adapter implements SectionIndexer, the fast-scroll thumb uses getSections
        // and getPositionForSection to jump to a letter.
        mFriendsIndexableListView.getRefreshableView().setFastScrollEnabled(true);
        mFriendsIndexableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list places one header row before the adapter rows, so a
                // click at position 1 maps to mFriends index 0.
                FriendBean friend = mFriends.get(position - 1);
                // Letter header rows carry uid -1, so tapping one does nothing.
                if (friend.uid == -1) {
                    return;
                }
                OtherSpaceActivity.launch(getActivity(), friend.uid, friend.nickname, friend.avatar);
            }
        });
        mFriendsListAdapter = new FriendsListAdapter();
        mFriendsIndexableListView.setAdapter(mFriendsListAdapter);

        // Starts the first load. Setting the list to refreshing fires the OnRefreshListener, which
        // calls reLoadMessageData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFriendsIndexableListView.setRefreshing(true);
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TL.d("demo", "onDestroy MyFriendListFragment");
    }

    /**
     * Fetches the friend list for mAccount. The result arrives later through mFriendListener, not
     * as a return value.
     */
    private void reLoadMessageData() {
        BusinessController.getInstance().getFriends(mAccount, mFriendListener);
    }


    /**
     * Reads mFriends directly, so each notifyDataSetChanged after mFriends is reassigned is what
     * makes the list show the new data.
     */
    private class FriendsListAdapter extends BaseAdapter implements SectionIndexer {

        @Override
        public int getCount() {
            return (mFriends == null) ? 0 : mFriends.size();
        }

        @Override
        public String getItem(int position) {
            // Returns the nickname converted to pinyin instead of the bean. getPositionForSection
            // relies on this string and converts again on every call.
            return AndroidUtil.HanyuToPinyin(mFriends.get(position).nickname);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks letter header rows (uid -1) and type 1 marks friends. These values must
            // stay within the count of 2 from getViewTypeCount, so that a recycled convertView
            // always comes from the same row type.
            return mFriends.get(position).uid == -1 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view type picks both the layout and which holder fields exist. Header holders
            // have no icon, so the icon branch runs only for type 1.
            int viewType = getItemViewType(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                if (viewType == 0) {
                    convertView = mLayoutInflater.inflate(R.layout.fragment_friend_list_item_word, null);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                } else if (viewType == 1) {
                    convertView = mLayoutInflater.inflate(R.layout.fragment_friend_list_item, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FriendBean bean = mFriends.get(position);
            if (viewType == 0) {
                holder.name.setText(bean.nickname);
            } else if (viewType == 1) {
                // Avatar loading is handed to ImageLoadUtil with the shared rounded config. This
                // runs again each time a row is bound.
                ImageLoadUtil.getDefault().displayImage(bean.avatar, holder.icon, mIconDisplayConfig);
                if (bean.nickname != null) {
                    holder.name.setText(bean.nickname);
                }
            }

            return convertView;
        }

        /**
         * Searches from the requested section down to section 0 and returns the first row whose
         * pinyin starts with a match. The last index, "#", is compared with the digits 0–9, not
         * with its symbol. Returns 0 when nothing matches. Every test converts a nickname to pinyin again,
         * so one call can cost sections × rows conversions.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {

            for (int i = sectionIndex; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    // Index 26 is the last entry, "#". Any request for it, or the fallback into it
                    // from above, is tested against digits instead.
                    if (i == SECTIONS.length - 1) {
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(getItem(j).charAt(0)), SECTIONS[i]))
                            return j;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position reports section 0, whatever its letter.
            return 0;
        }

        @Override
        public String[] getSections() {
            return SECTIONS;
        }

        /**
         * 27 entries: A to Z at indexes 0–25, then "#" at index 26. getPositionForSection treats
         * index 26 specially.
         */
        private final String[] SECTIONS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

        class ViewHolder {
            ImageView icon;
            TextView name;
        }
    }

    /**
     * Sorts by the uppercased first pinyin character and then adds a header row before each new
     * A–Z letter. For example, pinyin first letters B, A, A, 7 become "#", 7, "A", A, A, "B", B.
     * The '7' gets no header of its own and falls under the leading "#". Friends that share a
     * letter may not keep their input order.
     */
    private List<FriendBean> insertIndexWord(List<FriendBean> friends) {
        // A null or empty input comes back as it is, with no "#" header added.
        if ((friends == null) || (friends.isEmpty())) {
            return friends;
        }

        // Sorting happens on a copied array, so the order of the caller's list is left as it was.
        FriendBean[] friendBean = new FriendBean[friends.size()];
        friends.toArray(friendBean);

        //直接排序
        for (int i = 0; i < friendBean.length; i++) {
            for (int j = i + 1; j < friendBean.length; j++) {
                // Both nicknames are converted to pinyin again for each pair. Sorting n friends
                // therefore costs about n×(n−1) conversions.
                char iFirstC = Character.toUpperCase(AndroidUtil.HanyuToPinyin(friendBean[i].nickname).charAt(0));
                char jFirstC = Character.toUpperCase(AndroidUtil.HanyuToPinyin(friendBean[j].nickname).charAt(0));
                if (iFirstC > jFirstC) {
                    FriendBean temp = friendBean[j];
                    friendBean[j] = friendBean[i];
                    friendBean[i] = temp;
                }
            }
        }

        List<FriendBean> newFriends = new ArrayList<FriendBean>();
        // Starts at '#' and the "#" header is always added first. So the first friend starts a new
        // group unless its first character is itself '#'.
        char indexChar = '#';
        newFriends.add(new FriendBean(-1, String.valueOf(indexChar)));

        for (int i = 0; i < friendBean.length; i++) {
            char currChar = Character.toUpperCase(AndroidUtil.HanyuToPinyin(friendBean[i].nickname).charAt(0));
            String currCharString = String.valueOf(currChar);
            if (indexChar != currChar) {
                // A header row is added only for A–Z. Any other first character changes indexChar
                // without adding a row.
                if (indexLetters.contains(currCharString)) {
                    newFriends.add(new FriendBean(-1, currCharString));
                }
                newFriends.add(friendBean[i]);
                indexChar = currChar;
            } else {
                newFriends.add(friendBean[i]);
            }

        }
        return newFriends;
    }

    /**
     * The letters that get a header row of their own in insertIndexWord.
     */
    private String indexLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
}
