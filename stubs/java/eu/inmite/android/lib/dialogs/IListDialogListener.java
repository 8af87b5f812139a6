package eu.inmite.android.lib.dialogs;

/**
 * Replacement for android-styled-dialogs' IListDialogListener, written for this app:
 * told which item of a ListDialogFragment was picked (its text and its index).
 */
public interface IListDialogListener {

    void onListItemSelected(String value, int number);
}
