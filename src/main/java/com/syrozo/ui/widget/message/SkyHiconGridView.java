/*
 * Shows one GIF package as a four-column grid of thumbnails that are loaded from their URIs.
 * Clicking a cell passes that cell's `SkyHicon` to the listener given at construction. Both the
 * data list and the listener are fixed at construction, and `initView` builds the adapter from
 * that list.
 */
package com.syrozo.ui.widget.message;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syrozo.ui.widget.message.skyhicon.SkyHicon;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

import java.util.List;

public class SkyHiconGridView extends GridView implements AdapterView.OnItemClickListener {
	
	private List<SkyHicon> mData;
	private OnSkyHiconClickedListener mOnSkyHiconClickedListener;

	public SkyHiconGridView(Context context, List<SkyHicon> data, OnSkyHiconClickedListener onEmojiClickedListener) {
		super(context);
		mData = data;
		mOnSkyHiconClickedListener = onEmojiClickedListener;
		initView();
	}

	private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        // Horizontal and vertical spacing come from `AndroidUtil.px2dp` applied to 5.
        setHorizontalSpacing(AndroidUtil.px2dp(getContext(), 5f));
        setVerticalSpacing(AndroidUtil.px2dp(getContext(), 5f));
        setNumColumns(4);
        setAdapter(new SkyHiconAdapter(getContext(), mData));
        setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mOnSkyHiconClickedListener != null) {
			// The item is read back from the adapter by position, so the listener receives the
			// same object that the cell displays.
			mOnSkyHiconClickedListener.onSkyHiconClicked((SkyHicon) parent.getItemAtPosition(position));
		}
	}

	public interface OnSkyHiconClickedListener {

		void onSkyHiconClicked(SkyHicon emoji);
	}
	
	class SkyHiconAdapter extends ArrayAdapter<SkyHicon> {
		
		public SkyHiconAdapter(Context context, List<SkyHicon> data) {
			super(context, R.layout.skyhicon_item, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = View.inflate(getContext(), R.layout.skyhicon_item, null);
			}
			SkyHicon skyHicon = getItem(position);
			ImageView icon = (ImageView) v.findViewById(R.id.skyhicon_icon);
			ImageLoadUtil.getDefault().displayImage(skyHicon.thumbnailUri.toString(), icon);
			return v;
		}
	}
}
