/*
 * Wraps another exception as an unchecked one, keeping it as the cause.
 */
package be.pellatix.advertising.banner.base

class ParsingException(
    originalException: Exception
) : RuntimeException(originalException)
