package callbacks;

/**
 * The app's callback for a tracking start request; it is handed on to the location manager.
 */
public interface TrackingCallback extends StartCallback {
}
