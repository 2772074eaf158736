package nl.garnolin.mcdpg.amalia.core.core.model

/**
 * An entity with a key that identifies it, e.g. in lists.
 */
interface IEntity {
    fun key(): String?
}
