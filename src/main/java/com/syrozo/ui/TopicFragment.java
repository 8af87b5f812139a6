package com.syrozo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

/**
 * Topic page, child 2 (R.id.layout_topic) of MainActivity's ViewFlipper. It shows only its action
 * bar, whose menu image opens and closes the side menu as on the other main pages.
 */
public class TopicFragment extends MainActivityChildFragment {

    TwoImageActionBar mActionBar;

    public static TopicFragment newInstance() {
        TopicFragment f = new TopicFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_topic, null);
        mActionBar = (TwoImageActionBar) view.findViewById(R.id.action_bar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionBar.setTitle(R.string.fragment_topic_actionbar_title);
        mActionBar.setLeftImage(R.drawable.actionbar_menu);
        mActionBar.setRightImageVisibility(View.GONE);
        // A click anywhere on the action bar toggles the side menu, as on the Find page.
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

}
