package callbacks;

/**
 * Reports whether location tracking was started.
 */
public interface StartCallback {
    void onResult(boolean started);
}
