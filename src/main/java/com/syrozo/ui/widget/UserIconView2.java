/*
 * Lays out an avatar from the user_icon_view_2 layout: a round icon, a square alternative, a
 * background image, a crown slot and eight badge slots around the icon, inside this
 * RelativeLayout. Every constructor inflates and binds the children and hides the square icon.
 * setUseSquareIcon picks which icon shows, and getIconImageView returns whichever is in use.
 * setHonors starts with goneHonors, which hides the crown too, so setVip, setCrownView or
 * setCrownInBill has to be called after setHonors for the crown to stay shown.
 */
package com.syrozo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.meg7.widget.CircleImageView;
import com.syrozo.http.bean.HonorBean;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

import java.util.List;

public class UserIconView2 extends RelativeLayout {

    /**
     * Package-visible rather than private, so that UserIconView2$$ViewInjector can write these
     * fields directly.
     */
    @InjectView(R.id.right_bottom_icon)
    ImageView mRightBottomHonorView;
    @InjectView(R.id.icon_square)
    ImageView mSquareIconImageView;
    @InjectView(R.id.icon)
    CircleImageView mIconImageView;
    @InjectView(R.id.top_icon)
    ImageView mTopHonorView;
    @InjectView(R.id.icon_bg)
    ImageView mIconBgImageView;
    @InjectView(R.id.right_icon)
    ImageView mRightHonorView;
    @InjectView(R.id.right_top_icon)
    ImageView mRightTopHonorView;
    @InjectView(R.id.left_icon)
    ImageView mLeftHonorView;
    @InjectView(R.id.icon_crown)
    ImageView mIconCrownImageView;
    @InjectView(R.id.left_bottom_icon)
    ImageView mLeftBottomHonorView;
    @InjectView(R.id.bottom_icon)
    ImageView mBottoomHonorView;
    @InjectView(R.id.left_top_icon)
    ImageView mLeftTopHonorView;

    public UserIconView2(Context context) {
        super(context);
        initView();
    }

