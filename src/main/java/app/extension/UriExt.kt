package app.extension

import android.content.Context
import android.content.Intent
import android.net.Uri

// Links that a web page hands to the apps that own them: mail to the mail app, WhatsApp shares to
// WhatsApp (or the browser). Without a context nothing opens.

fun Uri.openMail(context: Context?) {
    context?.startIntentNewTask(Intent(Intent.ACTION_SENDTO, this))
}

fun Uri.openWhatsApp(context: Context?) {
    context?.startIntentNewTask(Intent(Intent.ACTION_VIEW, this))
}
