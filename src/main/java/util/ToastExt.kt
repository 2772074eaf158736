package util

import android.content.Context
import android.widget.Toast

/**
 * Shows the message (its text form) in a short toast.
 */
fun Context.toast(message: Any?) {
    Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT).show()
}
