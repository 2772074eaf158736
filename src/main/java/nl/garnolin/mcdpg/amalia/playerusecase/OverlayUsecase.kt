package nl.garnolin.mcdpg.amalia.playerusecase

/**
 * The player shown as an overlay above other content.
 */
class OverlayUsecase : PlayerUsecase(TYPE) {
    companion object {
        const val TYPE = "overlay"
    }
}
