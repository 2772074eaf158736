/*
 * Maps a Size2 onto an ads AdSize of equal width and height.
 */
package ads.config2

import com.google.android.gms.ads.AdSize

import ads.banner.react.Size2

internal fun Size2.toAdSize(): AdSize {
    return AdSize(width, height)
}
