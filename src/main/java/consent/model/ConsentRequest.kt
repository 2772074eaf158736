package consent.model

/**
 * An event for the user-profile clients: each kind goes to its own tracker.
 */
sealed class ConsentRequest {
    data class PageView(val parameters: Map<String, String>) : ConsentRequest()
    data class Performance(val parameters: Map<String, String>) : ConsentRequest()
    data class Consent(val consents: Map<ConsentKeys, Boolean>) : ConsentRequest()
    data class LinkUser(val parameters: Map<String, String>) : ConsentRequest()
}
