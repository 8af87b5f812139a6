package com.lanmevia.sdk.activity.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.lanmevia.sdk.activity.utils.UiUtils;

/**
 * The backgrounds of SecureKeyboard, drawn in code: rounded keys that darken while pressed, and a
 * dim layer behind the keyboard.
 */
final class KeyBackgrounds {

    private KeyBackgrounds() {
    }

    /** Light keys for the digits. */
    static Drawable numberKey(Context context) {
        return key(context, "#f4f6f8", "#c9ced3");
    }

    /** Darker keys for delete, clear and confirm. */
    static Drawable functionKey(Context context) {
        return key(context, "#b9c0c7", "#8d959d");
    }

    /** Half-transparent black behind the keyboard. */
    static Drawable overlay() {
        return new ColorDrawable(0x80000000);
    }

    private static Drawable key(Context context, String normal, String pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, shape(context, pressed));
        states.addState(new int[] {}, shape(context, normal));
        return states;
    }

    private static GradientDrawable shape(Context context, String color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.parseColor(color));
        shape.setStroke(UiUtils.dip2px(context, 1), Color.parseColor("#212a37"));
        shape.setCornerRadius(UiUtils.dip2px(context, 4));
        return shape;
    }
}
