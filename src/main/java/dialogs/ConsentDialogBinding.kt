package dialogs

import ai.cyrifen.sdk.R
import android.view.View
import android.widget.Button
import android.widget.TextView
import consent.ConsentModel

/**
 * Binds the consent dialog layout to a consent model. The negative button shows only when a
 * handler is set for it.
 */
class ConsentDialogBinding(val view: View) {
    private val title: TextView = view.findViewById(R.id.consent_title)
    private val description: TextView = view.findViewById(R.id.consent_description)
    private val positive: Button = view.findViewById(R.id.consent_positive)
    private val negative: Button = view.findViewById(R.id.consent_negative)

    fun bind(model: ConsentModel?) {
        model?.title?.let { title.text = it }
        model?.description?.let { description.text = it }
        model?.buttonAccept?.let { positive.text = it }
        model?.buttonRefuse?.let { negative.text = it }
    }

    fun setOnPositive(listener: (View?) -> Unit) = positive.setOnClickListener(listener)

    fun setOnNegative(listener: (View?) -> Unit) {
        negative.setOnClickListener(listener)
        negative.visibility = View.VISIBLE
    }

    fun onShown() {
        positive.requestFocus()
    }
}
