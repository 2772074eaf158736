/*
 * Hosts the React Native "FeedbackModal" component as its own activity, which start can launch
 * from any context.
 */
package com.pritefen.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.extension.lockPortraitOnPhone
import com.facebook.react.ReactActivity
import com.facebook.react.ReactRootView
import com.pritefen.MainApplication

class FeedbackActivity : ReactActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.lockPortraitOnPhone()

        // The root view runs on the application's shared React instance manager, so the cast needs
        // MainApplication to be the app's Application class.
        val reactRootView = ReactRootView(applicationContext)
        val reactNativeHost = (applicationContext as MainApplication).reactNativeHost
        reactRootView.removeAllViews()
        reactRootView.id = View.NO_ID
        // "FeedbackModal" must match the component name registered in JavaScript, and the
        // component gets no initial props.
        reactRootView.startReactApplication(reactNativeHost.reactInstanceManager, "FeedbackModal", Bundle.EMPTY)
        setContentView(reactRootView)
    }

    companion object {
        /**
         * Use to launch FeedbackActivity
         */
        fun start(context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            // NEW_TASK lets start be called with a non-activity context, such as the application
            // context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
