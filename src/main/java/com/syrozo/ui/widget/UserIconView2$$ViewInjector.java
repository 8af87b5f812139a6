/*
 * Assigns the twelve child views of a UserIconView2 to its package-visible fields, and nulls them
 * out again. inject finds each id in source through ButterKnife's Finder and casts each view to
 * the type of its field. reset clears the same twelve fields, and after that the UserIconView2
 * methods that use them meet null references.
 */
package com.syrozo.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.tianyue.R;

public class UserIconView2$$ViewInjector {
    /**
     * findRequiredView fails with the quoted field description if source has no view with that id,
     * so lookups stop at the first absent id and only the earlier fields are assigned.
     */
    public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.widget.UserIconView2 target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.right_bottom_icon, "field 'mRightBottomHonorView'");
        target.mRightBottomHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.icon_square, "field 'mSquareIconImageView'");
        target.mSquareIconImageView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.icon, "field 'mIconImageView'");
        // The icon id is the only one cast to CircleImageView; if the layout places a plain
        // ImageView there, this cast throws ClassCastException.
        target.mIconImageView = (com.meg7.widget.CircleImageView) view;
        view = finder.findRequiredView(source, R.id.top_icon, "field 'mTopHonorView'");
        target.mTopHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.icon_bg, "field 'mIconBgImageView'");
        target.mIconBgImageView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.right_icon, "field 'mRightHonorView'");
        target.mRightHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.right_top_icon, "field 'mRightTopHonorView'");
        target.mRightTopHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.left_icon, "field 'mLeftHonorView'");
        target.mLeftHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.icon_crown, "field 'mIconCrownImageView'");
        target.mIconCrownImageView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.left_bottom_icon, "field 'mLeftBottomHonorView'");
        target.mLeftBottomHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.bottom_icon, "field 'mBottoomHonorView'");
        target.mBottoomHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.left_top_icon, "field 'mLeftTopHonorView'");
        target.mLeftTopHonorView = (android.widget.ImageView) view;
    }

    /**
     * Clears each reference that inject assigned, one per field, and does nothing to the views.
     */
    public static void reset(com.syrozo.ui.widget.UserIconView2 target) {
        target.mRightBottomHonorView = null;
        target.mSquareIconImageView = null;
        target.mIconImageView = null;
        target.mTopHonorView = null;
        target.mIconBgImageView = null;
        target.mRightHonorView = null;
        target.mRightTopHonorView = null;
        target.mLeftHonorView = null;
        target.mIconCrownImageView = null;
        target.mLeftBottomHonorView = null;
        target.mBottoomHonorView = null;
        target.mLeftTopHonorView = null;
    }
}
