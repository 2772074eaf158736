package nl.garnolin.mcdpg.amalia.podcast.ui.embed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaInvalidSourceException
import nl.garnolin.mcdpg.amalia.core.ext.activity
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.subtitle
import nl.garnolin.mcdpg.amalia.core.mediasource.types.title
import nl.garnolin.mcdpg.amalia.core.mediasource.types.contentype.Audio
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.podcast.ui.R
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgViewPodcastEmbedBinding
import nl.garnolin.mcdpg.amalia.podcast.ui.dialog.MCDPGPodcastDialog
import nl.garnolin.mcdpg.amalia.podcast.ui.miniplayer.MCDPGPodcastMiniPlayerManager
import nl.garnolin.mcdpg.amalia.podcast.ui.view.getControlIcon
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.ui.ext.loadBlurredUrl
import nl.garnolin.mcdpg.amalia.ui.ext.loadUrl

/**
 * A podcast embed view (card)
 */
class MCDPGPodcastEmbedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MCDPGStatefulBindingContainer<McdpgViewPodcastEmbedBinding>(
    context, attrs, defStyleAttr
) {

    override fun layout() = R.layout.mcdpg_view_podcast_embed

    /**
     * The AudioMediaSource imageUrl of the current podcast being played.
     */
    var currentImage: String? = null
    /**
     * The AudioMediaSource of the current podcast being played.
     */
    var source: AudioMediaSource? = null
        set(value) {
            field = value
            value?.let {
                // The listener is added on every non-null assignment. Assigning null only clears
                // the field.
                playerManager.addStateListener(this)
                // A non-audio source goes to the state machine as an exception and is never set on
                // the player.
                if (it.contentType.type != Audio().type) {
                    playerManager.stateMachine.onException(
                        AmaliaInvalidSourceException()
                    )
                } else {
                    playerManager.setSource(it)
                }
            }
        }

    /**
     * Key that will have a unique player manager for this view
     */
    var playerKey = ""

    /**
     * Returns the player manager for this view
     */
    val playerManager: PlayerManager
        get() = PlayerManagerPool.getPlayer(this, playerKey)

    /**
     * Called when the player state has changed.
     *
     * @param state the state of the player
     */
    override fun onStateChanged(state: ContentState) {
        (state.mediaSource as? AudioMediaSource)?.let {
            if (it.isMetaDataAvailable()) {
                updateSource(it)
            }
        }

        updatePlayPause(state)
        updateProgressBar(state)
    }

    override fun onProgressChanged(progress: Progress) {
        // Ignore
    }

    /**
     * Called by the [onStateChanged] method and updates the play/pause button.
     */
    private fun updatePlayPause(state: ContentState) {
        if (state is ContentState.Idle ||
            state is ContentState.Ready ||
            state is ContentState.Completed
        ) {
            B.playPause.visibility = View.VISIBLE
            B.playPause.setImageResource(getControlIcon(state))

            // The listener captures this state snapshot, so its isPlaying decides between pause
            // and play. It is replaced on every Idle, Ready or Completed update.
            B.playPause.setOnClickListener {
                if (state.isPlaying) {
                    playerManager.pause()
                } else {
                    playerManager.play()
                }
            }

            B.hotspot.setOnClickListener {
                // Without a hosting activity there is no fragment manager, so a tap on the hotspot
                // does nothing.
                val manager = activity(context)?.supportFragmentManager ?: return@setOnClickListener
                source?.let { podcast ->
                    podcast.playbackOptions.autoPlay = true
                    MCDPGPodcastDialog
                        .newInstance(MCDPGPodcastDialog.createArgs(podcast))
                        .show(manager, podcast.uniqueIdentifier)
                }
            }
        } else {
            B.playPause.visibility = View.GONE

            // A no-op listener replaces the previous one, so a tap while hidden cannot act on an
            // older state snapshot.
            B.playPause.setOnClickListener {}
        }

        if (state is ContentState.Ready) {
            // Each view that reaches Ready hands its key to the mini player, so the most recent
            // one wins.
            MCDPGPodcastMiniPlayerManager.playerKey = this.playerKey
        }
    }

    /**
     * Called by the [onStateChanged] method and updates the progress bar.
     */
    private fun updateProgressBar(state: ContentState) {
        if (state is ContentState.Buffering || state is ContentState.Fetching) {
            B.progressBar.visibility = View.VISIBLE
        } else {
            B.progressBar.visibility = View.GONE
        }
    }

    /**
     * Called by the [onStateChanged] method and updates the contents of the view when the podcast item has changed.
     * The view is updated with the new images, title and subtitle.
     */
    private fun updateSource(source: AudioMediaSource) {
        val imageUrl = source.getImageUrl()
        // Images reload only when the URL changes, and a null URL keeps the previous image.
        if (currentImage != imageUrl && imageUrl != null) {
            B.backgroundImage.loadBlurredUrl(imageUrl)
            B.thumbnailShader.visibility = View.VISIBLE
            B.thumbnail.loadUrl(imageUrl)
            currentImage = imageUrl
        }

        B.title.text = source.title
        B.subtitle.text = source.subtitle
    }
}
