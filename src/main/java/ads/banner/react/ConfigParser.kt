/*
 * Turns a loose property map into a ParsedConfig. Three keys are required and the clientTargeting
 * key is optional. Any failure is wrapped in a ParsingException.
 */
package ads.banner.react

import app.ads.config.ParsedConfig
import ad.config.NonNullMapFlattener
import be.pellatix.advertising.banner.base.ParsingException

class ConfigParser(
    private val targetingBuilder: NonNullMapFlattener = NonNullMapFlattener()
) {
    /**
     * Parses (and flattens) a given map of properties into a [ParsedConfig].
     * @throws ParsingException when one of the required keys is not found in the given [properties].
     */
    @Throws(ParsingException::class)
    fun parse(properties: Map<String, Any?>): ParsedConfig = try {
        // A missing key yields null, and casting null to a non-null Map throws, which lands in the
        // catch below.
        val adConfig: Map<String, Any> = try {
            // Only the outer Map type is checked at runtime. Wrong key or value types inside the
            // map are not caught here.
            properties["config"] as Map<String, Any>
        } catch (e: Exception) {
            // The message is logged, then thrown with the cast failure as its cause. The outer
            // catch then wraps it again.
            throw "Key: 'config' was not found in $properties".also { Logger.warn(it) }.let { Exception(it, e) }
        }

        val consents: Map<String, Boolean> = try {
            properties["consents"] as Map<String, Boolean>
        } catch (e: Exception) {
            throw "Key: 'consents' was not found in $properties".also { Logger.warn(it) }.let { Exception(it, e) }
        }

        val consentsString: String = try {
            properties["consentString"] as String
        } catch (e: Exception) {
            throw "Key: 'consentString' was not found in $properties".also { Logger.warn(it) }.let { Exception(it, e) }
        }

        // An absent key, a null value or a value of the wrong type all end as null here, and so as
        // an empty map below.
        val clientTargeting: Map<String, Any?>? = if ("clientTargeting" in properties) {
            try {
                properties["clientTargeting"] as Map<String, Any?>?
            } catch (e: Exception) {
                "Wasn't able to get 'clientTargeting': ${e.message}".let { Logger.warn(it) }
                null
            }
        } else {
            null
        }

        // The flattener turns the nested targeting into string pairs. If it throws, that failure
        // also becomes a ParsingException.
        val flattenedClientTargeting: Map<String, String> = clientTargeting?.let(targetingBuilder::toStringMap) ?: mapOf()

        ParsedConfig(
            adConfig = adConfig,
            consents = consents,
            consentsString = consentsString,
            clientTargeting = flattenedClientTargeting
        )
    } catch (ex: Exception) {
        // Every failure reaches callers as a ParsingException, including failures from the
        // flattener.
        throw ParsingException(ex)
    }

    companion object
}
