package eu.inmite.android.lib.dialogs;

/**
 * Replacement for android-styled-dialogs' ISimpleDialogListener, written for this app:
 * answers the buttons of a SimpleDialogFragment with the dialog's request code.
 */
public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
