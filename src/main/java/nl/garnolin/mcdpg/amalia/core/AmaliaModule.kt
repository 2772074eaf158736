package nl.garnolin.mcdpg.amalia.core

import android.content.Context

/**
 * A module represents a part of the Amalia SDK.
 * Every module at least contains this base class and a properties class.
 */
abstract class AmaliaModule<PropsType>(val props: PropsType) {
    /**
     * Install a module for both React Native and native context.
     * This is always executed before installRn and installNative, so it can be used for initializing elements
     * based on either types.
     */
    abstract fun installCommon(context: Context)

    /**
     * Install a module for native context.
     */
    abstract fun installNative(context: Context)

    /**
     * Install a module for React Native.
     */
    abstract fun installRn(context: Context)
}
