/*
 * A BaseFontFamily variant carrying only a font name string.
 */
package app.font

class NamedFontFamily(val name: String) : BaseFontFamily()
