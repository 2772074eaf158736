package app.temptation

import android.animation.LayoutTransition
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Shows a view built by the caller as a dialog; onCreateView hands back this same view instead of
 * inflating one. Re-created by the fragment manager (after a rotation), it has no view and closes.
 */
class TemptationPopupFragment(private val temptationView: View?) : DialogFragment() {

    constructor() : this(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (temptationView == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return temptationView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so each view lifetime holds exactly one
        // receiver registration.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(dismissReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keep layout changes of this view from animating its parents:
        (view as? ViewGroup)?.layoutTransition?.setAnimateParentHierarchy(false)

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            dismissReceiver,
            IntentFilter("dismissPopup")
        )
    }

    /**
     * If the normal show throws, the fragment is added through a fresh transaction with the same
     * tag.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // Fall back to adding the fragment through a new transaction:
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Any local "dismissPopup" broadcast closes the dialog, such as the one sent after an action
     * is opened.
     */
    private val dismissReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = dismiss()
    }
}
