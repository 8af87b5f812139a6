package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Replacement for android-wheel's ArrayWheelAdapter, written for this app: shows each array
 * element's text in a centred one-line TextView. Subclasses may restyle the text in
 * configureTextView.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private static final int TEXT_SIZE_SP = 18;
    private static final int PADDING_DP = 8;
    private static final int TEXT_COLOR = 0xFF333333;

    protected final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        T item = items[index];
        view.setText(item != null ? item.toString() : "");
        configureTextView(view);
        return view;
    }

    /**
     * Base styling of an item's text: centred, one line, dark grey, 18sp, with some padding.
     */
    protected void configureTextView(TextView view) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics());
        view.setTextColor(TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        view.setLines(1);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(Color.TRANSPARENT);
    }
}
