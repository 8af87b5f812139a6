package com.syrozo.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for a FancyCoverFlow: subclasses build their items in getCoverFlowItem.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    /**
     * @param position     adapter position of the item
     * @param reusableView a view this method returned before, or null
     * @param parent       the FancyCoverFlow
     */
    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
