/*
 * Carries a resolved view and the placement name the controller switches on.
 */
package app.temptation

import android.view.View

data class TemptationViewResult(
    val view: View,
    val position: String,
) {
    override fun toString(): String {
        return "TemptationViewModelResult(view=$view, position=$position)"
    }
}
