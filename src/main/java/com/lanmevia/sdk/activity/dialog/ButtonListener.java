package com.lanmevia.sdk.activity.dialog;

import android.content.DialogInterface;

/**
 * A dialog button's click, handed on as onRetry.
 */
public abstract class ButtonListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onRetry();
    }

    public abstract void onRetry();
}
