/*
 * Shows an audio playlist: it fetches the clips of an OmnyPlaylist, lists them, shows the first
 * clip's artwork and titles, and plays a chosen clip through a pooled PlayerManager. Assigning
 * playlist starts a fetch on a background dispatcher, and its callback posts the result to the
 * main scope as clips. The clips setter fills the adapter and header, then selects the first clip,
 * which builds an OmnyMediaSource and assigns source. Player state changes come back through
 * onStateChanged and toggle the play/pause button and progress bar. Set playerKey before playlist
 * or source, since every playerManager access looks up the pool with the current key.
 */
package nl.garnolin.mcdpg.amalia.podcast.ui.embed.playlist

import android.content.Context
import android.util.AttributeSet
import android.view.View

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import nl.garnolin.mcdpg.amalia.core.core.model.Clip
import nl.garnolin.mcdpg.amalia.core.core.model.Clips
import nl.garnolin.mcdpg.amalia.core.core.model.OmnyPlaylist
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaInvalidSourceException
import nl.garnolin.mcdpg.amalia.core.mediasource.fetcher.OmnyStudioPlaylistCall
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.OmnyMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.contentype.Audio
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState.Buffering
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState.Completed
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState.Fetching
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState.Idle
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState.Ready
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.podcast.ui.R
import nl.garnolin.mcdpg.amalia.podcast.ui.databinding.McdpgViewPodcastPlaylistBinding
import nl.garnolin.mcdpg.amalia.podcast.ui.embed.playlist.recycler.PodcastPlaylistRecyclerAdapter
import nl.garnolin.mcdpg.amalia.podcast.ui.embed.playlist.wrapper.ClipWrapper
import nl.garnolin.mcdpg.amalia.podcast.ui.miniplayer.MCDPGPodcastMiniPlayerManager
import nl.garnolin.mcdpg.amalia.podcast.ui.view.getControlIcon
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.ui.ext.loadBlurredUrl
import nl.garnolin.mcdpg.amalia.ui.ext.loadUrl
import nl.garnolin.mcdpg.amalia.ui.recycler.BaseViewHolder
import nl.garnolin.mcdpg.amalia.ui.recycler.OnRecyclerClickListener

class MCDPGPodcastPlaylistView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MCDPGStatefulBindingContainer<McdpgViewPodcastPlaylistBinding>(context, attrs, defStyleAttr), OnRecyclerClickListener {

    override fun layout(): Int = R.layout.mcdpg_view_podcast_playlist

    /**
     * Created on first use, which is the first clips update, and bound to the recycler from the
     * binding.
     */
    internal val adapter: PodcastPlaylistRecyclerAdapter by lazy {
        PodcastPlaylistRecyclerAdapter(context, B.recycler)
    }

    /**
     * A non-null value starts a fetch; assigning null only clears the field and leaves a running
     * fetch going.
     */
    var playlist: OmnyPlaylist? = null
        set(value) {
            field = value

            value?.let {
                fetchPlaylist(it)
            }
        }

    var clips: Clips? = null
        set(value) {
            field = value

            value?.let { updateOmnyStudioClips(it) }
        }

    /**
     * Every non-null assignment calls addStateListener; a source whose content type is not Audio
     * is reported to the state machine as an exception instead of being played.
     */
    var source: MediaSource? = null
        set(value) {
            field = value

            value?.let {
                this.playerManager.addStateListener(this)

                if (it.contentType.type != Audio().type) {
                    this.playerManager.stateMachine.onException(AmaliaInvalidSourceException())
                } else {
                    this.playerManager.setSource(it)
                }

            }
        }

    /**
     * Pool lookup key for this view's player, also handed to the mini player; empty until set.
     */
    var playerKey: String = ""

    private var scope = MainScope()
    /**
     * Playlist whose clips have not arrived yet; onAttachedToWindow fetches it again if a detach
     * cancelled the scope.
     */
    private var pendingPlaylist: OmnyPlaylist? = null

