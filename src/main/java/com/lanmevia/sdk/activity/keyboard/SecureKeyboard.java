/*
 * Shows a full-screen popup PIN pad built entirely in code. It holds a masked text field, ten
 * digit keys whose labels are reshuffled on every show, and delete, clear and confirm keys. Each
 * key gets its own listener object that holds this keyboard and works on the shared input and
 * editable fields, so show must run before any key is clicked. Digit listeners insert whatever
 * label their button currently shows, so shuffling only has to relabel the buttons.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmevia.sdk.activity.utils.UiUtils;
import com.tianyue.R;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Random;

public final class SecureKeyboard {
    private Activity activity;
    /**
     * The digit buttons are package-visible so the per-key listener classes can read their current
     * labels.
     */
    Button zeroButton;
    Button oneButton;
    Button twoButton;
    Button threeButton;
    Button fourButton;
    Button fiveButton;
    Button sixButton;
    Button sevenButton;
    Button eightButton;
    Button nineButton;
    private Button deleteButton;
    private Button clearButton;
    private Button confirmButton;
    /**
     * Set through setListener and null until then; package-visible for the key listener classes.
     */
    KeyboardListener listener;
    private String displayText = new String();
    /**
     * Created anew on each call to show and kept in a package-visible field.
     */
    PopupWindow popup;
    private View root;
    EditText input;
    /**
     * Live text of input, assigned in show; inserting into it changes the field directly.
     */
    Editable editable;
    /**
     * The initializer value 50 is always replaced by 3 in the constructor, and show uses this
     * value as the field's length cap.
     */
    private int maxLength = 50;
    String label;
    /**
     * Must be non-null by the time show runs, because show reads its length.
     */
    private String hint = new String();

    /**
     * Returns a random ordering of the digits 0 to 9 drawn with SecureRandom by rejection
     * sampling. Each slot keeps drawing until it gets a value not already in the array.
     */
    private static int[] generateDigits() {
        Random random = new SecureRandom();
        int[] digits = new int[10];
        boolean rand = true;
        boolean con = true;
        boolean unique = false;
        for (int index = 0; index < 10; index++) {
            // con is reset for each slot. It turns false only when the first 0 is drawn, which
            // ends that slot's loop without any assignment.
            con = true;
            while (con) {
                int number = random.nextInt(10);
                // the first zero drawn stays in its slot as the array's default value
                if ((number == 0) && rand) {
                    rand = false;
                    con = false;
                }
                // Unfilled slots still hold 0, so a drawn 0 always matches one and never passes
                // this check. For example, if slot 0 draws 0, it keeps 0 and rand turns false;
                // slot 1 then rejects a later 0, and a 7 is stored. If 0 is not drawn early, slots
                // 0 to 8 end up holding 1 to 9, and slot 9 loops until a 0 arrives.
                for (int temp : digits) {
                    if (number == temp) {
                        unique = false;
                        break;
                    }
                    unique = true;
                }
                // unique reflects only the scan just finished, because every scan sets it again on
                // the first element.
                if (unique) {
                    digits[index] = number;
                    break;
                }
            }
        }
        return digits;
    }

    /**
     * The hint replaces the field's default prompt when non-empty. maxLength is fixed at 3 here,
     * so the field accepts at most three characters.
     */
    public SecureKeyboard(Activity activity, String hint) {
        this.activity = activity;
        this.hint = hint;
        this.maxLength = 3;
    }

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the whole view tree, wires the keys and opens a new popup on every call. digits must
     * be non-null because its length is read; it pre-fills the field.
     */
    public final void show(String digits) {
        displayText = digits;
        UiUtils.hideSoftInput(this.activity);
        Activity context = this.activity;
        LinearLayout llKeyboard = new LinearLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 12 is ALIGN_PARENT_BOTTOM. The pad
        // therefore sits at the bottom of the overlay, with 24px side and bottom margins.
        RelativeLayout.LayoutParams layoutParams_ll = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams_ll.addRule(12);
        layoutParams_ll.setMargins(24, 0, 24, 24);
        ViewGroup.LayoutParams rparams = new ViewGroup.LayoutParams(-1, -2);
        llKeyboard.setPadding(10, 10, 10, 10);
        llKeyboard.setLayoutParams(layoutParams_ll);
        // 1 is VERTICAL: the title, the field and the four key rows stack from top to bottom.
        llKeyboard.setOrientation(1);
        // The pad background uses a three-stop top-to-bottom gradient, a rectangle shape (0), a
        // 1dp border and 6dp rounded corners.
        int[] color = {Color.parseColor("#91979c"), Color.parseColor("#697076"), Color.parseColor("#2d343c")};
        float radius = UiUtils.dip2px(context, 6);
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
        shape.setShape(0);
        shape.setStroke(UiUtils.dip2px(context, 1), Color.parseColor("#212a37"));
        shape.setCornerRadius(radius);
        llKeyboard.setBackgroundDrawable(shape);
        TextView textView = new TextView(context);
        textView.setText("一键支付安全键盘");
        textView.setTextSize(20.0f);
        textView.setTextColor(Color.parseColor("#d4dce3"));
        textView.setPadding(5, 5, 3, 3);
        llKeyboard.addView(textView, new LinearLayout.LayoutParams(-1, -2));

        EditText et = new EditText(context);
        et.setHint("请输入密码");
        // Ids are taken from R.dimen values only so that views can be found again with
        // findViewById further down.
        et.setId(R.dimen.grid_18);
        et.setSingleLine(true);
        et.setTextSize(16.0f);
        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so the entered
        // characters are masked.
        et.setInputType(129);
        llKeyboard.addView(et, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout ll1 = new LinearLayout(context);
        ViewGroup.LayoutParams layoutRLParams = new ViewGroup.LayoutParams(-1, -2);
        ll1.setLayoutParams(rparams);
        // 0 is HORIZONTAL: each row lays its keys side by side.
        ll1.setOrientation(0);

        LinearLayout ll2 = new LinearLayout(context);
        ll2.setLayoutParams(rparams);
        ll2.setOrientation(0);
        LinearLayout ll3 = new LinearLayout(context);
        ll3.setLayoutParams(rparams);
        ll3.setOrientation(0);
        LinearLayout ll4 = new LinearLayout(context);
        ll4.setLayoutParams(rparams);
        ll4.setOrientation(0);

        // The digit buttons get fixed labels 0 to 9 here; later in show these are overwritten with
        // the shuffled digits.
        zeroButton = new Button(context);
        zeroButton.setId(R.dimen.grid_8);
        zeroButton.setText("0");
        zeroButton.setTextSize(20.0f);
        zeroButton.setBackgroundDrawable(KeyBackgrounds.numberKey(context));

        // Width 0 with weight 1 splits a row evenly among its keys. Rows one and two each hold
        // four digit keys.
        LinearLayout.LayoutParams layoutbtnParams = new LinearLayout.LayoutParams(0, -2);
        layoutbtnParams.weight = 1.0f;
        layoutbtnParams.setMargins(3, 3, 3, 3);

        ll1.addView(zeroButton, layoutbtnParams);

        oneButton = new Button(context);
        oneButton.setId(R.dimen.grid_1);
        oneButton.setText("1");
        oneButton.setTextSize(20.0f);
        oneButton.setBackgroundDrawable(KeyBackgrounds.numberKey(context));
        ll1.addView(oneButton, layoutbtnParams);

        twoButton = new Button(context);
        twoButton.setId(R.dimen.grid_2);
        twoButton.setText("2");
        twoButton.setTextSize(20.0f);
        twoButton.setBackgroundDrawable(KeyBackgrounds.numberKey(context));
        ll1.addView(twoButton, layoutbtnParams);

        threeButton = new Button(context);
        threeButton.setId(R.dimen.grid_3);
        threeButton.setText("3");
        threeButton.setTextSize(20.0f);
        threeButton.setBackgroundDrawable(KeyBackgrounds.numberKey(context));
        ll1.addView(threeButton, layoutbtnParams);

        fourButton = new Button(context);
        fourButton.setId(R.dimen.grid_5);
        fourButton.setText("4");
        fourButton.setTextSize(20.0f);
        fourButton.setBackgroundDrawable(KeyBackgrounds.numberKey(context));

        fiveButton = new Button(context);
        fiveButton.setId(R.dimen.grid_6);
        fiveButton.setText("5");
        fiveButton.setTextSize(20.0f);
        fiveButton.setBackgroundDrawable(KeyBackgrounds.numberKey(context));

        sixButton = new Button(context);
        sixButton.setId(R.dimen.grid_7);
        sixButton.setText("6");
        sixButton.setTextSize(20.0f);
        sixButton.setBackgroundDrawable(KeyBackgrounds.numberKey(context));

        sevenButton = new Button(context);
        sevenButton.setId(R.dimen.grid_9);
        sevenButton.setText("7");
        sevenButton.setTextSize(20.0f);
        sevenButton.setBackgroundDrawable(KeyBackgrounds.numberKey(context));

        ll2.addView(fourButton, layoutbtnParams);
        ll2.addView(fiveButton, layoutbtnParams);
        ll2.addView(sixButton, layoutbtnParams);
        ll2.addView(sevenButton, layoutbtnParams);

        eightButton = new Button(context);
        eightButton.setId(R.dimen.grid_10);
        eightButton.setText("8");
        eightButton.setTextSize(20.0f);
        eightButton.setBackgroundDrawable(KeyBackgrounds.numberKey(context));

        nineButton = new Button(context);
        nineButton.setId(R.dimen.grid_11);
        nineButton.setText("9");
        nineButton.setTextSize(20.0f);
        nineButton.setBackgroundDrawable(KeyBackgrounds.numberKey(context));

        deleteButton = new Button(context);
        deleteButton.setId(R.dimen.grid_12);
        deleteButton.setText("删除");
        deleteButton.setTextSize(20.0f);
        deleteButton.setBackgroundDrawable(KeyBackgrounds.functionKey(context));

        ll3.addView(eightButton, layoutbtnParams);
        ll3.addView(nineButton, layoutbtnParams);
        // Weight 2 makes delete, clear and confirm twice as wide as a digit key. Row three is 8, 9
        // and delete (1+1+2) and row four is clear and confirm (2+2), so every row totals 4.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2);
        layoutParams2.weight = 2.0f;
        layoutParams2.setMargins(3, 3, 3, 3);
        ll3.addView(deleteButton, layoutParams2);

        clearButton = new Button(context);
        clearButton.setId(R.dimen.grid_13);
        clearButton.setText("清空");
        clearButton.setTextSize(20.0f);
        clearButton.setBackgroundDrawable(KeyBackgrounds.functionKey(context));

        confirmButton = new Button(context);
        confirmButton.setId(R.dimen.grid_14);
        confirmButton.setText("确定");
        confirmButton.setTextSize(20.0f);
        confirmButton.setBackgroundDrawable(KeyBackgrounds.functionKey(context));
        ll4.addView(clearButton, layoutParams2);
        ll4.addView(confirmButton, layoutParams2);

        llKeyboard.addView(ll1, layoutRLParams);
        llKeyboard.addView(ll2, layoutRLParams);
        llKeyboard.addView(ll3, layoutRLParams);
        llKeyboard.addView(ll4, layoutRLParams);

        RelativeLayout body = new RelativeLayout(context);
        new RelativeLayout.LayoutParams(-1, -1);
        body.setBackgroundDrawable(KeyBackgrounds.overlay());
        body.addView(llKeyboard);

        root = body;

        // The lookup finds the EditText created above through the id set on it.
        input = root.findViewById(R.dimen.grid_18);
        // The field is not focusable, so tapping it does not raise the system keyboard; text
        // enters only through editable.
        input.setFocusable(false);

        // With pre-filled text, the cursor moves to the end so the first key press appends after
        // it.
        if (displayText.length() > 0) {
            input.setText(displayText);
            input.setSelection(displayText.length());
        }

        // Caps the field at maxLength characters, which is 3 as set by the constructor.
        InputFilter[] fArray = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        input.setFilters(fArray);

        // setShowSoftInputOnFocus is invoked by reflection. If the method is missing or the call
        // throws, the exception is swallowed and the field stays non-focusable.
        try {
            Class<?> cls = input.getClass();
            Method method = cls.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(input, new Object[]{Boolean.valueOf(false)});
        } catch (Exception e) {
        }

        editable = input.getEditableText();

        // A non-empty hint replaces the default prompt set when the field was created.
        if (hint.length() != 0) {
            input.setHint(hint);
        }

        // initialize key buttons
        zeroButton = (Button) root.findViewById(R.dimen.grid_8);
        // These lookups return the buttons created above, because each one was given its id there.
        oneButton = (Button) root.findViewById(R.dimen.grid_1);
        twoButton = (Button) root.findViewById(R.dimen.grid_2);
        threeButton = (Button) root.findViewById(R.dimen.grid_3);
        fourButton = (Button) root.findViewById(R.dimen.grid_5);
        fiveButton = (Button) root.findViewById(R.dimen.grid_6);
        sixButton = (Button) root.findViewById(R.dimen.grid_7);
        sevenButton = (Button) root.findViewById(R.dimen.grid_9);
        eightButton = (Button) root.findViewById(R.dimen.grid_10);
        nineButton = (Button) root.findViewById(R.dimen.grid_11);

        deleteButton = (Button) root.findViewById(R.dimen.grid_12);
        clearButton = (Button) root.findViewById(R.dimen.grid_13);
        confirmButton = (Button) root.findViewById(R.dimen.grid_14);

        // Every key gets a separate listener that holds this keyboard instance.
        zeroButton.setOnClickListener(new ZeroKeyListener(this));
        oneButton.setOnClickListener(new OneKeyListener(this));
        twoButton.setOnClickListener(new TwoKeyListener(this));
        threeButton.setOnClickListener(new ThreeKeyListener(this));
        fourButton.setOnClickListener(new FourKeyListener(this));
        fiveButton.setOnClickListener(new FiveKeyListener(this));
        sixButton.setOnClickListener(new SixKeyListener(this));
        sevenButton.setOnClickListener(new SevenKeyListener(this));
        eightButton.setOnClickListener(new EightKeyListener(this));
        nineButton.setOnClickListener(new NineKeyListener(this));

        deleteButton.setOnClickListener(new DeleteKeyListener(this));
        clearButton.setOnClickListener(new ClearKeyListener(this));
        confirmButton.setOnClickListener(new ConfirmKeyListener(this));

        // The shuffled digits become the labels, so a key's position does not reveal its digit.
        // Because listeners read the label, the digit inserted is always the one shown.
        int[] k = generateDigits();

        zeroButton.setText(k[0] + "");
        oneButton.setText(k[1] + "");
        twoButton.setText(k[2] + "");
        threeButton.setText(k[3] + "");
        fourButton.setText(k[4] + "");
        fiveButton.setText(k[5] + "");
        sixButton.setText(k[6] + "");
        sevenButton.setText(k[7] + "");
        eightButton.setText(k[8] + "");
        nineButton.setText(k[9] + "");

        Display display = context.getWindowManager().getDefaultDisplay();

        // The popup spans the full display and is focusable (true), so it takes touches and key
        // events while it is open.
        this.popup = new PopupWindow(root, display.getWidth(), display.getHeight(), true);
        this.popup.setBackgroundDrawable(KeyBackgrounds.overlay());

        // 83 is Gravity.BOTTOM plus Gravity.LEFT (80 + 3). The anchor is the first child of the
        // activity's content view, which supplies the window token.
        popup.showAtLocation(((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0), 83, 0, 0);
        this.popup.update();
    }

}
