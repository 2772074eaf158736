package com.pritefen.reportnews

import android.content.ContentProvider
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import app.ixrerix.IxreRixFileManager
import app.ixrerix.IxreRixRepositoryImpl
import app.ixrerix.IxreRixViewModel
import app.ixrerix.UploadState
import java.io.ByteArrayOutputStream
import newsapi.NewsApiFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A tip from the report form: refused without its required fields, else compressed and posted by the workers. */
@RunWith(RobolectricTestRunner::class)
class ReportNewsTest {
    @get:Rule val api = NewsApiFixture()
    private val app = RuntimeEnvironment.getApplication()

    /** The gallery the media picker hands content URIs from, holding PNG images. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aReportWithoutNameIsRefusedAndAFilledOneIsCompressedAndPosted() {
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        val photos = listOf("photo1.png", "photo2.png").map { name ->
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            Uri.parse("content://gallery/$name").also { shadowOf(app.contentResolver).registerInputStreamSupplier(it) { png.toByteArray().inputStream() } }
        }
        val form = IxreRixViewModel()
        form.description().value = "Brand aan de Hoofdstraat"
        form.email().value = "lezer@example.org"
        form.addImages(photos, IxreRixFileManager(app))

        form.sendReport(IxreRixRepositoryImpl(app))
        assertEquals(UploadState.Blocked, form.uploadState().value)
        assertEquals(listOf("name"), form.missingFields())

        form.name().value = "Lezer"
        form.sendReport(IxreRixRepositoryImpl(app))
        NewsApiFixture.waitUntil { form.uploadState().value == UploadState.Succeeded }

        val tip = api.server.tips.single()
        assertEquals("Brand aan de Hoofdstraat", tip.fields["description"])
        assertEquals("Lezer", tip.fields["name"])
        assertEquals(2, tip.files.size)
        assertTrue(tip.files.values.all { it > 0 })
    }
}
