/*
 * Holds terms-of-use HTML; @Keep prevents shrinking or renaming during minification.
 */
package com.pritefen.settings

import androidx.annotation.Keep

@Keep
data class TermOfUse(
    val html: String
)
