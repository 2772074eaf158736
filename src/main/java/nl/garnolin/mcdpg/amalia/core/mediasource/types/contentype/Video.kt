package nl.garnolin.mcdpg.amalia.core.mediasource.types.contentype

class Video : ContentType {
    override val type: String = "video"
}
