/*
 * Static helpers that adjust list views: adding a header to a pull-to-refresh chat list, turning
 * off caching, fast scroll and dividers, and scrolling a list to its last row.
 */
package com.syrozo.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tianyue.R;

public class CommonUtil {

    public static void setChatListViewOnPushView(Context context, PullToRefreshListView messagesListView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        messagesListView.getRefreshableView().addHeaderView(inflater.inflate(R.layout.chat_listview_head, null));
    }

    public static void resetListView(ListView listView) {
        listView.setCacheColorHint(0);
        listView.setDrawingCacheEnabled(false);
        listView.setFastScrollEnabled(false);
        listView.setDividerHeight(0);
    }

    public static void setListviewAutoMoveToEnd(final ListView listview) {
        if (listview.getAdapter() != null) {
            // Posted so it runs after pending layout, and the adapter count is read when the
            // Runnable runs, so rows added meanwhile are counted. Lists without an adapter at call
            // time are skipped.
            listview.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("demo", "setSelection---");
                    listview.setSelection(listview.getAdapter().getCount() - 1);
                }
            });
        }
    }
}
