package eu.inmite.android.lib.dialogs;

/**
 * Replacement for android-styled-dialogs' ISimpleDialogCancelListener, written for this app:
 * told when a simple or progress dialog is cancelled (back key or touch outside).
 */
public interface ISimpleDialogCancelListener {

    void onCancelled(int requestCode);
}
