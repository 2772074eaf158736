/*
 * Extends the multiple-content picker so the chooser offers both videos and images. It also adds
 * flags that request read access to the picked URIs, access that can be persisted across restarts.
 */
package app.ixrerix

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts

class MediaPickContract : ActivityResultContracts.GetMultipleContents() {

    override fun createIntent(context: Context, input: String): Intent {
        val intent = super.createIntent(context, input)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*", "image/*"))

        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }
}
