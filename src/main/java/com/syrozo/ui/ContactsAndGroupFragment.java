/*
 * Hosts two contact lists, friends and groups, in a two-page ViewPager under an action bar with
 * two tab titles. onCreateView binds the views, then configures the action bar, the adapter and
 * the page listener in that order, and all three steps read bound fields. Page swipes and tab
 * clicks are kept in step: a selected page is passed to the action bar, and a tab click moves the
 * pager. Each onResume refreshes the unread-message badge on the action bar's left view.
 */
package com.syrozo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.ui.contacts.MyFriendListFragment;
import com.syrozo.ui.contacts.MyGroupListFragment;
import com.syrozo.ui.widget.actionbar.TwoImageTabTitleActionBar;
import com.syrozo.util.MessageCountManager;
import com.tianyue.R;

public class ContactsAndGroupFragment extends MainActivityChildFragment implements OnClickListener {

    @InjectView(R.id.viewPager)
    ViewPager mViewPager;
    @InjectView(R.id.action_bar)
    TwoImageTabTitleActionBar mActionBar;

    /**
     * Both page fragments are created on first request and then reused, so getItem returns the
     * same instance each time.
     */
    private MyFriendListFragment mFriendListFragment;
    private MyGroupListFragment mGroupListFragment;

    public static ContactsAndGroupFragment newInstance() {
        ContactsAndGroupFragment f = new ContactsAndGroupFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contacts, null);
        ButterKnife.inject(this, view);
        initActionBar();
        initView();
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessageCount();
    }

    private void setListener() {
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Passes the newly selected page index to the action bar, so the tabs follow
                // swipes as well as tab clicks.
                mActionBar.updateActionBar(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initActionBar() {
        mActionBar.setLeftImage(R.drawable.actionbar_menu);
        mActionBar.setLeftTabTitle("我的萌友");
        mActionBar.setRightTabTitle("我的同萌");
        mActionBar.setLeftTabOnClick(this);
        mActionBar.setRightTabOnClick(this);
        // The left image closes the side menu if it is showing and opens it otherwise.
        mActionBar.setLeftImageOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMenuShowing()) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
    }

    public void refreshMessageCount() {

        // The left view of the action bar is the root on which MessageCountManager shows the
        // unread count.
        View viewBadgerRoot = mActionBar.getLeftView();
        MessageCountManager.getInstance().refreshCount(viewBadgerRoot);
    }

    public void initView() {
        mViewPager.setAdapter(new ContactsViewPagerAdapter());
    }

    private MyFriendListFragment getFriendListFragment() {
        if (mFriendListFragment == null) {
            mFriendListFragment = MyFriendListFragment.newInstance();
        }
        return mFriendListFragment;
    }

    private MyGroupListFragment getGroupListFragment() {
        if (mGroupListFragment == null) {
            mGroupListFragment = MyGroupListFragment.newInstance();
        }
        return mGroupListFragment;
    }

    public class ContactsViewPagerAdapter extends FragmentStatePagerAdapter {

        public ContactsViewPagerAdapter() {
            super(getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the friend list. Any other position, which with a count of 2 can only
            // be 1, is the group list.
            if (position == 0) {
                return getFriendListFragment();
            } else {
                return getGroupListFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same split as getItem and match the tab labels set in
            // initActionBar.
            if (position == 0) {
                return "我的萌友";
            } else {
                return "我的同萌";
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tab ids come from the action bar rather than resource constants, and a click on any
        // other view changes nothing.
        if (v.getId() == mActionBar.getLeftTabId()) {
            mViewPager.setCurrentItem(0);
        } else if (v.getId() == mActionBar.getRightTabId()) {
            mViewPager.setCurrentItem(1);
        }
    }
}
