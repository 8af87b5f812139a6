package com.syrozo.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrozo.BaseFragment;
import com.tianyue.R;

/**
 * Guide page 1 of 4: a picture only. GuideActivity's own buttons and indicator lie above it.
 */
public class GuideFragment1 extends BaseFragment {

    public static GuideFragment1 newInstance() {
        GuideFragment1 newFragment = new GuideFragment1();

        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_1, null);
    }
}
