package nl.garnolin.mcdpg.video.ui.rn.annotation

/**
 * The key under which an event argument is sent to React Native.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class BridgeParameter(val name: String)
