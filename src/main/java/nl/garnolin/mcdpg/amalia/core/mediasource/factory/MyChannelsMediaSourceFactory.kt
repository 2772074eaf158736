package nl.garnolin.mcdpg.amalia.core.mediasource.factory

import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource

/**
 * This factory creates a MyChannels media source object based on the provided mcId.
 */
class MyChannelsMediaSourceFactory {
    /**
     * Only mcId is set. Every other property keeps whatever MyChannelsMediaSource assigns by
     * default.
     */
    fun create(mcId: String): MyChannelsMediaSource = MyChannelsMediaSource(mcId)
}
