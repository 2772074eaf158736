package persistence

import consent.ConsentManagerState
import consent.ConsentModel
import consent.ConsentType
import consent.UserConsent
import org.json.JSONArray
import org.json.JSONObject
import preferences.AppPreferences

/** Stores the consent state in the app preferences, one "state." key per field. */
fun saveConsentManagerState(state: ConsentManagerState) {
    AppPreferences.setBoolean("state.startRequested", state.isStartRequestedFlag)
    AppPreferences.setBoolean("state.forceAsk", state.isForceAskFlag)
    AppPreferences.setBoolean("state.shouldUpload", state.shouldUploadFlag)
    AppPreferences.setBoolean("state.trackingEnabled", state.isTrackingEnabled)
    AppPreferences.putString("state.adId", state.adIdString)
    AppPreferences.putLong("state.lastAsked", state.lastAskedMillis)
    AppPreferences.putString("state.consentModels", JSONArray(state.consentModelList.map { it.toJson() }).toString())
    AppPreferences.putString("state.userConsents", JSONArray(state.userConsentList.map { it.toJson() }).toString())
    AppPreferences.putString("state.appConsents", JSONObject(state.appConsents.mapKeys { it.key.name } as Map<*, *>).toString())
}

fun loadConsentManagerState(): ConsentManagerState = ConsentManagerState().apply {
    isStartRequestedFlag = AppPreferences.getBoolean("state.startRequested", false)
    isForceAskFlag = AppPreferences.getBoolean("state.forceAsk", false)
    shouldUploadFlag = AppPreferences.getBoolean("state.shouldUpload", false)
    isTrackingEnabled = AppPreferences.getBoolean("state.trackingEnabled", false)
    adIdString = AppPreferences.getString("state.adId", null)
    lastAskedMillis = AppPreferences.getLong("state.lastAsked", 0L)
    consentModelList = objects("state.consentModels").map { ConsentModel.fromJson(it) }
    userConsentList = objects("state.userConsents").map { UserConsent.fromJson(it) }
    val answers = JSONObject(AppPreferences.getString("state.appConsents", null) ?: "{}")
    answers.keys().forEach { appConsents[ConsentType.valueOf(it)] = answers.getBoolean(it) }
}

private fun objects(key: String): List<JSONObject> {
    val array = JSONArray(AppPreferences.getString(key, null) ?: "[]")
    return (0 until array.length()).map { array.getJSONObject(it) }
}
