package mm.purchasesdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * An entry field of the SDK's dialogs that takes digits from the SDK's own pop-up keypad instead
 * of the soft keyboard. Tapping the field opens the keypad; its keys carry tags for
 * TagClickListener: 0 digit, 1 delete, 2 close.
 */
public class InputLayout extends LinearLayout {

    /** Shows the digits typed so far. */
    final TextView inputView;

    /** How many digits the field takes. */
    final int maxLength;

    /** The keypad, while it is or was last shown. */
    PopupWindow keypadPopup;

    /** A view hidden while the keypad is open, to make room; may be null. */
    View restoreView;

    /** The scroll view holding this field; it scrolls the field into view for the keypad. */
    ScrollView scrollView;

    private final StringBuilder digits = new StringBuilder();

    public InputLayout(Context context, ScrollView scrollView, View restoreView, int maxLength) {
        super(context);
        this.scrollView = scrollView;
        this.restoreView = restoreView;
        this.maxLength = maxLength;
        setOrientation(VERTICAL);

        inputView = new TextView(context);
        inputView.setTextSize(18.0f);
        inputView.setPadding(10, 10, 10, 10);
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeypad();
            }
        });
        addView(inputView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * @return the digits typed so far
     */
    public String getText() {
        return digits.toString();
    }

    /**
     * Opens the keypad at the bottom of the screen: rows 1-3, 4-6, 7-9 and delete, 0, close.
     */
    public void showKeypad() {
        if (keypadPopup != null && keypadPopup.isShowing()) {
            return;
        }
        Context context = getContext();
        TagClickListener listener = new TagClickListener(this);
        LinearLayout pad = new LinearLayout(context);
        pad.setOrientation(VERTICAL);
        String[][] rows = { {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"删除", "0", "完成"} };
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int c = 0; c < rows[r].length; c++) {
                Button key = new Button(context);
                key.setText(rows[r][c]);
                if (r == 3 && c == 0) {
                    key.setTag(1);
                } else if (r == 3 && c == 2) {
                    key.setTag(2);
                } else {
                    key.setTag(0);
                }
                key.setOnClickListener(listener);
                LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                keyParams.weight = 1.0f;
                row.addView(key, keyParams);
            }
            pad.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        keypadPopup = new PopupWindow(pad, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (restoreView != null) {
            restoreView.setVisibility(View.GONE);
        }
        keypadPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        scrollView.scrollTo(0, getTop());
    }

    /**
     * Applies one keypad key to the field: "delete" removes the last digit, a digit is added while
     * the field is not full.
     * 
     * @return the number of digits now in the field
     */
    int handleKey(String key) {
        if ("delete".equals(key)) {
            if (digits.length() > 0) {
                digits.deleteCharAt(digits.length() - 1);
            }
        } else if (digits.length() < maxLength) {
            digits.append(key);
        }
        inputView.setText(digits.toString());
        return digits.length();
    }

    /**
     * Closes the keypad the way its close key does.
     */
    void closeKeypad() {
        keypadPopup.dismiss();
        if (restoreView != null) {
            restoreView.setVisibility(View.VISIBLE);
        }
        scrollView.scrollTo(0, 0);
    }
}
