/*
 * Module with no install behaviour: its props are a new AmaliaClientProperties set up by the
 * caller's builder lambda, and the common, native and React Native install hooks all do nothing.
 */
package nl.garnolin.mcdpg.amalia.client

import android.content.Context

import nl.garnolin.mcdpg.amalia.core.AmaliaModule

class AmaliaClientApiModule(propertiesBuilder: AmaliaClientProperties.() -> Unit) :
    AmaliaModule<AmaliaClientProperties>(props = AmaliaClientProperties().apply(propertiesBuilder)) {
    override fun installCommon(context: Context) {}

    override fun installNative(context: Context) {}

    override fun installRn(context: Context) {}
}
