package be.pellatix.advertising.banner.model

enum class AdProvider {
    DFP, MELSADEX, OUTBRAIN, PRIVIVAN, OMSDK, PLISTA;

    companion object {
        /**
         * Matching ignores case, so "melsadex" gives MELSADEX; an unknown name throws
         * IllegalArgumentException.
         */
        fun fromString(string: String): AdProvider {
            return valueOf(string.uppercase())
        }
    }
}
