package com.pellatix.temptationsdk.viewEngine.model

/**
 * The "kind" of a template view; the JSON carries the constant names as they are.
 */
enum class Kind {
    text,
    verticalContainer,
    horizontalContainer,
    button,
    image,
    multiStyleText,
    checkbox,
    radioButton
}
