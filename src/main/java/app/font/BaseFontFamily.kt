/*
 * Sealed FontFamily base passing true; its subclasses must stay in this package.
 */
package app.font

sealed class BaseFontFamily : FontFamily(true)
