/*
 * A Handler on the given looper that starts enabled and, through postIfEnabled, posts runnables
 * only while enabled; it returns false when disabled and otherwise returns post's result.
 */
package app.network.async;

import android.os.Handler;
import android.os.Looper;

public class GatedHandler extends Handler {

    public boolean enabled;

    public GatedHandler(Looper looper) {
        super(looper);
        this.enable();
    }

    public void disable() {
        this.enabled = false;
    }

    public void enable() {
        this.enabled = true;
    }

    public boolean postIfEnabled(Runnable runnable) {
        if (this.enabled == true) {
            return this.post(runnable);
        }
        return false;
    }
}
