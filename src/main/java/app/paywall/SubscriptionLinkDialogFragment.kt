/*
 * Shows a dialog explaining how to link a newspaper subscription to the user's account, with a
 * clickable website link and a tappable phone number that opens the dialer. onCreateDialog
 * inflates the layout, fills one TextView with parsed HTML, then appends a span-marked help
 * sentence to the same view so both share its link handling.
 */
package app.paywall

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.mecom.tctubantia.nl.R

class SubscriptionLinkDialogFragment : DialogFragment() {

    /**
     * Checks that some app can handle ACTION_DIAL before starting it; with no handler or no
     * attached activity, nothing happens.
     */
    fun dialPhone(phone: String) {
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$phone")
        }
        activity?.packageManager?.let {
            if (intent.resolveActivity(it) != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Uses the flagged parser on API 24 and later and the deprecated single-argument one below it.
     */
    fun parseHtml(source: String): Spanned {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(source)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.link_subscription, null)

        val company = "Voorbeeldkrant"
        val url = "https://myaccount.voorbeeldkrant.example"
        val phone = "012 \u2013 345 6789"

        val expandableText =
            "<h1>Abonnement koppelen</h1> " +
                "We helpen je graag met het koppelen van je abonnement aan je account." +
                "<h3> Heb je een abonnement op $company?</h3> " +
                "Via <a href=$url>onze website</a> kan je jouw abonneenummer koppelen aan je profiel. " +
                "Je vindt je abonneenummer in de brieven of e-mails die je krijgt van $company over je abonnement.<p>"

        contentView.findViewById<TextView>(R.id.textDescription).also {
            it.text = parseHtml(expandableText)
            // LinkMovementMethod makes the anchor and the ClickableSpan appended later respond to
            // taps.
            it.movementMethod = LinkMovementMethod.getInstance()
        }

        val textDescription = "Hulp nodig? Onze klantenservice helpt je graag verder via $phone en is" +
            " bereikbaar op werkdagen van 08:00 tot 18:00 en op zaterdag van 08:00 tot 13:00."

        val spannableTextDescription = SpannableStringBuilder(textDescription).apply {
            // The span covers the first occurrence of phone in the sentence, which is always found
            // because phone is interpolated into it.
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    dialPhone(phone)
                }
            }, textDescription.indexOf(phone), textDescription.indexOf(phone) + phone.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Appending to the same TextView keeps its movement method, which the span needs in order
        // to receive clicks.
        contentView.findViewById<TextView>(R.id.textDescription)
            .append(spannableTextDescription)

        builder.setView(contentView)
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null)
        return builder.create()
    }
}
