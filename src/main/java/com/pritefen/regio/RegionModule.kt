/*
 * React Native bridge that lets JavaScript open the region-selection screens and a region login
 * dialog. Each method turns the incoming array into strings with toString before passing it on.
 * The two screen methods start SelectRegionActivity directly from the application context. The
 * login method needs a FragmentActivity and hands off to a main-thread handler, which waits for
 * the fragment state to be restorable before showing the dialog.
 */
package com.pritefen.regio

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.dallania.module.region.SelectRegionActivity
import com.mecom.tctubantia.nl.R
import app.regio.react.RegionLoginRequestDialog

class RegionModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    private val handler = Handler(Looper.getMainLooper())
    override fun getName(): String {
        // JavaScript reaches this module by this exact name, which differs from the Kotlin class
        // name.
        return "RegioModule"
    }

    @ReactMethod
    fun showChangeRegioScreen(title: String, array: ReadableArray) {
        // Each array element is turned into a string with toString, and a null element stays null.
        val ids = array.toArrayList().map { it?.toString() }
        SelectRegionActivity.startRegionSelection(reactApplicationContext, title, ArrayList(ids) as ArrayList<String>)
    }

    @ReactMethod
    fun showRegioLoginModal(array: ReadableArray) {
        @Suppress("UNCHECKED_CAST")
        val ids = array.toArrayList().map { it?.toString() }.toTypedArray() as Array<String>
        val activity = reactContext.currentActivity
        // The method stops silently when there is no current activity or it is not a
        // FragmentActivity, because the dialog needs supportFragmentManager.
        if (activity !is FragmentActivity) return
        val lifecycleOwner = activity
        val fragmentManager = lifecycleOwner.supportFragmentManager
        // The start time is captured once here, so every retry measures the one-second limit from
        // this first call.
        scheduleDialogDisplaying(fragmentManager, ids, System.currentTimeMillis())
    }

    // Retries every 50 ms while the fragment state is saved, giving up after one second.
    private fun scheduleDialogDisplaying(fragmentManager: FragmentManager, regionIds: Array<String>, time: Long) {
        handler.postDelayed({
            if (fragmentManager.isStateSaved && System.currentTimeMillis() - time < 1000) {
                scheduleDialogDisplaying(fragmentManager, regionIds, time)
            } else {
                // Passing null clears every pending post on this handler, including displays
                // scheduled by earlier calls.
                handler.removeCallbacksAndMessages(null)
                // After the time limit, if the state is still saved, no dialog is shown. For
                // example, if state stays saved for 1200 ms, the check at about 1000 ms gives up.
                if (!fragmentManager.isStateSaved) {
                    RegionLoginRequestDialog.show(
                        fragmentManager,
                        regionIds,
                        R.string.popup_regio_login_request_title_text,
                        R.drawable.ic_region_pinpoint,
                        R.string.popup_regio_login_request_description_text,
                    )
                }
            }
        }, 50L)
    }

    @ReactMethod
    fun showSelectRegioScreen(screenIndex: Int, title: String, array: ReadableArray) {
        val ids = array.toArrayList().map { it?.toString() }
        SelectRegionActivity.startOnBoardingRegionSelection(
            context = reactApplicationContext,
            regionIndex = screenIndex,
            title = title,
            selectedRegions = ArrayList(ids) as ArrayList<String>,
        )
    }
}
