/*
 * Base FrameLayout that, while being constructed, inflates a data-binding layout chosen by a
 * subclass as its only child, stores the binding in B, then calls onBindingReady() for wiring.
 */
package nl.garnolin.mcdpg.amalia.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import nl.garnolin.mcdpg.amalia.core.AmaliaSdk

/**
 * layout() and onBindingReady() are open calls made from the constructor, so overrides run before
 * the subclass's own properties are initialised.
 */
@Suppress("LeakingThis")
public open class AdBindingContainer<BindingType : ViewDataBinding> : FrameLayout {

  public constructor(context: Context) : super(context)

  public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

    open fun layout(): Int =
        throw NotImplementedError("Needs to override layout()")

    /**
     * Inflated with attachToRoot false, then the apply block clears this container and adds the
     * binding root, so the root is its sole child.
     */
    val B: BindingType = DataBindingUtil.inflate<BindingType>(
        LayoutInflater.from(context),
        layout(),
        this,
        false
    ).apply {
        removeAllViews()
        addView(this.root)
    }

    /**
     * Declared after B because initialisers run in declaration order, so the hook always sees an
     * inflated binding.
     */
    init {
        onBindingReady()
    }

    /**
     * Will be called after the binding has been inflated and attached to this container.
     * Can be used to make bindings with the inflated view
     */
    open fun onBindingReady() {}

  val isRn by lazy { !AmaliaSdk.isNativeContext }
  val isNative by lazy { !isRn }
}
