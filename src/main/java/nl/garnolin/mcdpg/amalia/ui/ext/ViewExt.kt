/*
 * Maps true to VISIBLE and false to GONE, so hidden views take no layout space.
 */
package nl.garnolin.mcdpg.amalia.ui.ext

import android.view.View

fun View.setVisible(value: Boolean) {
    this.visibility = when (value) {
        true -> {
            View.VISIBLE
        }
        false -> {
            View.GONE
        }
    }
}
