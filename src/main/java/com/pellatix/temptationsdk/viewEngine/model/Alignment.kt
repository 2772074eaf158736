package com.pellatix.temptationsdk.viewEngine.model

/**
 * Where a view sits in its container, in templates before model version 3.
 */
enum class Alignment {
    left,
    center,
    right,
    top,
    bottom
}

/**
 * Where a view sits across its container's width (model version 3 on).
 */
enum class AlignmentHorizontal {
    left,
    center,
    right
}

/**
 * Where a view sits across its container's height (model version 3 on).
 */
enum class AlignmentVertical {
    top,
    center,
    bottom
}

/**
 * How text is aligned within its view.
 */
enum class TextAlignment {
    left,
    center,
    right
}
