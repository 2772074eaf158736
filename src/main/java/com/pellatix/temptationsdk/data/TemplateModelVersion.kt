package com.pellatix.temptationsdk.data

/**
 * The template model versions sent with every template request: the SDK's own pair (min 2, current
 * 3) unless overridden.
 */
object TemplateModelVersion {

    private const val MIN_MODEL_VERSION = 2
    private const val MODEL_VERSION = 3

    var minModelVersion: Int = MIN_MODEL_VERSION
    var modelVersion: Int = MODEL_VERSION

    fun init() {
        minModelVersion = MIN_MODEL_VERSION
        modelVersion = MODEL_VERSION
    }
}
