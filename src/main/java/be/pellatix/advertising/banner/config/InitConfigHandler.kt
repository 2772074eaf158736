/*
 * Picks an ad initialisation config from a remote fetch, the on-device cache or the shipped
 * assets, and turns it into a BannerAdViewFactory. At construction, a coroutine on the IO
 * dispatcher optionally clears the cache. With SHIPPED it then applies logging and bidding side
 * effects at once. Otherwise it waits for the first process start, fetches the remote config under
 * a timeout, caches it and applies it. The lazy activeConfig is computed only once, on its first
 * read, so a remote config set after that read is not used by it.
 */
package be.pellatix.advertising.banner.config

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import ads.banner.react.ImageLoader
import ads.banner.react.Logger
import app.advertising.BannerAdViewFactory
import app.config.DfpInitialisationConfig
import app.config.FeatureFlags
import app.config.HeaderBidderTechnology
import app.config.BrareRoSideEffects
import app.config.InitConfigFetcher
import app.config.InitConfigStore
import app.config.PrivivanInitialisationConfig
import be.pellatix.advertising.banner.privivan.model.NativeAdModel
import coroutine.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

class InitConfigHandler internal constructor(
    private val context: Application,
    private val platform: Platform,
    private val environment: Environment,
    private val apiKey: String,
    private val initialisationOptions: List<CacheMode>,
    private val settingsProvider: ImageLoader?,
    private val initConfigConnectionManager: InitConfigFetcher = InitConfigFetcher.create(json),
    private val timeoutMillis: Long = 5000,
    private val dispatchers: CoroutineDispatchers = CoroutineDispatchers,
    private val scope: CoroutineScope = MainScope(),
    private val brareRoWarmUp: BrareRoSideEffects = BrareRoSideEffects(),
    private val initConfigCache: InitConfigStore = InitConfigStore(
        context,
        platform,
        json,
    ),
    private val featureFlagFactory: FeatureFlags.Factory = FeatureFlags,
    private val processLifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle,
) {
    /**
     * Written only by fetchConfig; it stays null on timeout or when the fetch yields no model.
     */
    private var remoteConfig: InitConfig? = null

    private val defaultConfig: InitConfig? by lazy {
        initConfigCache.readFromAssets()
    }

    /**
     * Read on first access, so a CLEAR_CACHE clear in init only affects it if it has not been read
     * yet.
     */
    private val cachedConfig: InitConfig? by lazy {
        initConfigCache.readFromCache()
    }

    // Shipped config only, otherwise the first available of remote, cached and shipped config.
    private val activeConfig: InitConfig? by lazy {
        when {
            initialisationOptions.contains(CacheMode.SHIPPED) -> {
                defaultConfig
            }

            else -> {
                // With no remote fetch yet and an empty cache, this falls through to the shipped
                // assets; it is null only if all three are null.
                remoteConfig ?: cachedConfig ?: defaultConfig
            }
        }
    }

    /**
     * Built on first access from whatever activeConfig holds then. Accessing it before the remote
     * fetch finishes fixes the factory to cached or shipped values.
     */
    val bannerConfig: BannerAdViewFactory by lazy {
        val featureFlags = featureFlagFactory.create(activeConfig)
        val dfpConfig = DfpInitialisationConfig(
            when {
                !featureFlags.criteoEnabled -> {
                    listOf()
                }

                // The match is exact, on the string "criteo". For example, flag on and
                // headerBidders ["criteo", "x"] gives [Criteo2], while a null list gives an empty
                // one.
                activeConfig?.dfp?.headerBidders?.contains("criteo") == true -> {
                    listOf(HeaderBidderTechnology.Criteo2)
                }

                else -> listOf()
            }
        )
        // Debug is true only when the config says so; a missing config yields a null memberId, no
        // bidders and no native templates.
        val privivanConfig = PrivivanInitialisationConfig(
            activeConfig?.privivan?.memberId,
            activeConfig?.debug == true,
            when {
                // Same rule as the DFP list, applied to the privivan section.
                !featureFlags.criteoEnabled -> {
                    listOf()
                }

                activeConfig?.privivan?.headerBidders?.contains("criteo") == true -> {
                    listOf(HeaderBidderTechnology.Criteo2)
                }

                else -> listOf()
            },
            activeConfig?.privivan?.nativeTemplates ?: emptyList()
        )

        BannerAdViewFactory(
            featureFlags = featureFlags,
            dfpInitialisation = dfpConfig,
            privivanInitialisation = privivanConfig,
            melsadexPlacementId = activeConfig?.melsadex?.placementIdAndroid,
            outbrainPartnerKey = activeConfig?.outbrain?.partnerKeyAndroid,
            plistaPublicKey = activeConfig?.plista?.publicKey,
            imageLoader = settingsProvider
        )
    }

    init {
        // Runs on the IO dispatcher because clearing and reading the cache touch storage.
        scope.launch(dispatchers.ioDispatcher) {

            if (initialisationOptions.contains(CacheMode.CLEAR_CACHE)) {
                initConfigCache.clearCache(context)
            }

            // Deferred as a lambda so it reads activeConfig only when invoked. In the fetch path,
            // that is after remoteConfig has been assigned.
            val configApplier = {
                brareRoWarmUp.runSideEffects(
                    applicationContext = context,
                    bidding = activeConfig?.criteo
                )

                Logger.setEnabled(activeConfig?.debug == true)
            }

            // SHIPPED skips the network entirely, so the side effects run straight away against
            // the asset config.
            if (initialisationOptions.contains(CacheMode.SHIPPED)) {
                configApplier()
            } else {
                // fetch the remote config once the app process starts
                registerOnStartApp(configApplier)
            }
        }
    }

    private suspend fun fetchConfig(configApplier: () -> Unit) {
        // A fetch slower than timeoutMillis (5000 ms by default) is cancelled and yields null. The
        // applier then still runs, using cached or shipped config.
        val initConfigModel = withTimeoutOrNull(timeoutMillis) {
            initConfigConnectionManager.fetchConfig(
                context = context,
                platform = platform,
                environment = environment,
                apiKey = apiKey,
            )
        }

        remoteConfig = initConfigModel?.initConfig

        // Only a successful result is cached; a timeout leaves the previous cache untouched.
        initConfigModel?.let { initConfigCache.saveToCache(context, it) }

        configApplier()
    }

    private fun registerOnStartApp(configApplier: () -> Unit) {
        // Lifecycle observers must be added on the main thread, hence the switch from the IO
        // coroutine.
        scope.launch(dispatchers.mainDispatcher) {
            processLifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    // Only the first start of the process triggers a fetch.
                    processLifecycle.removeObserver(this)
                    // The observer callback runs on the main thread, so the network fetch is moved
                    // back to IO.
                    scope.launch(dispatchers.ioDispatcher) {
                        fetchConfig { configApplier() }
                    }
                }
            })
        }
    }

    private companion object {
        /**
         * The parser is shared by the fetcher and the store defaults. Unknown keys are ignored,
         * and coerceInputValues replaces nulls or unknown enum values with property defaults where
         * the model declares them.
         */
        val json = Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
            useAlternativeNames = false
            isLenient = true
            coerceInputValues = true
            serializersModule = SerializersModule {
                polymorphic(NativeAdModel::class) {
                    subclass(NativeAdModel.Row::class, NativeAdModel.Row.serializer())
                    subclass(NativeAdModel.Column::class, NativeAdModel.Column.serializer())
                    subclass(NativeAdModel.Box::class, NativeAdModel.Box.serializer())
                    subclass(NativeAdModel.HeaderText::class, NativeAdModel.HeaderText.serializer())
                    subclass(NativeAdModel.Label::class, NativeAdModel.Label.serializer())
                    subclass(NativeAdModel.Button::class, NativeAdModel.Button.serializer())
                    subclass(NativeAdModel.Image::class, NativeAdModel.Image.serializer())
                    subclass(NativeAdModel.Space::class, NativeAdModel.Space.serializer())
                    // Any native ad type not listed above decodes as NativeAdModel.Default instead
                    // of failing the whole config.
                    default { NativeAdModel.Default.serializer() }
                }
            }
        }
    }
}
