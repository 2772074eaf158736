package com.pritefen.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.bridge.result.ServiceFactory
import app.extension.lockPortraitOnPhone
import com.mecom.tctubantia.nl.R
import kotlinx.coroutines.launch

/** Shows the terms of use fetched from the platform. */
class TermOfUseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOnPhone()
        setContentView(R.layout.activity_term_of_use)
        supportActionBar?.apply {
            setTitle(R.string.term_of_use)
            setDisplayHomeAsUpEnabled(true)
        }
        val webView = findViewById<WebView>(R.id.term_of_use_web_view)
        lifecycleScope.launch {
            val html = runCatching { ServiceFactory.getTermsService().getTermOfUse().html }
                .getOrElse { it.printStackTrace(); return@launch }
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, TermOfUseActivity::class.java)

        fun start(context: Context) {
            context.startActivity(createIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
