package callbacks;

/**
 * Delivers the result of an asynchronous SDK call; errors are optional to handle.
 */
public interface ResultCallback<T> {
    void onResult(T result);

    default void onError(Exception exception) {
    }
}
