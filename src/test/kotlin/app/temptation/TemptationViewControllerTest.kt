package app.temptation

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import ads.banner.AdTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.binding.MainActivityBinding

@RunWith(RobolectricTestRunner::class)
class TemptationViewControllerTest {

    private val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = screen.get()
    private val binding = MainActivityBinding.inflate(activity.layoutInflater).also {
        AdTestSupport.startFirebase(activity.application)
        activity.setContentView(it.root)
    }
    private val controller = TemptationViewController(binding, activity.supportFragmentManager, activity.resources)

    private fun swipe(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        controller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        controller.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    @Test
    fun toasterStaysThroughVerticalSwipesAndHidesOnAnyOtherTouch() {
        val toaster = TextView(activity)
        controller.handleResult(TemptationViewResult(toaster, "TOAST"))
        assertSame(toaster, binding.toasterContainer.getChildAt(0))

        swipe(100f, 100f, 110f, 400f)
        assertEquals(View.VISIBLE, binding.toasterContainer.visibility)

        swipe(100f, 100f, 400f, 110f)
        assertEquals(View.GONE, binding.toasterContainer.visibility)
        assertEquals(0, binding.toasterContainer.childCount)
    }

    @Test
    fun popupIsShownAsDialogAndOtherPositionsAreIgnored() {
        val popup = TextView(activity)
        controller.handleResult(TemptationViewResult(popup, "POPUP"))
        controller.handleResult(TemptationViewResult(TextView(activity), "ARTICLE_TOP"))
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.findFragmentByTag("temptation_popup_home")
        assertTrue(fragment is TemptationPopupFragment)
        assertSame(popup, fragment!!.view)
        assertEquals(0, binding.toasterContainer.childCount)
    }

    @Test
    fun aPopupShownWhenTheScreenIsRecreatedCloses() {
        controller.handleResult(TemptationViewResult(TextView(activity), "POPUP"))
        shadowOf(Looper.getMainLooper()).idle()

        val recreated = screen.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(recreated.supportFragmentManager.findFragmentByTag("temptation_popup_home"))
    }
}
