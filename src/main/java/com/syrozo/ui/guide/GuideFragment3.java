package com.syrozo.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrozo.BaseFragment;
import com.tianyue.R;

/**
 * Guide page 3 of 4: a picture only. GuideActivity's own buttons and indicator lie above it.
 */
public class GuideFragment3 extends BaseFragment {

    public static GuideFragment3 newInstance() {
        GuideFragment3 newFragment = new GuideFragment3();

        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_3, null);
    }
}
