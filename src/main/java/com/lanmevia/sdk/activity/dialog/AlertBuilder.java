package com.lanmevia.sdk.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the SDK's message dialogs. The dialog is created first; buttons can still be added to it
 * afterwards, up to show.
 */
public class AlertBuilder {

    private final AlertDialog.Builder builder;

    private AlertDialog dialog;

    public AlertBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public AlertBuilder create() {
        dialog = builder.create();
        return this;
    }

    public AlertBuilder setPositiveButton(String text, ButtonListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
