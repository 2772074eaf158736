package nl.garnolin.mcdpg.video.ui.rn.annotation

/**
 * Marks the event argument that holds the id of the target view.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ViewId
