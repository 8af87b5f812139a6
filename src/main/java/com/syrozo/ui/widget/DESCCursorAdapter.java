package com.syrozo.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter over a cursor sorted newest first (`_id DESC`) that lists its rows the other way round:
 * adapter position 0 is the cursor's last row, so a chat reads oldest at the top and newest at the
 * bottom. getItem returns the cursor moved to the row of that position.
 */
public abstract class DESCCursorAdapter extends BaseAdapter {

    protected Context mContext;
    protected Cursor mCursor;

    public DESCCursorAdapter(Context context, Cursor c) {
        mContext = context;
        mCursor = c;
    }

    /**
     * Shows the new cursor and closes the old one. A null cursor empties the list.
     */
    public void changeCursor(Cursor cursor) {
        if (cursor == mCursor) {
            return;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        if (old != null && !old.isClosed()) {
            old.close();
        }
        if (cursor != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    private boolean isCursorUsable() {
        return mCursor != null && !mCursor.isClosed();
    }

    @Override
    public int getCount() {
        return isCursorUsable() ? mCursor.getCount() : 0;
    }

    /**
     * The cursor moved to row count-1-position, e.g. position 0 of 30 rows is cursor row 29; null
     * when there is no such row.
     */
    @Override
    public Object getItem(int position) {
        if (isCursorUsable() && mCursor.moveToPosition(getCount() - 1 - position)) {
            return mCursor;
        }
        return null;
    }

    /**
     * The row's `_id`, or the position when the cursor has no such column.
     */
    @Override
    public long getItemId(int position) {
        Cursor cursor = (Cursor) getItem(position);
        if (cursor != null) {
            int index = cursor.getColumnIndex("_id");
            if (index >= 0) {
                return cursor.getLong(index);
            }
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View v = convertView;
        if (v == null) {
            v = newView(mContext, cursor, parent);
        }
        // newView may have moved the cursor, so it is moved back to this row before binding.
        getItem(position);
        bindView(v, mContext, cursor, position);
        return v;
    }

    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

    /**
     * @param position adapter position of the row, not the cursor's
     */
    public abstract void bindView(View view, Context context, Cursor cursor, int position);
}
