/*
 * Turns a map into a Bundle via bundleOf, with each entry becoming one key.
 */
package app.analytics

import android.os.Bundle
import androidx.core.os.bundleOf

fun Map<String, Any?>.toBundle(): Bundle = toList().toTypedArray().let { bundleOf(*it) }
