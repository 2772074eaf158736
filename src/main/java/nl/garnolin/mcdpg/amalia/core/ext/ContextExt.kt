package nl.garnolin.mcdpg.amalia.core.ext

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity

/**
 * The activity that a view's context belongs to, unwrapping themed and other context wrappers;
 * null when the context is no activity's.
 */
internal fun activity(context: Context?): AppCompatActivity? = when (context) {
    is AppCompatActivity -> context
    is ContextWrapper -> activity(context.baseContext)
    else -> null
}
