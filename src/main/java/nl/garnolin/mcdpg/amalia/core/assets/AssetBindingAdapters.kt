/*
 * Applies a cached font resource or a current-locale string to a TextView through
 * MCDPGAssetManager and MCDPGStringsManager, with the two top-level functions delegating to the
 * extensions.
 */
package nl.garnolin.mcdpg.amalia.core.assets

import android.widget.TextView

fun TextView.setMcdpgFont(fontRes: Int) {
    val typeFace = MCDPGAssetManager.getTypeFace(fontRes)
    typeface = typeFace
}

fun setMcdpgFontBinding(textView: TextView, fontRes: Int) {
    textView.setMcdpgFont(fontRes)
}

fun TextView.setMcdpgText(key: String) {
    val text = MCDPGStringsManager.getString(key)
    this.text = text
}

fun setMcdpgFontBinding(textView: TextView, key: String) {
    textView.setMcdpgText(key)
}
