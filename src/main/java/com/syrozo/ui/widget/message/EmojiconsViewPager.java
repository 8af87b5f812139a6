/*
 * Every emoji page is built once at construction and kept for the pager's life, and the adapter
 * only attaches and detaches those same views. The pager is the emoji listener of each grid and
 * passes clicks on to whatever listener is set later. One shared repeat listener forwards
 * backspace presses the same way. The static helpers apply an emoji or a delete to an EditText
 * through the emojicon library.
 */
package com.syrozo.ui.widget.message;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.People;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji page of the face panel: the emojicon library's People emoji in pages of 20, each page
 * ending with a backspace key that repeats while held. Clicks from any page go to the one emoji
 * listener and the one backspace listener set on this pager.
 */
public class EmojiconsViewPager extends ViewPager implements EmojiconGridView.OnEmojiconClickedListener {

    private static final int EMOJI_PER_PAGE = 20;

    /**
     * Filled by initView before the adapter is set, so getCount and the item methods can rely on
     * it being non-null.
     */
    private List<EmojiconGridView> mEmojiconGridViews;
    private EmojiconGridView.OnEmojiconClickedListener mOnEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;

    public EmojiconsViewPager(Context context) {
        super(context);
        initView();
    }

    public EmojiconsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        // Held down, the key deletes at once, again after 500 ms and then every 50 ms.
        SkyHiconsViewPager.RepeatListener backspaceListener = new SkyHiconsViewPager.RepeatListener(500, 50,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked on each press, so a listener set after construction still takes
                        // effect, and presses before then are dropped.
                        if (mOnEmojiconBackspaceClickedListener != null) {
                            mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked();
                        }
                    }
                });

        List<Emojicon> emojicons = Arrays.asList(People.DATA);
        List<EmojiconGridView> gridViews = new ArrayList<EmojiconGridView>();
        // Steps through the list in strides of 20, clamping end to the list size, so the last page
        // holds only the remainder; for example, 45 emoji would give pages 0-20, 20-40 and 40-45.
        for (int start = 0; start < emojicons.size(); start += EMOJI_PER_PAGE) {
            int end = Math.min(start + EMOJI_PER_PAGE, emojicons.size());
            // The sublist is copied so each grid holds its own list rather than a view backed by
            // the shared list.
            EmojiconGridView gridView = new EmojiconGridView(getContext(),
                    new ArrayList<Emojicon>(emojicons.subList(start, end)), this, backspaceListener);
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            // MATCH_PARENT in both directions makes each grid fill the whole pager page.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            gridView.setLayoutParams(layoutParams);
            gridViews.add(gridView);
        }
        mEmojiconGridViews = gridViews;
        // Set last, once every grid exists, because the pager asks the adapter for its count.
        setAdapter(new EmojiconsPagerAdapter());
    }

    private class EmojiconsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mEmojiconGridViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object returned by instantiateItem is the grid view itself, so identity is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view: the grid stays in the list and the same object is added back
            // by instantiateItem.
            container.removeView(mEmojiconGridViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mEmojiconGridViews.get(position));
            return mEmojiconGridViews.get(position);
        }
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        mOnEmojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        mOnEmojiconBackspaceClickedListener = listener;
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Clicks arriving before a listener is set are ignored.
        if (mOnEmojiconClickedListener != null) {
            mOnEmojiconClickedListener.onEmojiconClicked(emojicon);
        }
    }

    /**
     * Puts the emoji into the edit text at its cursor, replacing any selection.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        EmojiconsFragment.input(editText, emojicon);
    }

    /**
     * Deletes before the cursor as the keyboard's delete key would.
     */
    public static void backspace(EditText editText) {
        EmojiconsFragment.backspace(editText);
    }

    public interface OnEmojiconBackspaceClickedListener {

        void onEmojiconBackspaceClicked();
    }
}
