package nl.garnolin.mcdpg.amalia.core.mediasource

import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AdMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsPodcastMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.UrlMediaSource
import nl.garnolin.mcdpg.amalia.playerusecase.OverlayUsecase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Maps as React Native sends them become the matching media sources. */
class MediaSourceFactoryTest {

    private fun source(vararg entries: Pair<String, Any?>) = MediaSourceFactory.fromHashMap(hashMapOf(*entries))

    @Test
    fun eachTypeBecomesItsSource() {
        val url = source("contentUri" to "https://x/a.mp4", "duration" to 12.7, "usecase" to hashMapOf("type" to "overlay"))
        assertEquals(UrlMediaSource("https://x/a.mp4", thumbnail = "", duration = 12), url)
        assertTrue(url.usecase is OverlayUsecase)
        assertEquals("rn:podcast:7", (source("type" to "podcast", "id" to "7") as MyChannelsPodcastMediaSource).uniqueIdentifier)
        val ad = source("type" to "ad", "adTag" to hashMapOf("url" to "https://ads/vast", "source" to "rn")) as AdMediaSource
        assertEquals(Ad.RnAdTag("https://ads/vast", "rn"), ad.adTag)
        val mc = source("type" to "mc", "mcId" to "abc", "playbackOptions" to hashMapOf("autoPlay" to true)) as MyChannelsMediaSource
        assertEquals("rn:mc:abc", mc.uniqueIdentifier)
        assertEquals(true, mc.playbackOptions.autoPlay)
        assertEquals("rn:omny:org:c1", source("type" to "omny", "clipId" to "c1", "organizationId" to "org").uniqueIdentifier)
        val production = source("type" to "production", "productionInfo" to hashMapOf("id" to "p1", "live" to true))
        assertEquals("p1", (production as ProductionMediaSource).productionInfo?.id)
    }

    @Test(expected = IllegalArgumentException::class)
    fun anUnknownTypeIsRefused() {
        source("type" to "vhs")
    }
}
