/*
 * This dialog is a plain platform AlertDialog, so the list takes the device theme's look, whereas
 * android-styled-dialogs draws its dialogs from its own layouts so that they look the same on
 * every Android version.
 */
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * Replacement for android-styled-dialogs' ListDialogFragment, written for this app: a list of
 * texts with an optional cancel button. Picking an item closes the dialog and tells the
 * IListDialogListener (target fragment, else host activity) the item's text and index.
 */
public class ListDialogFragment extends BaseDialogFragment {

    static final String ARG_ITEMS = "items";
    static final String ARG_CANCEL = "cancel_button";

    public static ListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ListDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] items = getArguments().getStringArray(ARG_ITEMS);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IListDialogListener listener = findListener(IListDialogListener.class);
                if (listener != null) {
                    listener.onListItemSelected(items[which], which);
                }
            }
        });
        CharSequence cancel = getArguments().getCharSequence(ARG_CANCEL);
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        return dialog;
    }

    public static class ListDialogBuilder extends BaseDialogBuilder<ListDialogBuilder> {

        private String[] mItems;
        private CharSequence mCancelButtonText;

        protected ListDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, ListDialogFragment.class, "list_dialog");
        }

        @Override
        protected ListDialogBuilder self() {
            return this;
        }

        public ListDialogBuilder setItems(String[] items) {
            mItems = items;
            return this;
        }

        public ListDialogBuilder setCancelButtonText(CharSequence text) {
            mCancelButtonText = text;
            return this;
        }

        @Override
        protected void prepareArguments(Bundle args) {
            args.putStringArray(ARG_ITEMS, mItems);
            args.putCharSequence(ARG_CANCEL, mCancelButtonText);
        }
    }
}
