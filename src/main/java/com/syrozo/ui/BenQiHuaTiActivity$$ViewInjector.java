/*
 * Binds three views of the BenQiHuaTiActivity layout to its fields by id, and clears those fields
 * again.
 */
package com.syrozo.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class BenQiHuaTiActivity$$ViewInjector {
    /**
     * Looks up each view by its id in source and casts it to the field's type; the quoted
     * description names the field in the error ButterKnife raises when a required view is absent.
     */
    public static void inject(ButterKnife.Finder finder, final BenQiHuaTiActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = (ListView) view;
        view = finder.findRequiredView(source, R.id.more_huati, "field 'mMoreHuatiView'");
        target.mMoreHuatiView = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
        target.mActionBar = (TwoImageActionBar) view;
    }

    /**
     * Nulls the same three fields so the views are no longer held by the target.
     */
    public static void reset(BenQiHuaTiActivity target) {
        target.listview = null;
        target.mMoreHuatiView = null;
        target.mActionBar = null;
    }
}
