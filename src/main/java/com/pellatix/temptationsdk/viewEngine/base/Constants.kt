/*
 * Groups fixed values under nested interfaces, read as, for example, Constants.Template.KIND or
 * Constants.Image.LOCAL_PREFIX.
 */
package com.pellatix.temptationsdk.viewEngine.base

class Constants {

    interface SIZES {
        companion object {
            const val CONTROLLED_BY_PERCENTAGE = 0
        }
    }

    interface Template {
        companion object {
            const val KIND = "kind"
        }
    }

    interface Image {
        companion object {
            const val LOCAL_PREFIX = "local://"
        }
    }
}
