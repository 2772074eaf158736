package callbacks;

/**
 * Reports whether an asynchronous SDK operation completed successfully.
 */
public interface CompletionCallback {
    void onCompleted(boolean success);
}
