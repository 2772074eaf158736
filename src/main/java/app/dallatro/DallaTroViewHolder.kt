/*
 * Drives a world screen made of a React root view, a bottom navigation bar built from the bundled
 * menu, and a central menu button. The constructor registers a dark-mode receiver, wires the tap
 * listeners, and loads the menu items on the IO dispatcher before rendering them. Item taps and
 * central-button taps are reported through onMenuItemTap. onShow and onHide slide the menu
 * container through one shared animator, and state records which direction it last moved. unload
 * undoes the React mount and the receiver registration made here.
 */
package app.dallatro

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bridge.result.ReactStartQueue
import app.extension.getResourceId
import app.theming.DarkMode
import com.pritefen.menu.MenuModule
import com.pritefen.world.ExpandState
import com.pritefen.world.NewsMenuItem
import com.mecom.tctubantia.nl.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.binding.DallaTroBinding
import java.util.Locale

class DallaTroViewHolder(
    viewGroup: ViewGroup,
    safeReactApplicationStarter: ReactStartQueue,
    private val onMenuItemTap: ((type: String, isNewsMenu: Boolean) -> Unit),
    private val lifecycleScope: LifecycleCoroutineScope
) : WorldContainer(viewGroup, safeReactApplicationStarter) {
    private val binding = DallaTroBinding.bind(viewGroup)

    /**
     * Starts at EXPAND so that the first onShow collapses. It flips only when an animation is
     * actually started.
     */
    private var state = ExpandState.EXPAND
    private var menuItems: List<NewsMenuItem>? = null
    private val transitionHeight: Float = viewGroup.context.resources.getDimension(
        R.dimen.transition_height
    )
    /**
     * With a single value, this animates translationY from its current value to transitionHeight.
     * reverse() runs it back to the start.
     */
    private val animator =
        ObjectAnimator.ofFloat(binding.menuContainer, "translationY", transitionHeight)

    private val menuReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            applyBottomBarColors()
        }
    }

    init {
        // Bottom bar colours are reapplied on every dark-mode broadcast, until unload.
        LocalBroadcastManager.getInstance(viewGroup.context)
            .registerReceiver(menuReceiver, DarkMode.darkModeFilter)
        binding.centralMenuButton.setOnClickListener {
            onMenuItemTap("central_menu", false)
        }
        // Applies a header colour only if MenuModule already holds one.
        MenuModule.menuHexColor?.let { applyHeaderColor(it) }

        // Menu ids are key.hashCode(), so a selected entry is matched back to its NewsMenuItem by
        // hashing keys. The disabled spacer matches nothing. Returning true lets the bar show the
        // selection.
        binding.newsBottomNavigationView.setOnNavigationItemSelectedListener { _item ->
            menuItems?.find { _item.itemId == it.key.hashCode() }?.let { item ->
                onMenuItemTap(item.key, _item.isChecked)
                // Turns exclusive checking back on for group 0, because updateNavigationSelection
                // switches it off for keys that are not in the menu.
                binding.newsBottomNavigationView.menu.setGroupCheckable(0, true, true)

            }
            true
        }
        // The file is read on IO. renderMenu then resumes on the scope's main dispatcher, because
        // it touches views.
        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) { NewsMenuRepository().getMenuItems(viewGroup.context) }
            renderMenu(items)
        }
    }

    /**
     * Collapses only from EXPAND and only while no animation is running. Calls made during a run
     * are dropped, not queued.
     */
    override fun onShow() {
        if (state == ExpandState.EXPAND) {
            if (!animator.isRunning) {
                state = ExpandState.COLLAPSE
                animator.start()
            }
        }
    }

    /**
     * Mirrors onShow: reverse() slides the container back to where it started.
     */
    override fun onHide() {
        if (state == ExpandState.COLLAPSE) {
            if (!animator.isRunning) {
                state = ExpandState.EXPAND
                animator.reverse()
            }
        }
    }


    override fun loadModule(moduleName: String, bundle: Bundle) {
        safeReactApplicationStarter.startModule(
            moduleName,
            bundle,
            binding.worldReactRootViewInFragment
        )
    }

    /**
     * Must pair with the registration in init. Otherwise the receiver, which holds this holder,
     * stays registered.
     */
    override fun unload() {
        binding.worldReactRootViewInFragment.unmountReactApplication()
        LocalBroadcastManager.getInstance(viewGroup.context).unregisterReceiver(menuReceiver)
    }

    private fun applyBottomBarColors() {
        val colorStateList = ContextCompat.getColorStateList(
            viewGroup.context,
            R.color.bottom_bar_item_selector
        )
        val backgroundColor = ContextCompat.getColor(
            viewGroup.context,
            R.color.primaryBackgroundColor
        )
        binding.newsBottomNavigationView.apply {
            itemTextColor = colorStateList
            itemIconTintList = colorStateList
            setBackgroundColor(backgroundColor)
        }
        binding.bottomBarContainer.setBackgroundColor(backgroundColor)
    }

    /**
     * Clears and rebuilds the menu, adding a disabled blank item before the third entry. For
     * example, entries A, B, C and D render as A, B, blank, C, D. Icons are looked up by the name
     * "ic_" plus the lowercased iconKey.
     */
    private fun renderMenu(items: List<NewsMenuItem>) {
        // The rendered list is kept so that taps can be mapped back to their items.
        menuItems = items.apply {
            binding.newsBottomNavigationView.menu.clear()
            forEachIndexed { index, item ->
                if (index == 2) binding.newsBottomNavigationView.menu.add("").apply {
                    isEnabled = false
                }
                binding.newsBottomNavigationView.menu.add(0, item.key.hashCode(), Menu.NONE, item.name)
                    .apply {
                        setIcon(
                            viewGroup.context.getResourceId(
                                "ic_${item.iconKey.lowercase(Locale.getDefault())}"
                            )
                        )
                    }
            }
        }
    }

    /**
     * Any failure from Color.parseColor falls back to brandColor, and the stack trace is printed.
     */
    fun applyHeaderColor(hexColor: String) {
        val colorInt =
            try {
                Color.parseColor(hexColor)
            } catch (e: Exception) {
                e.printStackTrace()
                ContextCompat.getColor(viewGroup.context, R.color.brandColor)
            }
        binding.centralMenuButton.setBackgroundColor(colorInt)
    }

    /**
     * Runs on Main. If the key hashes to no item, group checking is turned off so nothing shows as
     * selected; otherwise that item is checked. The tap callback fires in both cases with false.
     */
    fun updateNavigationSelection(selectionKey: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.newsBottomNavigationView.menu.let { menu ->
                val item = menu.findItem(selectionKey.hashCode())
                val isCheckable = item != null
                menu.setGroupCheckable(0, isCheckable, true)
                item?.isChecked = isCheckable
                onMenuItemTap(selectionKey, false)
            }
        }
    }
}
