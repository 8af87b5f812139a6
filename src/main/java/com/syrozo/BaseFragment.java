package com.syrozo;

import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	/**
	 * Null once the fragment is detached.
	 */
	public Context getContext() {
		return getActivity();
	}

	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	public void onFragmentResume() {

	}

	public void onFragmentPause() {

	}

	public void runOnUiThread(Runnable r) {
		// The cast assumes a BaseActivity host. A null or other activity throws, which is caught,
		// and r is silently dropped.
		try {
			((BaseActivity) getActivity()).runOnUiThread(r);
		} catch (Exception ex) {
			// sometimes activity from fragment is null because activity is
			// destroyed,we should ignore these events and keep app continue
		}
	}

	public void runOnUiThread(Runnable r, long delayMillis) {
		try {
			((BaseActivity) getActivity()).runOnUiThread(r, delayMillis);
		} catch (Exception ex) {
			// sometimes activity from fragment is null because activity is
			// destroyed,we should ignore these events and keep app continue
		}
	}
}
