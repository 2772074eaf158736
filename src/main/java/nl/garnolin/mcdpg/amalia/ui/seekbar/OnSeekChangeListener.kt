package nl.garnolin.mcdpg.amalia.ui.seekbar

/**
 * Receives the drags on an [MCDPGSeekbar].
 */
interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams)

    fun onStartTrackingTouch(seekBar: MCDPGSeekbar)

    fun onStopTrackingTouch(seekBar: MCDPGSeekbar)
}
