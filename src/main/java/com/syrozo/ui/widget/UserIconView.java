/*
 * Builds an avatar from a round icon, a square alternative icon, a background image, a crown slot
 * and eight badge slots around the icon, all inflated from one layout into this RelativeLayout.
 * Each constructor inflates and binds the children, and the square icon starts hidden.
 * setUseSquareIcon switches between the two icons, and getIconImageView follows that choice.
 * goneHonors, which setHonors calls first, also hides the crown, so a crown setter has to run
 * after setHonors for the crown to stay visible.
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

public class UserIconView extends RelativeLayout {

    /**
     * The fields are package-visible, not private, so that UserIconView$$ViewInjector in the same
     * package can assign them.
     */
    @InjectView(R.id.right_bottom_icon)
    ImageView mRightBottomHonorView;
    @InjectView(R.id.bottom_icon)
    ImageView mBottoomHonorView;
    @InjectView(R.id.icon)
    CircleImageView mIconImageView;
    @InjectView(R.id.icon_square)
    ImageView mSquareIconImageView;
    @InjectView(R.id.right_icon)
    ImageView mRightHonorView;
    @InjectView(R.id.icon_bg)
    ImageView mIconBgImageView;
    @InjectView(R.id.right_top_icon)
    ImageView mRightTopHonorView;
    @InjectView(R.id.left_bottom_icon)
    ImageView mLeftBottomHonorView;
    @InjectView(R.id.left_icon)
    ImageView mLeftHonorView;
    @InjectView(R.id.top_icon)
    ImageView mTopHonorView;
    @InjectView(R.id.icon_crown)
    ImageView mIconCrownImageView;
    @InjectView(R.id.left_top_icon)
    ImageView mLeftTopHonorView; // 左上角勋章

    public UserIconView(Context context) {
        super(context);
        initView();
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs for every constructor, so the children exist before any setter is called; inflating
     * with this view as root attaches the layout's views directly under it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_icon_view, this);
        ButterKnife.inject(this, this);
        mSquareIconImageView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields are bound in initView, and bound again here when this view is inflated from
        // layout XML.
        ButterKnife.inject(this, this);

        // Hides the square icon again after this second binding, which gives the same starting
        // state that initView leaves.
        mSquareIconImageView.setVisibility(View.GONE);
    }

    /**
     * true shows only the square icon and hides the round icon and its background; false brings
     * back the round icon and background and hides the square one.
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
     * Decides by the round icon's current visibility: after setUseSquareIcon(true) the round icon
     * is GONE, so the square view is returned; an INVISIBLE round icon also returns the square
     * view.
     */
    public ImageView getIconImageView() {
        return mIconImageView.getVisibility() == View.VISIBLE ? mIconImageView : mSquareIconImageView;
    }

    public ImageView getIconBgImageView() {
        return mIconBgImageView;
    }

    /**
     * Hides all eight badge slots and the crown slot; the icons and the background keep their
     * visibility.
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
        // Hides every slot first, so badges from an earlier list never stay on screen, and the
        // crown is hidden as well.
        goneHonors();

        if (honors != null && !honors.isEmpty()) {
            for (HonorBean honor : honors) {
                // Shows only entries whose wear is exactly 1; null entries and any other wear
                // value are skipped.
                if (honor == null || honor.wear != 1) continue;

                // Positions run clockwise from the top-right: 1 top-right, 2 right, 3
                // bottom-right, 4 bottom, 5 bottom-left, 6 left, 7 top-left, 8 top. Any other
                // value is ignored. Two worn entries with the same position load into the same
                // view, and the later entry's image is the last one requested.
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
     * Shows the crown slot with the given resource set as its background, not as its image.
     */
    public void setCrownView(int resid) {
        mIconCrownImageView.setVisibility(View.VISIBLE);
        mIconCrownImageView.setBackgroundResource(resid);

    }

    /**
     * Sets the bottom-left slot's background, not its image, so an image that setHonors loaded
     * there is still drawn on top of it.
     */
    public void setBaHonor() {
        mLeftBottomHonorView.setVisibility(View.VISIBLE);
        mLeftBottomHonorView.setBackgroundResource(R.drawable.ba);
    }

    /**
     * Any positive vip shows the crown drawable; zero or a negative value hides the crown slot.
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
     * sort 1, 2 or 3 picks crown, crown2 or crown3; any other sort still makes the slot visible
     * but leaves its background as it was.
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
