/*
 * Function object that binds a view to RequestLoginPopupBinding for the viewBinding delegate.
 */
package app.bridge.result

import android.view.View
import ui.binding.RequestLoginPopupBinding

object RequestLoginPopupBinder : (View) -> RequestLoginPopupBinding {
    override fun invoke(view: View) = RequestLoginPopupBinding.bind(view)
}
