package nl.garnolin.mcdpg.amalia.ui.container

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import nl.garnolin.mcdpg.amalia.core.AmaliaSdk

/**
 * Base class for views that inflate a data binding layout as their only child
 */
open class BindingContainer<BindingType : ViewDataBinding> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val B: BindingType

    /**
     * This method is not implemented. You should override it and return the appropriate `R.layout.id`
     */
    open fun layout(): Int {
        throw NotImplementedError("Needs to override layout()")
    }

    open fun onBindingReady() {
    }

    /**
     * This runs inside the base constructor, so overrides of layout() and onBindingReady() run
     * before subclass properties are initialised and must not depend on them.
     */
    init {
        val inflater = LayoutInflater.from(context)
        val bindingTemp = DataBindingUtil.inflate<BindingType>(
            inflater,
            layout(),
            this,
            false
        )
        // The inflated root is attached by hand (attachToParent is false), so clearing first
        // leaves it as the only child.
        removeAllViews()
        addView(bindingTemp.root)
        B = bindingTemp
        onBindingReady()
    }

    /**
     * Read on every call: the views ask it as `isRn()`.
     */
    fun isRn() = !AmaliaSdk.isNativeContext

    val isNative by lazy {
        !isRn()
    }

    fun alert(title: String = "Alert", message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .show()
    }
}
