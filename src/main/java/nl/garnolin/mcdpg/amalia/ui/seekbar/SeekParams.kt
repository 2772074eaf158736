package nl.garnolin.mcdpg.amalia.ui.seekbar

/**
 * One seek step: the bar, its new position and whether the user moved it.
 */
class SeekParams(val seekBar: MCDPGSeekbar, val progress: Long, val fromUser: Boolean)
