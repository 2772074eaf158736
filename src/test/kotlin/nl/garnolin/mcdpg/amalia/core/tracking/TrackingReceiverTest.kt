package nl.garnolin.mcdpg.amalia.core.tracking

import com.google.android.exoplayer2.Player
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.installAmalia
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.Recorder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Player states reach the trackers through TrackingReceiver and AmaliaAnalyticsReducer. */
@RunWith(RobolectricTestRunner::class)
class TrackingReceiverTest {

    @After
    fun tearDown() = PlayerManagerPool.reset()

    @Test
    fun readyAndEndedContentSendTheirSnowplowEventsOnce() {
        installAmalia()
        val manager = PlayerManagerPool.getPlayer(this, "rn:production:p1")
        val recorder = Recorder()
        manager.addStateListener(recorder)
        manager.src = ProductionMediaSource(ProductionInfo(id = "p1", title = "Nieuws"))
        manager.stateMachine.stateReducer.onContentStateChanged(true, Player.STATE_READY)
        manager.stateMachine.stateReducer.onContentStateChanged(false, Player.STATE_READY)
        manager.stateMachine.stateReducer.onContentStateChanged(false, Player.STATE_ENDED)
        assertEquals(listOf("itemstarted", "productionstarted", "itemended"), recorder.events.map { it.eventName })
        assertEquals("snowplow", recorder.events.first().tracker)
    }
}
