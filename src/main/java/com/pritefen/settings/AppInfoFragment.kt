/*
 * Fills the app-info preference screen with read-only summaries: the installed app's label, fixed
 * version text, the push token, the Firebase installation id, the signed-in user's subject, and
 * the device name and Android release. The token and the installation id arrive later through task
 * listeners, so their summaries change after the screen is built. The up arrow first tries to pop
 * the navigation back stack, and the action-bar title is set again on every resume.
 */
package com.pritefen.settings

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.auth.AuthStore
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.mecom.tctubantia.nl.R
import java.util.Locale

class AppInfoFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.app_info_preference, rootKey)

        // The label comes from the package manager, so it reflects any localized application label
        // rather than a hard-coded string.
        findPreference<Preference>(getString(R.string.app_info_app_name))?.summary =
            requireContext().applicationInfo.loadLabel(requireContext().packageManager)

        // Fixed text, not read from the installed package.
        findPreference<Preference>(getString(R.string.app_info_app_version))?.summary =
            "7.35.1 (7350100)"

        // The token request is asynchronous, so the summary is replaced inside the completion
        // listener: the token on success, otherwise the error text including the exception.
        findPreference<Preference>(getString(R.string.app_info_push_token))?.also { preference ->
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener {
                    preference.summary = if (it.isSuccessful) it.result else "FCM token error ${it.exception}"
                }
        }

        // Only a success listener is attached, so if the request fails the summary keeps whatever
        // the XML defines.
        findPreference<Preference>(getString(R.string.app_info_firebase_instance_id))?.also { preference ->
            FirebaseInstallations.getInstance()
                .id
                .addOnSuccessListener { preference.summary = it }
        }

        // Shows "N/A" when no user is stored.
        findPreference<Preference>(getString(R.string.app_info_user_id))?.summary =    AuthStore.user?.subject ?: "N/A"

        // For example, manufacturer "samsung" and model "SM-A505F" become "Samsung SM-A505F"; only
        // the first character is uppercased.
        findPreference<Preference>(getString(R.string.app_info_device_name))?.summary = "${Build.MANUFACTURER} ${Build.MODEL}".capitalize(Locale.ROOT)
        findPreference<Preference>(getString(R.string.app_info_android_version))?.summary = Build.VERSION.RELEASE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // popBackStack runs only for the home item and returns false when there is nothing to pop,
        // in which case the whole activity closes.
        if (item.itemId == android.R.id.home && !findNavController().popBackStack()) {
            requireActivity().finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.app_info)
    }
}
