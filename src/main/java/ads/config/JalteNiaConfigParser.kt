/*
 * Turns a loosely typed map of static settings into an AdConfig.PlistaConfig. create first reads
 * the three nested maps context, recommendation and appAndroid. It then pulls each field from them
 * to build PlistaContext2, PlistaRecommendation2 and PlistaApp2, and finally reads the top-level
 * template, endpoint, widget name and optional values. The optional ux, performance and adType
 * sections go to the three injected builders, which do their own parsing. A bad required field
 * logs a warning and throws. Only descriptionLength, ux, performance and adType fall back to null
 * on a bad value instead.
 */
package ads.config

import ad.config.AdTypeConfigBuilder
import ad.config.ContainerConfigParser
import ad.config.JalteNiaPerformanceBuilder
import ads.banner.react.Logger
import ads.model.AdConfig
import ads.model.PlistaApp2
import ads.model.PlistaContext2
import ads.model.PlistaRecommendation2
import be.pellatix.advertising.banner.plista.model.PlistaItemType

/**
 * Each builder defaults to a new instance, so a caller can pass other ones. The parser keeps no
 * state of its own between calls besides these builders.
 */
class JalteNiaConfigParser(private val jalteNiaUxBuilder: ContainerConfigParser = ContainerConfigParser(),
                        private val jalteNiaPerformanceBuilder: JalteNiaPerformanceBuilder = JalteNiaPerformanceBuilder(),
                        private val jalteNiaTypeBuilder: AdTypeConfigBuilder = AdTypeConfigBuilder())
    : AdConfigParser<Map<String, Any>>{

    /**
     * The parameter is named staticConfig here but input in the interface, so a named argument
     * must use whichever name matches the static type of the receiver. iabConsentString is passed
     * through unchanged into the result.
     */
    override fun create(staticConfig: Map<String, Any>,
                        iabConsentString: String
    ): AdConfig.PlistaConfig {

        // The three section maps are read first, so a missing section is reported before any field
        // check inside another section. Because of erasure, the cast checks only that the value is
        // a Map. A missing key yields null, which fails the non-null cast and lands in the catch,
        // as does a value of another type.
        val staticContextMap = try {
            staticConfig["context"] as Map<String, Any>
        } catch (e: Exception) {
            val textMessage = "Key: 'context' was not found in $staticConfig"
            Logger.warn(textMessage)
            // The caught exception is kept as the cause. The message embeds the whole map's
            // toString, so both the log and the exception list every key that was present.
            throw Exception(textMessage, e)
        }

        val staticRecommendationMap = try {
            staticConfig["recommendation"] as Map<String, Any>
        } catch (e: Exception) {
            val textMessage = "Key: 'recommendation' was not found in $staticConfig"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val staticAppMap = try {
            staticConfig["appAndroid"] as Map<String, Any>
        } catch (e: Exception) {
            val textMessage = "Key: 'appAndroid' was not found in $staticConfig"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val contentUrl = try {
            // Nullable cast: an absent key or a null value gives null without error, but a present
            // value of another type, such as a number, still throws.
            staticContextMap["contentUrl"] as String?
        } catch (e: Exception) {
            val textMessage = "Key: 'contentUrl' was not found in $staticContextMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val objectId = try {
            staticContextMap["objectId"] as String
        } catch (e: Exception) {
            val textMessage = "Key: 'objectId' was not found in $staticContextMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val appIabCategories = try {
             // Only List is checked at runtime, not the element type, so a list holding
             // non-strings is not rejected at this point.
             staticContextMap["appIabCategories"] as List<String>?
        } catch (e: Exception) {
            val textMessage = "Key: 'appIabCategories' was not found in $staticContextMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val sectionIabCategories = try {
            staticContextMap["sectionIabCategories"] as List<String>?
        } catch (e: Exception) {
            val textMessage = "Key: 'sectionIabCategories' was not found in $staticContextMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val pageIabCategories = try {
            staticContextMap["pageIabCategories"] as List<String>?
        } catch (e: Exception) {
            val textMessage = "Key: 'pageIabCategories' was not found in $staticContextMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val context = PlistaContext2(
            contentUrl,
            objectId,
            appIabCategories,
            sectionIabCategories,
            pageIabCategories
        )

        // The value must be a boxed Double, so an Integer or Long value fails the cast and throws.
        // toInt truncates toward zero, so 320.9 becomes 320.
        val imageWidth = try {
            (staticRecommendationMap["imageWidth"] as Double).toInt()
        } catch (e: Exception) {
            val textMessage = "Key: 'imageWidth' was not found in $staticRecommendationMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val imageHeight = try {
            (staticRecommendationMap["imageHeight"] as Double).toInt()
        } catch (e: Exception) {
            val textMessage = "Key: 'imageHeight' was not found in $staticRecommendationMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val titleLength = try {
            (staticRecommendationMap["titleLength"] as Double).toInt()
        } catch (e: Exception) {
            val textMessage = "Key: 'titleLength' was not found in $staticRecommendationMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        // An absent key gives null. A present key whose value is null or not a Double is logged
        // and also becomes null rather than aborting, unlike imageWidth and the other required
        // numbers.
        val descriptionLength = if(staticRecommendationMap.containsKey("descriptionLength")) {
            @Suppress("UNCHECKED_CAST") try {
                (staticRecommendationMap["descriptionLength"] as Double).toInt()
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'descriptionLength': " + e.message)
                null
            }
        } else {
            null
        }

        val language = try {
            // Required and non-null: an absent or null language aborts parsing after the context
            // section has already been read successfully.
            staticRecommendationMap["language"] as String
        } catch (e: Exception) {
            val textMessage = "Key: 'language' was not found in $staticRecommendationMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val recommendation = PlistaRecommendation2(
            imageWidth,
            imageHeight,
            titleLength,
            descriptionLength,
            language
        )

        val name = try {
            staticAppMap["name"] as String
        } catch (e: Exception) {
            val textMessage = "Key: 'name' was not found in $staticAppMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val storeUrl = try {
            staticAppMap["storeUrl"] as String
        } catch (e: Exception) {
            val textMessage = "Key: 'storeUrl' was not found in $staticAppMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val bundle = try {
            staticAppMap["bundle"] as String
        } catch (e: Exception) {
            val textMessage = "Key: 'bundle' was not found in $staticAppMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val userAgent = try {
            staticAppMap["userAgent"] as String
        } catch (e: Exception) {
            val textMessage = "Key: 'userAgent' was not found in $staticAppMap"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }


        // Arguments are positional, so their order must match the parameter order of PlistaApp2.
        val app = PlistaApp2(name, storeUrl, bundle, userAgent)

        val template = try {
            // An empty list passes this check and produces an empty template.
            staticConfig["template"] as List<String>
        } catch (e: Exception) {
            val textMessage = "Key: 'template' was not found in $staticConfig"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        // Unknown template entries are skipped
        val templateDecoder = template.mapNotNull {
            // mapNotNull keeps the input order. For example, with three entries where the middle
            // one is unknown, the result holds the first and third items in that order.
            PlistaItemType.from(it)
        }

        val endPoint = try {
            staticConfig["endpoint"] as String
        } catch (e: Exception) {
            val textMessage = "Key: 'endpoint' was not found in $staticConfig"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val widgetName = try {
            staticConfig["widgetNameAndroid"] as String
        } catch (e: Exception) {
            val textMessage = "Key: 'widgetNameAndroid' was not found in $staticConfig"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val articleFallback = try {
            // Absent means null here, not false, so the consumer sees three states.
            staticConfig["articleFallback"] as Boolean?
        } catch (e: Exception) {
            val textMessage = "Key: 'articleFallback' was not found in $staticConfig"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        val staticIp = try {
            staticConfig["staticIp"] as String?
        } catch (e: Exception) {
            val textMessage = "Key: 'staticIp' was not found in $staticConfig"
            Logger.warn(textMessage)
            throw Exception(textMessage, e)
        }

        // containsKey separates an absent key from a present one, but both an absent key and a
        // present null end as null. A non-map value is logged and also becomes null, so a bad ux
        // section never aborts parsing.
        val adContainer = if (staticConfig.containsKey("ux")) {
           @Suppress("UNCHECKED_CAST") try {
            staticConfig["ux"] as Map<String, Any>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'ux': " + e.message)
                null
            }
        } else {
            null
        }

        // Called even when adContainer is null, so the builder alone decides what a missing ux
        // section yields.
        val ux = jalteNiaUxBuilder.parseContainerConfig(adContainer)

        val adPerformance = if (staticConfig.containsKey("performance")) {
            @Suppress("UNCHECKED_CAST") try {
                staticConfig["performance"] as Map<String, Any>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'performance': " + e.message)
                null
            }
        } else {
            null
        }

        // Same pattern as ux: the performance builder receives null for an absent, null or non-map
        // section.
        val performance = jalteNiaPerformanceBuilder.parseAdPerformance(adPerformance)
        val adType = if (staticConfig.containsKey("adType")) {
            @Suppress("UNCHECKED_CAST") try {
                staticConfig["adType"] as Map<String, Any>?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'adType': " + e.message)
                null
            }
        } else {
            null
        }
        // Likewise for adType: any failure above has already been turned into null before this
        // call.
        val adTypeValues = jalteNiaTypeBuilder.parseAdType(adType)

        // Named arguments tie each value to its field regardless of constructor order.
        // contentUrl-style optionals such as articleFallback and staticIp may be null here.
        val mapConfig = AdConfig.PlistaConfig(
            endpoint = endPoint,
            widgetName = widgetName,
            template = templateDecoder,
            articleFallback = articleFallback,
            iabConsentString = iabConsentString,
            context = context,
            recommendation = recommendation,
            app = app,
            staticIp = staticIp,
            adUx = ux,
            adPerformance = performance,
            adType = adTypeValues

        )

        return  mapConfig


    }

    companion object
}
