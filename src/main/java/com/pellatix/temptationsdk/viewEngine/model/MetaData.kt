package com.pellatix.temptationsdk.viewEngine.model

/**
 * A native template's model version.
 */
data class MetaData(val version: Int?)
