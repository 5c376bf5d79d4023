package listeners;

/**
 * A tap on a text that asks to go on or try again (on the login screen: continue without account).
 */
public interface OnRetryListener {
    void onRetry();
}
