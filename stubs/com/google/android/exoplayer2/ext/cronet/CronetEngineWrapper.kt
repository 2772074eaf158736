// Stand-in for ExoPlayer's Cronet extension (extension-cronet isn't served, and Cronet's native
// engine can't load on this host): there is never a Cronet engine, so CronetDataSource.Factory
// always uses its fallback factory.
package com.google.android.exoplayer2.ext.cronet

import android.content.Context

class CronetEngineWrapper(context: Context, userAgent: String?, preferGMSCoreCronet: Boolean) {
    /**
     * No Cronet engine is available here.
     */
    val isAvailable: Boolean = false
}
