/*
 * Shows a contact-information web page in a full-screen WebView with an up arrow that closes the
 * activity. The WebView is configured before the page is loaded, so the first load already uses
 * DOM storage, the chrome client and the dark-mode setting. Callers open it through launch, which
 * adds the new-task flag.
 */
package com.pritefen.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import androidx.appcompat.app.AppCompatActivity
import binding.ActivityContactInfoBinding
import com.mecom.tctubantia.nl.R
import app.extension.applyWebViewDarkMode
import app.extension.lockPortraitOnPhone

class ContactInfoActivity : AppCompatActivity() {

    /**
     * Created on first access, which is the setContentView call in onCreate; NONE skips locking
     * because it is only touched on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityContactInfoBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOnPhone()
        setContentView(binding.root)
        supportActionBar?.apply {
            setTitle(R.string.contact_info)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // Client, DOM storage and dark mode must be set before loadUrl, or the first load would
        // run without them.
        binding.contactInfoWebView.run {
            webChromeClient = WebChromeClient()
            settings.domStorageEnabled = true
            applicationContext.applyWebViewDarkMode(this)
            loadUrl("https://contact-info.example/contactinfo-light.html")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
         * application context.
         */
        fun launch(context: Context) {
            val intent = Intent(context, ContactInfoActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
