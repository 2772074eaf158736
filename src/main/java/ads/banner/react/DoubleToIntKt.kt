/*
 * Converts a nullable Double to Int by truncation, and keeps null as null.
 */
package ads.banner.react

val Double?.nullToInt get() = this?.toInt()
