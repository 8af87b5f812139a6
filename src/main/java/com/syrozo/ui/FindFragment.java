/*
 * Shows five entry rows, each opening its own screen, under an action bar with a menu button and a
 * message badge. onCreateView inflates and binds the layout, registers this fragment as click
 * listener on the rows and refreshes the badge. onActivityCreated sets the title and makes the
 * action bar toggle the side menu. onResume refreshes the badge again, so counts changed elsewhere
 * appear when the fragment returns.
 */
package com.syrozo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.ui.find.FindFriendActivity;
import com.syrozo.ui.find.FindStarActivity;
import com.syrozo.ui.find.GameCenterActivity;
import com.syrozo.ui.find.HotTopicActivity;
import com.syrozo.ui.find.NearbyActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.MessageCountManager;
import com.tianyue.R;

public class FindFragment extends MainActivityChildFragment implements OnClickListener {
    @InjectView(R.id.ll_hot_topic)
    LinearLayout mHotTopicView;
    @InjectView(R.id.ll_find_star)
    LinearLayout mFindStarView;
    @InjectView(R.id.ll_find_friend)
    LinearLayout mFindFriendView;
    @InjectView(R.id.ll_grame_cancer)
    LinearLayout mGrameCancerView;
    @InjectView(R.id.ll_nearby)
    LinearLayout mNearbyView;
    @InjectView(R.id.action_bar)
    TwoImageActionBar mActionBar;

    public static FindFragment newInstance() {
        FindFragment f = new FindFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find, null);
        ButterKnife.inject(this, view);
        setListener();
        refreshMessageCount();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessageCount();
    }

    public void refreshMessageCount() {

        // The action bar's left view serves as the root on which MessageCountManager shows the
        // unread count.
        View viewBadgerRoot = mActionBar.getLeftView();
        MessageCountManager.getInstance().refreshCount(viewBadgerRoot);
    }

    private void setListener() {
        // One listener, this fragment, serves all five rows.
        mHotTopicView.setOnClickListener(this);
        mFindStarView.setOnClickListener(this);
        mFindFriendView.setOnClickListener(this);
        mGrameCancerView.setOnClickListener(this);
        mNearbyView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionBar.setTitle("发现");
        mActionBar.setLeftImage(R.drawable.actionbar_menu);
        // A click anywhere on the action bar closes the side menu if it is showing and opens it
        // otherwise.
        mActionBar.setOnClickListener(new OnClickListener() {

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

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id. Each of the five ids opens one activity, passing only
        // the host activity, and any other id is ignored.
        switch (v.getId()) {
            case R.id.ll_hot_topic:
                HotTopicActivity.lanuch(getActivity());
                break;
            case R.id.ll_find_star:
                FindStarActivity.lanuch(getActivity());
                break;
            case R.id.ll_find_friend:
                FindFriendActivity.lanuch(getActivity());
                break;
            case R.id.ll_grame_cancer:
                GameCenterActivity.lanuch(getActivity());
                break;
            case R.id.ll_nearby:
                NearbyActivity.lanuch(getActivity());
                break;
            default:
                break;
        }
    }

}
