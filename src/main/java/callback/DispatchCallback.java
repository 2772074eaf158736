package callback;

/**
 * Reports whether the location dispatcher was scheduled.
 */
public interface DispatchCallback {
    void onCompleted(boolean scheduled);
}
