/*
 * Dispatcher lifecycle: initialise with a context, start with a callback, cancel with a context.
 */
package app.tracking;

import android.content.Context;

import callback.DispatchCallback;

public interface DispatcherContract {
  boolean start(DispatchCallback callback);

  void initialise(Context context);

  void cancel(Context context);
}
