/*
 * Connects a media source to a player manager from PlayerManagerPool and routes that manager's
 * picture to the VideoLayer exposed by videoLayer. When setSource gets a non-null source, it takes
 * a manager keyed by the source's uniqueIdentifier, registers this view as a state listener,
 * passes on the source and callback, and then binds the texture. When it gets null, it detaches
 * from the current manager and releases it. bind passes the current stackIndex, so a stackIndex
 * change takes effect only after another bind or setSource.
 */
package nl.garnolin.mcdpg.amalia.video.ui.view.video

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.preparer.SourceResolverCallback
import nl.garnolin.mcdpg.amalia.core.player.stack.StackIndex
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgVideoviewContainerBinding
import nl.garnolin.mcdpg.amalia.video.ui.view.renderer.VideoLayer

class VideoView : MCDPGStatefulBindingContainer<McdpgVideoviewContainerBinding> {
    var playerManager: PlayerManager? = null
    private var src: MediaSource? = null
    var stackIndex: StackIndex = StackIndex.EMBED

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun bind() {
        // Does nothing while playerManager is null, which is the case before the first non-null
        // setSource.
        this.playerManager?.updateTextureView(this.stackIndex, B.videoLayer)
    }

    val videoLayer: VideoLayer
        get() = B.videoLayer

    @LayoutRes
    override fun layout() = R.layout.mcdpg_videoview_container

    /**
     * The listener is removed before release; the playerManager field still refers to the released
     * manager until setSource replaces it.
     */
    fun release() {
        this.playerManager?.removeStateListener(this)
        this.playerManager?.release()
    }

    fun setSource(src: MediaSource?, callback: SourceResolverCallback? = null) {
        // Stored before branching, so a null source also clears the remembered source.
        this.src = src
        if (src == null) {
            this.playerManager?.removeStateListener(this)
            this.playerManager?.release()
        } else {
            // The pool is asked for a manager using this view and the source's uniqueIdentifier;
            // the result replaces whatever manager was held before.
            this.playerManager = PlayerManagerPool.getPlayer(this, src.uniqueIdentifier)
            this.playerManager?.addStateListener(this)
            this.playerManager?.setSource(src, callback)
            // Runs last, so the texture is attached to the manager that now holds the new source.
            bind()
        }
    }
}
