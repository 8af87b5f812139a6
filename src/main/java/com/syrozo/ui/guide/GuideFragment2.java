package com.syrozo.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrozo.BaseFragment;
import com.tianyue.R;

/**
 * Guide page 2 of 4: a picture only. GuideActivity's own buttons and indicator lie above it.
 */
public class GuideFragment2 extends BaseFragment {

    public static GuideFragment2 newInstance() {
        GuideFragment2 newFragment = new GuideFragment2();

        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_2, null);
    }
}
