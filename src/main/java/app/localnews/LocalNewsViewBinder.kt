/*
 * Function object handed to viewBinding that binds a fragment view to GenericWebViewBinding.
 */
package app.localnews

import android.view.View
import ui.binding.GenericWebViewBinding

object LocalNewsViewBinder : (View) -> GenericWebViewBinding {
    override fun invoke(view: View): GenericWebViewBinding {
        return GenericWebViewBinding.bind(view)
    }

}
