package builders

import consent.model.ConsentKeys
import consent.model.ConsentRequest
import consent.model.Consents2

/**
 * Turns one form of the user-profile input into another.
 */
interface Builder<I, O> {
    fun build(input: I): O
}

/** Tag Manager parameters as strings. */
object EventsParameterBuilder : Builder<Map<String, Any>, Map<String, String>> {
    override fun build(input: Map<String, Any>) = input.mapValues { it.value.toString() }
}

/**
 * The "method" parameter names the kind of event; the trackers read the other parameters.
 * A consent event carries each consent key that is present, by its consentName.
 */
object UserProfileEventBuilder : Builder<Map<String, String>, ConsentRequest> {
    override fun build(input: Map<String, String>) = when (input["method"]) {
        "pageView" -> ConsentRequest.PageView(input)
        "performance" -> ConsentRequest.Performance(input)
        "linkUser" -> ConsentRequest.LinkUser(input)
        "consent" -> ConsentRequest.Consent(
            ConsentKeys.values().filter { input.containsKey(it.consentName) }
                .associateWith { input[it.consentName].toBoolean() }
        )
        else -> throw IllegalArgumentException("Unknown user profile event: ${input["method"]}")
    }
}

/** The consents as the JS side sends them; a missing one counts as not given. */
object UserProfileConsentsBuilder : Builder<Map<String, Any?>, Consents2> {
    override fun build(input: Map<String, Any?>) = Consents2(
        input["basicConsent"] == true,
        input["fullConsent"] == true,
        input["segmentConsent"] == true,
        input["locationAllowed"] == true,
    )
}
