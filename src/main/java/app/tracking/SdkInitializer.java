/*
 * Builds a PlayRequestQueue through RequestQueueFactory and wraps it in a CachedLoader with an
 * anonymous Cache; the static initialize only runs the constructor.
 */
package app.tracking;

import android.content.Context;
import android.util.LruCache;

import network.CachedLoader;
import network.RequestQueueFactory;

import requestqueue.PlayRequestQueue;

public class SdkInitializer {

    public static void initialize(Context context) {
        new SdkInitializer(context);
    }

    public SdkInitializer(Context context) {
        PlayRequestQueue sharedQueue =  RequestQueueFactory.create(context);
        new CachedLoader(sharedQueue, new CachedLoader.Cache() {
            {
                new LruCache<>(10);
            }
        });
    }
}
