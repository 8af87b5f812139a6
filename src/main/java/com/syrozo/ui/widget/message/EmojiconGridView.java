/*
 * Builds one page of emoji keys from a list and two listeners. The constructor stores all three
 * before initView, because setting the adapter there lets the grid query getCount, and getCount
 * reads the backspace listener. The inner adapter adds a position after the last emoji for the
 * backspace cell, and onItemClick relies on that position having no Emojicon.
 */
package com.syrozo.ui.widget.message;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.tianyue.R;

import java.util.List;

/**
 * A 7-column grid of emoji. A click passes that cell's Emojicon to the listener, and does nothing
 * when the listener is null. With a backspace touch listener the grid ends with a backspace cell
 * that gets the touches instead.
 */
public class EmojiconGridView extends GridView implements AdapterView.OnItemClickListener {

    private static final int VIEW_TYPE_EMOJI = 0;
    private static final int VIEW_TYPE_BACKSPACE = 1;

    private List<Emojicon> mData;
    private OnEmojiconClickedListener mOnEmojiconClickedListener;
    private View.OnTouchListener mBackspaceTouchListener;

    public EmojiconGridView(Context context, List<Emojicon> data, OnEmojiconClickedListener onEmojiconClickedListener,
            View.OnTouchListener backspaceTouchListener) {
        super(context);
        mData = data;
        mOnEmojiconClickedListener = onEmojiconClickedListener;
        mBackspaceTouchListener = backspaceTouchListener;
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        setNumColumns(7);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setSelector(android.R.color.transparent);
        setAdapter(new EmojiconAdapter(getContext(), mData));
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition asks the adapter, so the backspace position yields null and the
        // instanceof check skips it.
        Object item = parent.getItemAtPosition(position);
        if (mOnEmojiconClickedListener != null && item instanceof Emojicon) {
            mOnEmojiconClickedListener.onEmojiconClicked((Emojicon) item);
        }
    }

    public interface OnEmojiconClickedListener {

        void onEmojiconClicked(Emojicon emojicon);
    }

    class EmojiconAdapter extends ArrayAdapter<Emojicon> {

        public EmojiconAdapter(Context context, List<Emojicon> data) {
            super(context, R.layout.emojicon_item, data);
        }

        /**
         * The backspace cell's index equals the emoji count: with 20 emoji it is position 20, the
         * last of 21 cells.
         */
        private boolean isBackspace(int position) {
            return mBackspaceTouchListener != null && position == super.getCount();
        }

        @Override
        public int getCount() {
            // The extra cell exists only when a backspace listener was given; otherwise the count
            // is just the emoji.
            return super.getCount() + (mBackspaceTouchListener != null ? 1 : 0);
        }

        @Override
        public Emojicon getItem(int position) {
            // Returns null for the backspace position so callers never get an Emojicon for it.
            return isBackspace(position) ? null : super.getItem(position);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the grid from handing a recycled emoji cell to the backspace
            // position or the reverse, so the casts in getView hold.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isBackspace(position) ? VIEW_TYPE_BACKSPACE : VIEW_TYPE_EMOJI;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isBackspace(position)) {
                ImageView backspace = (ImageView) convertView;
                if (backspace == null) {
                    backspace = new ImageView(getContext());
                    // Converts 36 dp to pixels, rounding to the nearest: at density 2.0, 36 * 2 +
                    // 0.5 = 72.5, truncated to 72.
                    int height = (int) (36 * getContext().getResources().getDisplayMetrics().density + 0.5f);
                    backspace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                    backspace.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    backspace.setImageResource(R.drawable.orca_emoji_backspace_front_normal);
                }
                // Set on every call, not just on creation, so a recycled backspace view still
                // carries this grid's listener.
                backspace.setOnTouchListener(mBackspaceTouchListener);
                return backspace;
            }
            View v = convertView;
            // Recycles convertView and only inflates when none is given.
            if (v == null) {
                v = View.inflate(getContext(), R.layout.emojicon_item, null);
            }
            // Never null here, since the backspace position returned above.
            Emojicon emojicon = getItem(position);
            EmojiconTextView icon = (EmojiconTextView) v.findViewById(R.id.emojicon_icon);
            icon.setText(emojicon.getEmoji());
            return v;
        }
    }
}
