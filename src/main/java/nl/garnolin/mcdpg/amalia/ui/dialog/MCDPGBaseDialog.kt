/*
 * Hosts a layout chosen by the subclass inside a shared base dialog layout, and sends every close
 * request through a veto the subclass can override. onCreateView inflates the base layout first,
 * then inflates layout with the base's dialogContent as its parent and hands its root to
 * dialogContent. Back key presses and dismiss() both consult onDismissed, and forceDismiss closes
 * the dialog only when it returns false. baseBinding and B are lateinit, so they can be used only
 * after onCreateView has run.
 */
package nl.garnolin.mcdpg.amalia.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import nl.garnolin.mcdpg.amalia.core.ext.setChildView
import nl.garnolin.mcdpg.amalia.ui.R
import nl.garnolin.mcdpg.amalia.ui.databinding.McdpgDialogBaseBinding

/**
 * Base Dialog with a basic layout: [R.layout.mcdpg_dialog_base]. The [toolbar] can be overridden
 * according to your needs.
 *
 * If you want another layout for your Dialog, feel free to copy the base layout code to your own.
 */
abstract class MCDPGBaseDialog<BindingType : ViewDataBinding>(
    var layout: Int
) : DialogFragment(), Toolbar.OnMenuItemClickListener {

    lateinit var baseBinding: McdpgDialogBaseBinding
    lateinit var B: BindingType
    /**
     * Returning true keeps the dialog open; the default lambda returns false, so dismiss closes
     * the dialog at once.
     */
    var onDismissed: () -> Boolean = { false }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back presses are consumed and sent through onBackPressed, so onDismissed can veto them;
        // other keys keep their default handling.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed()
                true
            } else {
                false
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        baseBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.mcdpg_dialog_base,
            container,
            false
        )
        B = DataBindingUtil.inflate(
            layoutInflater,
            layout,
            baseBinding.dialogContent,
            false
        )
        B.lifecycleOwner = this
        baseBinding.dialogContent.setChildView(B.root)
        return baseBinding.root
    }

    open val toolbar: Toolbar?
        get() = null

    fun onBackPressed() {
        dismiss()
    }

    override fun dismiss() {
        if (!onDismissed()) {
            forceDismiss()
        }
    }

    open fun forceDismiss() {
        super.dismiss()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }
}
