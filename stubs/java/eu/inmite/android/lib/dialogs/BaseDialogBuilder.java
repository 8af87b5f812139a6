package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Replacement for android-styled-dialogs' builder base, written for this app. Each setter
 * returns the concrete builder, so calls chain in any order; show() adds the dialog fragment
 * to the fragment manager under the tag.
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    protected final Context mContext;
    protected final FragmentManager mFragmentManager;
    private final Class<? extends BaseDialogFragment> mClass;
    private int mRequestCode = BaseDialogFragment.DEFAULT_REQUEST_CODE;
    private String mTag;
    private boolean mCancelable = true;
    private boolean mCancelableOnTouchOutside = true;

    protected BaseDialogBuilder(Context context, FragmentManager fragmentManager,
            Class<? extends BaseDialogFragment> clazz, String defaultTag) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mClass = clazz;
        mTag = defaultTag;
    }

    protected abstract T self();

    /** Puts the dialog's own settings (texts, items) into its arguments. */
    protected abstract void prepareArguments(Bundle args);

    public T setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return self();
    }

    public T setTag(String tag) {
        mTag = tag;
        return self();
    }

    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    public T setCancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        return self();
    }

    public DialogFragment show() {
        Bundle args = new Bundle();
        args.putInt(BaseDialogFragment.ARG_REQUEST_CODE, mRequestCode);
        args.putBoolean(BaseDialogFragment.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
        prepareArguments(args);

        BaseDialogFragment fragment;
        try {
            fragment = mClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fragment.setArguments(args);
        fragment.setCancelable(mCancelable);
        fragment.show(mFragmentManager, mTag);
        return fragment;
    }
}
