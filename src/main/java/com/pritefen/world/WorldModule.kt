/*
 * React Native bridge module registered as "WorldModule". Its didFinishLoading method can be
 * called from JavaScript.
 */
package com.pritefen.world

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import app.dallatro.MenuEventBus

import java.util.concurrent.atomic.AtomicBoolean

class WorldModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
	private val initState = AtomicBoolean(false)

	override fun getName(): String {
		return "WorldModule"
	}

	@ReactMethod
	fun didFinishLoading() {
		// getAndSet lets only the first call through, even across threads. That call publishes
		// true on MenuEventBus.subject, and later calls do nothing.
		if (!initState.getAndSet(true)) {
			initState.get().let { MenuEventBus.subject.onNext(it) }
		}
	}
}
