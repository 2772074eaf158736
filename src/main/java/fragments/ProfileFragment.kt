/*
 * Hosts the React profile screen under a titled toolbar, passing the signed-in user's details as
 * launch options.
 */
package fragments

import android.os.Bundle
import app.auth.AuthStore
import com.mecom.tctubantia.nl.R

class ProfileFragment : ReactContainerFragment() {
    override fun getLaunchOptions(): Bundle {
        // Read at each view creation; with no user all four keys hold null.
        val user = AuthStore.user

        val bundle = Bundle()

        with(bundle) {
            putString("name", user?.fullName)
            putString("email", user?.email)
            putString("picture", user?.pictureUrl)
            putString("sub", user?.subject)
        }

        return bundle
    }

    override fun getToolbarTitle() = getString(R.string.profile)
    override fun getModuleName(): String {
        return "ProfileScreen"
    }
}
