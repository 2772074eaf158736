/*
 * Exposes two promise-based methods to React Native under the name "RNUserProfile". Each turns the
 * JavaScript consent map into consent data with the builder, calls the user profile SDK, and
 * resolves the promise from the SDK callback or rejects it with the exception thrown while
 * starting the call.
 */
package be.pellatix.advertising.rnuserprofile

import builders.UserProfileConsentsBuilder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import react.userprofile.WritableMapCreator
import app.consentmanager.UserProfileSDK

class RNUserProfile(
	context: ReactApplicationContext,
	private val userProfileSdk: UserProfileSDK = UserProfileSDK,
	private val nativeMapFactory: WritableMapCreator = WritableMapCreator,
	private val userProfileConsentsBuilder: UserProfileConsentsBuilder = UserProfileConsentsBuilder,
) : ReactContextBaseJavaModule(context) {
	override fun getName() = "RNUserProfile"

	@ReactMethod
	fun getSegments(consents: ReadableMap, promise: Promise) {
		// Built outside the try block, so an exception from the builder is thrown to the caller
		// instead of rejecting the promise.
		val consentData = userProfileConsentsBuilder.build(consents.toHashMap())
		try {
			userProfileSdk.segmentsManager.load(consentData) { segments ->
				promise.resolve(nativeMapFactory.createMap().apply {
					// Each segment becomes one string entry, e.g. key "k" with values ["a","b"]
					// becomes "a,b".
					segments.forEach { (key, values) ->
						putString(key, values.joinToString(","))
					}
				})
			}
		} catch (exception: Exception) {
			promise.reject(exception)
		}
	}

	@ReactMethod
	fun startTracking(consents: ReadableMap, promise: Promise) {
		val consentData = userProfileConsentsBuilder.build(consents.toHashMap())
		// Prompting needs the current activity; with none, the promise is rejected with an
		// IllegalStateException.
		currentActivity?.let {
			try {
				userProfileSdk.trackingManager.prompt(it, consentData) {
					// Here it is the callback's value, not the activity, and the promise resolves
					// with it.
					promise.resolve(it)
				}
			} catch (exception: Exception) {
				promise.reject(exception)
			}
		} ?: promise.reject(IllegalStateException("Current activity not found"))
	}
}
