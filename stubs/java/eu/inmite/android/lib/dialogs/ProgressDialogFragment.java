/*
 * This dialog is a bare platform Dialog holding a progress bar and text view built in code, so it
 * follows the device theme, whereas android-styled-dialogs lays out its progress dialog from its
 * own styled layout.
 */
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Replacement for android-styled-dialogs' ProgressDialogFragment, written for this app: a
 * spinning progress bar beside a message. Callers dismiss it when their work ends; a cancel
 * (back key, or touch outside when allowed) goes to ISimpleDialogCancelListener.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    static final String ARG_MESSAGE = "message";

    public static ProgressDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ProgressDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        return dialog;
    }

    /**
     * The content is the fragment's view, which DialogFragment puts into the dialog, so isVisible()
     * tells whether the dialog is showing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        content.addView(progressBar);
        TextView message = new TextView(getActivity());
        message.setPadding(padding, 0, 0, 0);
        message.setText(getArguments().getCharSequence(ARG_MESSAGE));
        content.addView(message);
        return content;
    }

    public static class ProgressDialogBuilder extends BaseDialogBuilder<ProgressDialogBuilder> {

        private CharSequence mMessage;

        protected ProgressDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, ProgressDialogFragment.class, "progress_dialog");
        }

        @Override
        protected ProgressDialogBuilder self() {
            return this;
        }

        public ProgressDialogBuilder setMessage(int messageResourceId) {
            mMessage = mContext.getString(messageResourceId);
            return this;
        }

        @Override
        protected void prepareArguments(Bundle args) {
            args.putCharSequence(ARG_MESSAGE, mMessage);
        }
    }
}
