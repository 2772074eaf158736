package app.regio.react

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.mecom.tctubantia.nl.R
import com.pritefen.authentication.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegionLoginRequestDialogTest {
    @Test
    fun theLoginButtonOpensLoginActivity() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        RegionLoginRequestDialog.show(
            activity.supportFragmentManager, arrayOf("enschede"), R.string.login, 0,
            R.string.popup_regio_login_request_description_text
        )
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("region_request_login_popup_tag") as RegionLoginRequestDialog
        dialog.binding.loginButton.performClick()

        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
