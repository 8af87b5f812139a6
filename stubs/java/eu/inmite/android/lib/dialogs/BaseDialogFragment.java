package eu.inmite.android.lib.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

/**
 * Replacement for android-styled-dialogs' base dialog fragment, written for this app.
 * Holds the request code and finds the listener that answers for the dialog: the target
 * fragment when it implements the listener, else the host activity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    static final String ARG_REQUEST_CODE = "request_code";
    static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";

    /** Request code used when the builder was given none. */
    public static final int DEFAULT_REQUEST_CODE = -42;

    protected int getRequestCode() {
        return getArguments() != null ? getArguments().getInt(ARG_REQUEST_CODE, DEFAULT_REQUEST_CODE)
                : DEFAULT_REQUEST_CODE;
    }

    protected boolean isCancelableOnTouchOutside() {
        return getArguments() != null && getArguments().getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
    }

    /**
     * The target fragment if it implements the type, else the activity if it does, else null.
     */
    protected <L> L findListener(Class<L> type) {
        Fragment target = getTargetFragment();
        if (target != null && type.isInstance(target)) {
            return type.cast(target);
        }
        if (getActivity() != null && type.isInstance(getActivity())) {
            return type.cast(getActivity());
        }
        return null;
    }

    private boolean mDismissed;

    /**
     * A dialog dismissed once stays dismissed: a second dismiss() does nothing. The app dismisses a kept progress
     * dialog from every completion, and a cached answer followed by the network's one completes twice; support-v4
     * r7 would throw on the second, the fragment being gone from its manager by then.
     */
    @Override
    public void dismiss() {
        if (!mDismissed) {
            mDismissed = true;
            super.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ISimpleDialogCancelListener listener = findListener(ISimpleDialogCancelListener.class);
        if (listener != null) {
            listener.onCancelled(getRequestCode());
        }
    }
}
