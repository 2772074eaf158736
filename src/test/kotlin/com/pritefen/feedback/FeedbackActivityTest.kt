package com.pritefen.feedback

import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactApplicationContext
import com.pritefen.navigation.NavigationModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The feedback form: JavaScript opens it as its own React screen and closes it again. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @Test
    fun javaScriptOpensTheFeedbackFormAndClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        val reactContext = ReactApplicationContext(app)
        val navigation = NavigationModule(reactContext)

        navigation.openFeedbackScreen()
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("FeedbackModal", (feedback.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ReactRootView).jsModuleName)

        reactContext.onHostResume(feedback)
        navigation.closeFeedbackScreen()
        assertTrue(feedback.isFinishing)
    }
}
