/*
 * Holds the measured view and padding flag for ViewSizeResolver.
 */
package app.sizeresolver

import android.view.View

internal data class RealViewSizeResolver<T : View>(
    override val view: T,
    override val subtractPadding: Boolean,
) : ViewSizeResolver<T>