    public UserIconView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserIconView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Called from every constructor, so all children are bound before any setter runs; passing
     * this view as root adds the inflated views straight under it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_icon_view_2, this);
        ButterKnife.inject(this, this);
        mSquareIconImageView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound in initView for every constructor, and bound again here after XML
        // inflation.
        ButterKnife.inject(this, this);
        // Hides the square icon again after this second binding, which restores the state that
        // initView sets up.
        mSquareIconImageView.setVisibility(View.GONE);
    }

    /**
     * true leaves only the square icon showing and hides the round icon and its background; false
     * shows the round icon and background again and hides the square icon.
     */
    public void setUseSquareIcon(boolean set) {
        if (set) {
            mSquareIconImageView.setVisibility(View.VISIBLE);
            mIconImageView.setVisibility(View.GONE);
            mIconBgImageView.setVisibility(View.GONE);
        } else {
            mSquareIconImageView.setVisibility(View.GONE);
            mIconImageView.setVisibility(View.VISIBLE);
            mIconBgImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses by the round icon's visibility: once setUseSquareIcon(true) has made it GONE, the
     * square view is returned, and an INVISIBLE round icon returns the square view too.
     */
    public ImageView getIconImageView() {
        return mIconImageView.getVisibility() == View.VISIBLE ? mIconImageView : mSquareIconImageView;
    }

    public ImageView getIconBgImageView() {
        return mIconBgImageView;
    }

    /**
     * Hides the eight badge slots and the crown slot; the icons and the background keep their
     * current visibility.
     */
    public void goneHonors() {
        mRightTopHonorView.setVisibility(View.GONE);
        mLeftTopHonorView.setVisibility(View.GONE);
        mLeftBottomHonorView.setVisibility(View.GONE);
        mRightBottomHonorView.setVisibility(View.GONE);
        mTopHonorView.setVisibility(View.GONE);
        mBottoomHonorView.setVisibility(View.GONE);
        mLeftHonorView.setVisibility(View.GONE);
        mRightHonorView.setVisibility(View.GONE);
        mIconCrownImageView.setVisibility(View.GONE);
    }

    public void setHonors(List<HonorBean> honors) {
        // Hides all slots first, so that no badge from an earlier call survives, and the crown
        // goes hidden too.
        goneHonors();

        if (honors != null && !honors.isEmpty()) {
            for (HonorBean honor : honors) {
                // Shows only entries whose wear equals 1; null entries and any other wear are
                // skipped.
                if (honor == null || honor.wear != 1) continue;

                // Positions go clockwise from the top-right: 1 top-right, 2 right, 3 bottom-right,
                // 4 bottom, 5 bottom-left, 6 left, 7 top-left, 8 top. Values outside 1 to 8 show
                // nothing. A second worn entry at the same position loads into the same view, so
                // its image is the last one requested.
                switch (honor.position) {
                    case 1:
                        mRightTopHonorView.setVisibility(View.VISIBLE);
                        ImageLoadUtil.getDefault().displayImage(honor.img, mRightTopHonorView);
                        break;
                    case 2:
                        mRightHonorView.setVisibility(View.VISIBLE);
                        ImageLoadUtil.getDefault().displayImage(honor.img, mRightHonorView);
                        break;
                    case 3:
                        mRightBottomHonorView.setVisibility(View.VISIBLE);
                        ImageLoadUtil.getDefault().displayImage(honor.img, mRightBottomHonorView);
                        break;
                    case 4:
                        mBottoomHonorView.setVisibility(View.VISIBLE);
                        ImageLoadUtil.getDefault().displayImage(honor.img, mBottoomHonorView);
                        break;
                    case 5:
                        mLeftBottomHonorView.setVisibility(View.VISIBLE);
                        ImageLoadUtil.getDefault().displayImage(honor.img, mLeftBottomHonorView);
                        break;
                    case 6:
                        mLeftHonorView.setVisibility(View.VISIBLE);
                        ImageLoadUtil.getDefault().displayImage(honor.img, mLeftHonorView);
                        break;
                    case 7:
                        mLeftTopHonorView.setVisibility(View.VISIBLE);
                        ImageLoadUtil.getDefault().displayImage(honor.img, mLeftTopHonorView);
                        break;
                    case 8:
                        mTopHonorView.setVisibility(View.VISIBLE);
                        ImageLoadUtil.getDefault().displayImage(honor.img, mTopHonorView);
                        break;
                }
            }
        } else {
            goneHonors();
        }
    }

    /**
     * Makes the crown slot visible with the given resource as its background, not its image.
     */
    public void setCrownView(int resid) {
        mIconCrownImageView.setVisibility(View.VISIBLE);
        mIconCrownImageView.setBackgroundResource(resid);

    }

    /**
     * Uses the bottom-left slot's background, so any image that setHonors put into that slot is
     * drawn over it.
     */
    public void setBaHonor() {
        mLeftBottomHonorView.setVisibility(View.VISIBLE);
        mLeftBottomHonorView.setBackgroundResource(R.drawable.ba);
    }

    /**
     * A vip above zero shows the crown drawable; zero or a negative value hides the crown slot.
     */
    public void setVip(int vip) {
        if (vip > 0) {
            mIconCrownImageView.setVisibility(View.VISIBLE);
            mIconCrownImageView.setBackgroundResource(R.drawable.crown);
        } else {
            mIconCrownImageView.setVisibility(View.GONE);
        }
    }

    /**
     * sort 1, 2 or 3 selects crown, crown2 or crown3; any other sort still shows the slot and
     * keeps whatever background it already had.
     */
    public void setCrownInBill(int sort){
        mIconCrownImageView.setVisibility(View.VISIBLE);
        if(sort ==1){
            mIconCrownImageView.setBackgroundResource(R.drawable.crown);
        }else if(sort ==2){
            mIconCrownImageView.setBackgroundResource(R.drawable.crown2);
        }else if(sort==3){
            mIconCrownImageView.setBackgroundResource(R.drawable.crown3);
        }
    }
}
