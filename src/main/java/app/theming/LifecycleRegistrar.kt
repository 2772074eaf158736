/*
 * Hooks theme handling into the lifecycle of every activity once registerCallbacks runs on the
 * application. Only AppCompatActivity instances are touched: on creation their window is flagged
 * to draw system bar backgrounds, and on each resume the navigation bar style is refreshed through
 * an extension. All other lifecycle events are ignored.
 */
package app.theming

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.extension.updateNavigationBarStyle
import com.pritefen.MainApplication

class LifecycleRegistrar(private val mainApplication: MainApplication) {
  /**
   * Call once, since every call adds another callback instance to the application.
   */
  fun registerCallbacks() {
    mainApplication.registerActivityLifecycleCallbacks(ThemeLifecycleCallbacks())
  }


  private class ThemeLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
      if (activity is AppCompatActivity) {
        // Let the window draw the system bar backgrounds itself
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      }
    }

    override fun onActivityResumed(activity: Activity) {
      if (activity is AppCompatActivity) {
        activity.updateNavigationBarStyle()
      }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
  }
}
