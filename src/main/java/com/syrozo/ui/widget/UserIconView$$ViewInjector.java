/*
 * Binds the twelve child views of a UserIconView to its package-visible fields, and clears them
 * again. inject looks up each id in source through ButterKnife's Finder and casts the result to
 * the field's type. reset sets the same twelve fields back to null, and after that any
 * UserIconView method that touches them meets a null reference.
 */
package com.syrozo.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.tianyue.R;

public class UserIconView$$ViewInjector {
    /**
     * findRequiredView fails with the quoted field description when source has no view with that
     * id, so binding stops at the first missing id and only the fields before it are set.
     */
    public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.widget.UserIconView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.right_bottom_icon, "field 'mRightBottomHonorView'");
        target.mRightBottomHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.bottom_icon, "field 'mBottoomHonorView'");
        target.mBottoomHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.icon, "field 'mIconImageView'");
        // Only the icon id is cast to CircleImageView; if the layout has a plain ImageView at that
        // id, this cast throws ClassCastException.
        target.mIconImageView = (com.meg7.widget.CircleImageView) view;
        view = finder.findRequiredView(source, R.id.icon_square, "field 'mSquareIconImageView'");
        target.mSquareIconImageView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.right_icon, "field 'mRightHonorView'");
        target.mRightHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.icon_bg, "field 'mIconBgImageView'");
        target.mIconBgImageView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.right_top_icon, "field 'mRightTopHonorView'");
        target.mRightTopHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.left_bottom_icon, "field 'mLeftBottomHonorView'");
        target.mLeftBottomHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.left_icon, "field 'mLeftHonorView'");
        target.mLeftHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.top_icon, "field 'mTopHonorView'");
        target.mTopHonorView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.icon_crown, "field 'mIconCrownImageView'");
        target.mIconCrownImageView = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.left_top_icon, "field 'mLeftTopHonorView'");
        target.mLeftTopHonorView = (android.widget.ImageView) view;
    }

    /**
     * Drops each reference that inject set, one per field, and leaves the views themselves
     * untouched.
     */
    public static void reset(com.syrozo.ui.widget.UserIconView target) {
        target.mRightBottomHonorView = null;
        target.mBottoomHonorView = null;
        target.mIconImageView = null;
        target.mSquareIconImageView = null;
        target.mRightHonorView = null;
        target.mIconBgImageView = null;
        target.mRightTopHonorView = null;
        target.mLeftBottomHonorView = null;
        target.mLeftHonorView = null;
        target.mTopHonorView = null;
        target.mIconCrownImageView = null;
        target.mLeftTopHonorView = null;
    }
}
