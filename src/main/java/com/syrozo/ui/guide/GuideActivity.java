/*
 * Runs the guide screen: four guide fragments are paged in a JazzyViewPager with a zoom-out
 * transition and a circle indicator, and two buttons open login or registration. onCreate fills
 * the fragment list before the adapter reads it, and jumps straight to the last page when a
 * last-login account name is stored.
 */
package com.syrozo.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.BaseFragment;
import com.syrozo.ui.login.LoginActivity;
import com.syrozo.ui.login.RegisterStartActivity;
import com.syrozo.ui.widget.JazzyViewPager;
import com.tianyue.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the fragment instances the adapter serves; getItem returns these same objects, so
     * insertion order is page order.
     */
    private final ArrayList<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    @InjectView(R.id.viewPager)
    JazzyViewPager mViewPager;
    @InjectView(R.id.circlePageIndicator)
    CirclePageIndicator mCirclePageIndicator;
    @InjectView(R.id.register)
    Button mRegisterButton;
    @InjectView(R.id.login)
    Button mLoginButton;
    DialogFragment mDialogFragment;

    public static void launch(Activity activity) {
        // A null activity is ignored and nothing is started.
        if (activity != null) {
            Intent intent = new Intent(activity, GuideActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.inject(this);
        // With no stroke, the dots differ only by fill: white for the current page, gray for the
        // others.
        mCirclePageIndicator.setStrokeWidth(0);
        mCirclePageIndicator.setFillColor(Color.WHITE);
        mCirclePageIndicator.setPageColor(Color.GRAY);

        mFragmentList.add(GuideFragment1.newInstance());
        mFragmentList.add(GuideFragment2.newInstance());
        mFragmentList.add(GuideFragment3.newInstance());
        mFragmentList.add(GuideFragment4.newInstance());
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomOut);
        mViewPager.setAdapter(new MyFragmentPagerAdapter());
        // Must follow setAdapter, because the indicator reads the pager's adapter when it is
        // attached.
        mCirclePageIndicator.setViewPager(mViewPager);
        // When a last-login user name is stored, the pager starts on index count - 1, which is 3
        // for the four pages, skipping the earlier guide pages.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getLastLoginAccountUserName())) {
            mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
        }
        mRegisterButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, since both buttons share this listener.
        if (v.getId() == R.id.login) {
            LoginActivity.launch(this);
        } else if (v.getId() == R.id.register) {
            RegisterStartActivity.launch(this);
        }
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may hand back a fragment that already exists for this position; either way the
            // result is registered with mViewPager under that position before being returned.
            Object obj = super.instantiateItem(container, position);
            mViewPager.setObjectForPosition(obj, position);
            return obj;
        }
    }
}
