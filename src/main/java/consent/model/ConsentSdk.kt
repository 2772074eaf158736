package consent.model

import app.sdk.ConfigCallback
import app.sdk.ConsentPrompt
import app.sdk.SettingsLoader

/**
 * One user-profile client: its segments source, its event handler and its tracking prompt.
 */
data class ConsentSdk(
    val segmentsManagers: SettingsLoader,
    val eventManagers: ConfigCallback,
    val trackingManagers: ConsentPrompt,
)
