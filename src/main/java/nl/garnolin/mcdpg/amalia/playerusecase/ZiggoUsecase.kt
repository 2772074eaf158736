package nl.garnolin.mcdpg.amalia.playerusecase

/**
 * The map for this use case nests the client use case's full map under "clientUsecase". The client
 * defaults to a new EmbedUsecase.
 */
class ZiggoUsecase : PlayerUsecase(TYPE) {

    var clientUsecase: PlayerUsecase = EmbedUsecase()

    override fun toMap(): HashMap<String, Any> {
        val map: HashMap<String, Any> = super.toMap()
        map["clientUsecase"] = clientUsecase.toMap()
        return map
    }

    companion object {
        const val TYPE = "ziggo"
    }
}
