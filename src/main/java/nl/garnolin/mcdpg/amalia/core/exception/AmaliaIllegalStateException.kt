package nl.garnolin.mcdpg.amalia.core.exception

/**
 * Thrown to indicate that a method has been invoked at an illegal or inappropriate time.
 */
class AmaliaIllegalStateException(message: String) : IllegalStateException(message)