    private fun fetchPlaylist(playlist: OmnyPlaylist) {
        // The fetch runs in a scope that is cancelled when the view is detached and started again
        // when it is attached. collect {}
        // only drains the returned flow; the clips arrive through the callback.
        val stateMachine = this.playerManager.stateMachine
        pendingPlaylist = playlist
        // The call runs off the main thread, and the callback switches back to the MainScope
        // before touching views.
        scope.launch(Dispatchers.Default) {
            OmnyStudioPlaylistCall(stateMachine).execute(playlist, onClipsReady = {
                scope.launch {
                    // The identity check keeps a late result from an older playlist from clearing
                    // a newer pending one.
                    if (pendingPlaylist === playlist) pendingPlaylist = null
                    this@MCDPGPodcastPlaylistView.clips = it
                }
            }).collect {}
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On the first attach the scope is still active, so no second fetch starts; only a scope
        // cancelled by a detach is replaced.
        if (!scope.isActive) {
            scope = MainScope()
            pendingPlaylist?.let { fetchPlaylist(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
    }

    private fun setClip(clip: Clip, autoPlay: Boolean) {
        val source = createSourceFromClip(clip)
        source.playbackOptions.autoPlay = autoPlay
        source.controlOptions.setBackgroundPlayback(true)
        // An unchanged identifier leaves the player alone, so clicking the playing clip does not
        // restart it and the new autoPlay flag is dropped.
        if (this.source?.uniqueIdentifier != source.uniqueIdentifier) {
            this.source = source
        }
    }

    var currentImage: String? = null

    private fun updatePlayPause(state: ContentState) {
        // The button shows only in stable states; in Buffering or Fetching it is hidden and its
        // click listener is cleared.
        if(state is Idle || state is Ready || state is Completed) {
            B.playPause.visibility = View.VISIBLE

            B.playPause.setImageResource(state.getControlIcon())
            // The listener captures this state, so it is replaced on every state change to stay
            // current.
            B.playPause.setOnClickListener {
                if (state.isPlaying()) {
                    this@MCDPGPodcastPlaylistView.playerManager.pause()
                } else {
                    this@MCDPGPodcastPlaylistView.playerManager.play()
                }
            }
        } else {
            B.playPause.visibility = View.GONE
            B.playPause.setOnClickListener {}
        }

        // A Ready player claims the mini player.
        if(state is Ready) {
            MCDPGPodcastMiniPlayerManager.playerKey = this@MCDPGPodcastPlaylistView.playerKey
        }
    }

    private fun createSourceFromClip(clip: Clip): OmnyMediaSource {
        // Without a playlist, for example when clips are assigned directly, the organisation id is
        // an empty string.
        val source = OmnyMediaSource(clip.id, this@MCDPGPodcastPlaylistView.playlist?.organisationId ?: "")
        source.controlOptions.setBackgroundPlayback(true)
        return source
    }

    private fun updateProgressBar(state: ContentState) {
        if(state is Buffering || state is Fetching) {
            B.progressBar.visibility = View.VISIBLE
        } else {
            B.progressBar.visibility = View.GONE
        }
    }

    private fun updateOmnyStudioClips(clips: Clips) {
        B.recycler.adapter = adapter

        adapter.clips = clips
        adapter.onRecyclerClickListener = this

        // An empty clip list leaves the header unchanged and sets no source.
        clips.values.firstOrNull()?.let { clip ->
            if (currentImage != clip.imageUrl) {
                B.backgroundImage.loadBlurredUrl(clip.imageUrl)
                B.thumbnailShader.visibility = View.VISIBLE

                B.thumbnail.loadUrl(clip.imageUrl)
                currentImage = clip.imageUrl
            }

            B.title.text = clip.title
            B.subtitle.text = clip.subtitle

            // The first clip is prepared without playing; only a list click passes autoPlay true.
            this@MCDPGPodcastPlaylistView.setClip(clip, false)
        }
    }

    override fun onItemClicked(position: Int, holder: BaseViewHolder<*>, view: View, item: Any?, extra: Any?) {
        // Items that are not ClipWrapper are ignored.
        if (item is ClipWrapper) {
            this.setClip(item.clip, true)
        }
    }

    /**
     * Returning false leaves long clicks unconsumed.
     */
    override fun onItemLongClicked(position: Int, holder: BaseViewHolder<*>, view: View, item: Any?, extra: Any?): Boolean {
        return false
    }

    override fun onStateChanged(state: ContentState) {
        this.updatePlayPause(state)
        this.updateProgressBar(state)
    }

    override fun onProgressChanged(progress: Progress) {
    }

    /**
     * The getter runs on every access: it looks up the pool with this view and the current
     * playerKey, and also updates the mini player's key.
     */
    val playerManager: PlayerManager
        get() {
            val playerManager = PlayerManagerPool.getPlayer(this, playerKey)
            MCDPGPodcastMiniPlayerManager.playerKey = this@MCDPGPodcastPlaylistView.playerKey
            return playerManager
        }

}
