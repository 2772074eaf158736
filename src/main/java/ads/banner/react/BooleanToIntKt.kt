/*
 * Maps true to 1 and false to 0.
 */
package ads.banner.react

val Boolean.asInt get() = if (this) 1 else 0
