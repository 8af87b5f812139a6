package mm.purchasesdk.ui;

/**
 * Runs after each keypad key on its own thread: once the field holds all its digits, it waits a
 * moment so the last digit can be seen, then closes the keypad on the UI thread.
 */
final class KeyInputTask implements Runnable {

    /** How long the full field stays visible before the keypad closes, in milliseconds. */
    private static final long CLOSE_DELAY = 300;

    private final TagClickListener listener;

    /** The number of digits in the field after the key. */
    private final int result;

    KeyInputTask(TagClickListener listener, int result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        final InputLayout layout = listener.dialog;
        if (result < layout.maxLength) {
            return;
        }
        try {
            Thread.sleep(CLOSE_DELAY);
        } catch (InterruptedException e) {
            return;
        }
        layout.post(new Runnable() {
            @Override
            public void run() {
                if (layout.keypadPopup.isShowing()) {
                    layout.closeKeypad();
                }
            }
        });
    }
}
