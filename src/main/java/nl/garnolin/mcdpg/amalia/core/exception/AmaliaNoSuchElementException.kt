package nl.garnolin.mcdpg.amalia.core.exception

import java.util.NoSuchElementException

/**
 * Thrown to indicate that a requested element did not exist.
 */
class AmaliaNoSuchElementException(message: String) : NoSuchElementException(message)
