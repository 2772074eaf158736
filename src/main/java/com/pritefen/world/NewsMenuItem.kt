/*
 * Immutable three-string menu entry that @Keep protects from code shrinking.
 */
package com.pritefen.world

import androidx.annotation.Keep

@Keep
data class NewsMenuItem(
	val key: String,
	val name: String,
	val iconKey: String
)
