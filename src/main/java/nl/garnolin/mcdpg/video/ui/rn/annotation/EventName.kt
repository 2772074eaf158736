package nl.garnolin.mcdpg.video.ui.rn.annotation

/**
 * The React Native event that a method of MCDPGEventNames sends.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class EventName(val name: String)
