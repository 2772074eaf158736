package app.navigation

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.calnonex.CalnoNexFragment
import app.dallatro.WorldTabs
import app.localnews.LocalNewsFragment
import fragments.MenuWorldSectionFragment
import ui.ScreenHost

/**
 * Native screens shown over the worlds: each fragment goes on the back stack under its simple
 * class name, so that it can be closed by that name and the back key pops it.
 */
object NewsNavigator {

    fun showFragment(activity: Activity?, fragment: Fragment) {
        val fragmentManager = fragmentManager(activity) ?: return
        val tag = fragment::class.java.simpleName
        fragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    fun closeFragment(activity: Activity?, tag: String) {
        val fragmentManager = fragmentManager(activity) ?: return
        if (fragmentManager.findFragmentByTag(tag) != null) {
            fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Closes the screen on top.
     */
    fun dismissContainer(activity: Activity?) {
        fragmentManager(activity)?.popBackStack()
    }

    /**
     * Closes every screen over the worlds.
     */
    fun resetNewsNavigation(activity: Activity?) {
        fragmentManager(activity)?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun prepare(activity: Activity?) = resetNewsNavigation(activity)

    fun prepareNavigation(activity: Activity?) = resetNewsNavigation(activity)

    fun onPushOpened(activity: Activity?) = resetNewsNavigation(activity)

    fun navigateHome(activity: Activity?) {
        resetNewsNavigation(activity)
        (activity as? ScreenHost)?.scrollToWorld(getDefaultSectionType())
    }

    fun openMenu(activity: Activity?) = showFragment(activity, MenuWorldSectionFragment())

    fun openCentralMenu(activity: Activity?) = openMenu(activity)

    fun openCalnoNex(activity: Activity?, url: String? = null) =
        showFragment(activity, CalnoNexFragment.newInstance(url))

    fun openArticle(activity: Activity?, url: String, sectionName: String) =
        showFragment(activity, LocalNewsFragment.newInstance(url, sectionName))

    /**
     * Section types are world indexes: the region world, and the news world for the rest.
     */
    fun getRegionSectionType(): Int = WorldTabs.tabNames.indexOf("REG")

    fun getDefaultSectionType(): Int = WorldTabs.tabNames.indexOf("NWS")

    private fun fragmentManager(activity: Activity?): FragmentManager? =
        (activity as? FragmentActivity)?.takeUnless { it.isFinishing }?.supportFragmentManager
}
