package nl.garnolin.mcdpg.amalia.video.ui.view.error

import android.content.Context
import android.util.AttributeSet
import android.view.View
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.exception.toHumanReadable
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.ui.container.MCDPGStatefulBindingContainer
import nl.garnolin.mcdpg.amalia.video.ui.R
import nl.garnolin.mcdpg.amalia.video.ui.databinding.McdpgErrorViewBinding

class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MCDPGStatefulBindingContainer<McdpgErrorViewBinding>(context, attrs, defStyleAttr) {

    override fun layout(): Int = R.layout.mcdpg_error_view

    @Suppress("JoinDeclarationAndAssignment")
    var errorSet: Boolean
    var playerManager: PlayerManager? = null

    override fun onStateChanged(state: ContentState) {
        super.onStateChanged(state)
        // Only the first Error state after a reset is shown. Later Error states are ignored until
        // reset() or setError(null) clears errorSet.
        if (state is ContentState.Error && !errorSet) {
            errorSet = true
            setError(state.error)
        }
    }

    /**
     * Detaches the state listener from the player manager and resets the view.
     */
    fun release() {
        // The listener is removed before reset(), so a late Error state cannot show the view
        // again.
        playerManager?.removeStateListener(this)
        reset()
    }

    /**
     * Hides and resets the error view
     */
    fun reset() {
        errorSet = false
        B.root.visibility = View.GONE
    }

    /**
     * Updates the views with the specified error.
     * The text displayed is pre-formatted to match the error code.
     *
     * @param   e is the exception.
     */
    fun setError(e: AmaliaException?) {
        // Hide the errorView and reset
        if (e == null) {
            reset()
            return
        }
        // Show the error view and setup the error message
        B.root.visibility = View.VISIBLE

        val convertedError = e.toHumanReadable()
        // The displayed text takes the form "<message> (<errorCode>)".
        B.errorMessage.text =
            "${convertedError.message} (${convertedError.errorCode})"

        convertedError.cause.printStackTrace()

        // When isRn() holds, children are laid out explicitly after the text and visibility
        // change.
        if (isRn()) {
            forceLayoutChildren()
        }
    }

    /**
     * A null manager detaches this view from the stored manager but keeps the reference. A
     * non-null manager is stored and this view is added as its state listener.
     */
    fun setPlayerManagerKt(manager: PlayerManager?) {
        if(manager == null) {
            playerManager?.removeStateListener(this)
            return
        }
        playerManager?.removeStateListener(this)
        playerManager = manager
        manager.addStateListener(this)
    }

    init {
        errorSet = false
    }
}
