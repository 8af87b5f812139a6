package kankan.wheel.widget;

/**
 * Replacement for android-wheel's OnWheelScrollListener, written for this app: told when the
 * user starts turning a wheel and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
