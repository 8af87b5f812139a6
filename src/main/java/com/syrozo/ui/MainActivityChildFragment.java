/*
 * Base for sections hosted in MainActivity that forwards menu queries and open/close calls to the
 * host; when detached or hosted by another activity, isMenuShowing returns false and open/close do
 * nothing.
 */
package com.syrozo.ui;

import com.syrozo.BaseFragment;

public class MainActivityChildFragment extends BaseFragment {

    protected boolean isMenuShowing() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).isMenuShowing();
        }
        return false;
    }

    protected void closeMenu() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).closeMenu();
        }
    }

    protected void openMenu() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openMenu();
        }
    }

}
