@file:JvmName("TemplateJsonKt")

package com.pellatix.temptationsdk.viewEngine.model

/**
 * Returns true if the receiver's metaData is available and that its version at least is [version].
 *
 * @param version the version on which it based its decision.
 * @return true if the version is available and that it at least is [version].
 */
fun MetaData?.isTemplateVersionNotNullAndAtLeast(version: Int) : Boolean {
    // A null receiver or null version gives false. For example, version 3 against 2 is true, and
    // version 1 against 2 is false.
    val metaDataVersion = this?.version?.toInt()
    return metaDataVersion != null && metaDataVersion >= version
}

/**
 * Returns true if the receiver's metaData is available and that its version exactly is [version].
 *
 * @param version the version on which it based its decision.
 * @return true if the version is available and that it exactly is [version].
 */
fun MetaData?.isTemplateVersionNotNullAndExactly(version: Int) : Boolean {
    // A null receiver or null version gives false rather than throwing. Only an equal value, such
    // as 2 against 2, is true.
    return this?.version?.toInt()?.let {
        it == version
    } ?: false
}
