package com.syrozo.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.controller.MessagingController;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Unread-count badges. A badge is a small red count label in the top right corner of the view
 * it is hung on. A FrameLayout gets the label as its last child; any other view is, the first
 * time, put inside a new FrameLayout that takes its place and layout params in its parent, and
 * the label is added above it. The label is hidden at 0.
 */
public class MessageCountManager {

    private static MessageCountManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Badge label of each view. */
    private final Map<View, TextView> mBadges = new WeakHashMap<View, TextView>();

    /** Latest count request of each view; older answers are dropped (rows get reused). */
    private final Map<View, Integer> mRequests = new WeakHashMap<View, Integer>();

    private int mRequestSeq;

    private MessageCountManager() {
    }

    public static synchronized MessageCountManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageCountManager();
        }
        return sInstance;
    }

    /**
     * Shows the login account's total unread messages on the view.
     */
    public void refreshCount(View view) {
        Account account = AccountManager.getInstance().getLoginAccount();
        MessagingController.getInstance().getUnReadedCount(account, countListener(view));
    }

    /**
     * Shows the account's unread messages of one chat (targetId, targetType) on the view.
     */
    public void refreshCount(View view, Account account, int targetId, int targetType) {
        MessagingController.getInstance().getUnReadedCount(account, targetId, targetType,
                countListener(view));
    }

    public void clearCount(View view) {
        setCount(view, 0);
    }

    /**
     * Shows count on the view's badge; 0 or less hides it.
     */
    public void setCount(View view, int count) {
        mRequests.remove(view);
        showCount(view, count);
    }

    private MessagingController.MessagingListener countListener(final View view) {
        final int request = ++mRequestSeq;
        mRequests.put(view, request);
        return new MessagingController.MessagingListener() {
            @Override
            public void getUnReadedComplete(final long count) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Integer latest = mRequests.get(view);
                        if (latest != null && latest == request) {
                            mRequests.remove(view);
                            showCount(view, (int) Math.min(count, Integer.MAX_VALUE));
                        }
                    }
                });
            }
        };
    }

    private void showCount(View view, int count) {
        TextView badge = getBadge(view);
        if (badge == null) {
            return;
        }
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setText("");
            badge.setVisibility(View.GONE);
        }
    }

    private TextView getBadge(View view) {
        TextView badge = mBadges.get(view);
        if (badge != null) {
            return badge;
        }
        Context context = view.getContext();
        FrameLayout container;
        if (view instanceof FrameLayout) {
            // a FrameLayout (e.g. a row's viewbadger_layout) holds the label itself
            container = (FrameLayout) view;
        } else {
            if (!(view.getParent() instanceof ViewGroup)) {
                return null;
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeView(view);
            container = new FrameLayout(context);
            parent.addView(container, index, params);
            container.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        badge = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(9 * density);
        badge.setBackgroundDrawable(background);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (18 * density));
        badge.setMinHeight((int) (18 * density));
        int padding = (int) (4 * density);
        badge.setPadding(padding, 0, padding, 0);
        badge.setVisibility(View.GONE);
        container.addView(badge, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        mBadges.put(view, badge);
        return badge;
    }
}
