package com.pritefen.settings

import android.webkit.WebView
import com.mecom.tctubantia.nl.R
import newsapi.NewsApiFixture
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings' web pages: contact information from its page, the terms of use from the platform. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    @get:Rule val api = NewsApiFixture()

    @Test
    fun contactInfoAndTermsOfUseShowTheirPages() {
        api.server.termsHtml = "<h1>Gebruiksvoorwaarden</h1>"

        val contact = Robolectric.setupActivity(ContactInfoActivity::class.java).findViewById<WebView>(R.id.contact_info_web_view)
        val terms = shadowOf(Robolectric.setupActivity(TermOfUseActivity::class.java).findViewById<WebView>(R.id.term_of_use_web_view))
        NewsApiFixture.waitUntil { terms.lastLoadDataWithBaseURL != null }

        assertEquals("https://contact-info.example/contactinfo-light.html", shadowOf(contact).lastLoadedUrl)
        assertEquals("<h1>Gebruiksvoorwaarden</h1>", terms.lastLoadDataWithBaseURL.data)
    }
}
