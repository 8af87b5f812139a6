/*
 * The title, message and buttons go into a platform AlertDialog, so they take the device theme's
 * look, whereas android-styled-dialogs draws them from its own layout so that they look the same
 * on every Android version.
 */
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * Replacement for android-styled-dialogs' SimpleDialogFragment, written for this app: an
 * alert with an optional title, a message and up to three buttons. A button press goes to the
 * ISimpleDialogListener (target fragment, else host activity) with the request code, then the
 * dialog closes.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    static final String ARG_TITLE = "title";
    static final String ARG_MESSAGE = "message";
    static final String ARG_POSITIVE = "positive_button";
    static final String ARG_NEGATIVE = "negative_button";
    static final String ARG_NEUTRAL = "neutral_button";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence title = args.getCharSequence(ARG_TITLE);
        if (title != null) {
            builder.setTitle(title);
        }
        CharSequence message = args.getCharSequence(ARG_MESSAGE);
        if (message != null) {
            builder.setMessage(message);
        }
        CharSequence positive = args.getCharSequence(ARG_POSITIVE);
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = findListener(ISimpleDialogListener.class);
                    if (listener != null) {
                        listener.onPositiveButtonClicked(getRequestCode());
                    }
                }
            });
        }
        CharSequence negative = args.getCharSequence(ARG_NEGATIVE);
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = findListener(ISimpleDialogListener.class);
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode());
                    }
                }
            });
        }
        CharSequence neutral = args.getCharSequence(ARG_NEUTRAL);
        if (neutral != null) {
            builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = findListener(ISimpleDialogListener.class);
                    if (listener != null) {
                        listener.onNeutralButtonClicked(getRequestCode());
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        return dialog;
    }

    public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {

        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;
        private CharSequence mNeutralButtonText;

        protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, SimpleDialogFragment.class, "simple_dialog");
        }

        @Override
        protected SimpleDialogBuilder self() {
            return this;
        }

        public SimpleDialogBuilder setTitle(int titleResourceId) {
            mTitle = mContext.getString(titleResourceId);
            return this;
        }

        public SimpleDialogBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public SimpleDialogBuilder setMessage(int messageResourceId) {
            mMessage = mContext.getString(messageResourceId);
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
            mPositiveButtonText = mContext.getString(textResourceId);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            mPositiveButtonText = text;
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
            mNegativeButtonText = mContext.getString(textResourceId);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            mNegativeButtonText = text;
            return this;
        }

        public SimpleDialogBuilder setNeutralButtonText(CharSequence text) {
            mNeutralButtonText = text;
            return this;
        }

        @Override
        protected void prepareArguments(Bundle args) {
            args.putCharSequence(ARG_TITLE, mTitle);
            args.putCharSequence(ARG_MESSAGE, mMessage);
            args.putCharSequence(ARG_POSITIVE, mPositiveButtonText);
            args.putCharSequence(ARG_NEGATIVE, mNegativeButtonText);
            args.putCharSequence(ARG_NEUTRAL, mNeutralButtonText);
        }
    }
}
