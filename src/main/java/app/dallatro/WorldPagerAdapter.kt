/*
 * Drives a looping pager of world pages. Every virtual position maps onto one tab in WorldTabs,
 * and each tab gets a single container, created on first display and reused afterwards. Menu
 * events fill in labels and menu items for the same entries, and expand or collapse states go to
 * the current page's container. currentIndex holds the virtual position and is only changed
 * through setCurrentItem. The internal page listener uses it to follow each swipe by one step and
 * report that step to the swipe tracker. destroy ends the subscriptions and unloads every
 * container created so far.
 */
package app.dallatro

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.analytics.world.WorldSwipeTracker
import app.bridge.result.ReactStartQueue
import app.extension.addTo
import com.pritefen.world.ExpandState
import com.pritefen.world.SwipeDirection
import com.pritefen.world.WorldViewPager
import com.mecom.tctubantia.nl.R
import app.events.EventPublisher
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.menu.MenuItem
import app.menu.MenuListener
import app.navigation.NewsNavigator

class WorldPagerAdapter(
    private val activity: AppCompatActivity,
    private val viewPager: WorldViewPager,
    private val safeReactApplicationStarter: ReactStartQueue
) :
    PagerAdapter() {

    /**
     * This is a virtual pager position, not a tab index; use toRealIndex to get the tab.
     */
    var currentIndex = 0
        private set
    private val context: Context = activity
    /**
     * Menu items are stored under their id and containers under their real tab index, so one entry
     * serves both only when the ids equal the tab indexes.
     */
    private val worlds = hashMapOf<Int, MenuEntry>()
    private val disposables = CompositeDisposable()
    private val worldCount = WorldTabs.tabCount
    private val worldSyncer = WorldSwipeTracker()

    override fun getCount() = virtualCount

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    /**
     * Many virtual positions share one real index, so they all get the same cached container view.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): ViewGroup {
        return getPageView(toRealIndex(position))
    }

    /**
     * Nothing is removed here; the container stays in worlds and is reattached by getPageView.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }

    /**
     * This moves currentIndex one step toward the selected position. For example, currentIndex
     * 2500 and selection 2501 give RIGHT, which sets 2501 and reports a swipe from tab 0 to tab 1.
     * An equal position does nothing.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            when {
                currentIndex > position -> scrollByDirection(SwipeDirection.LEFT)
                currentIndex < position -> scrollByDirection(SwipeDirection.RIGHT)
            }
        }
    }

    init {
        viewPager.addOnPageChangeListener(pageChangeListener)

        // Events of type 2 carry the menu items that describe the worlds
        MenuListener.menuEvents.observeOn(AndroidSchedulers.mainThread())
            .filter { it.type == 2 }
            .flatMap { Observable.just(it.menuItem) }
            .subscribe { updateWorldMenu(it) }.addTo(disposables)

        MenuListener.menuStates.observeOn(AndroidSchedulers.mainThread()).subscribe {
            onWorldStateChanged(it)
        }.addTo(disposables)
    }

    /**
     * If no entry exists yet, one is created with no container. Otherwise the label is updated in
     * place and the new item is bound to the existing entry.
     */
    private fun updateWorldMenu(menuItem: MenuItem) {
        val entry = worlds[menuItem.id]

        if(entry == null) {
            worlds[menuItem.id] = MenuEntry(menuItem.id, menuItem.label, null, menuItem)
        } else {
            entry.label = menuItem.label
            entry.bindTo(menuItem)
        }
    }

    /**
     * An entry that exists only because of a menu event has a null handler, so it still leads to
     * createContainer.
     */
    private fun getPageView(position: Int): ViewGroup {
        val entry = worlds[position]
        val container = entry?.handler ?: createContainer(position)

        attachContainer(container, position)

        return container.viewGroup
    }

    private fun createContainer(position: Int): WorldContainer {
        val bundle = Bundle().apply {
            putInt("index", position)
        }

        val worldIndex = position
        // With the current tab list this is 0, so only the first tab gets the news holder and
        // every other tab gets a React container.
        val newsIndex = WorldTabs.tabNames.indexOf("NWS")

        val container = if (worldIndex == newsIndex) {
            val view = LayoutInflater.from(context).inflate(R.layout.world_news_container_view, null, false) as ViewGroup

            DallaTroViewHolder(view, safeReactApplicationStarter, this::onMenuItemTap, activity.lifecycleScope)
        } else {
            val view =
                LayoutInflater.from(context).inflate(R.layout.world_container_view, null, false) as ViewGroup

            ReactWorldContainer(view, safeReactApplicationStarter)
        }

        // Position 0 loads "world1"; the bundle carries the same real index under "index".
        container.loadModule(getWorldKey(position), bundle)

        val entry = worlds[position]
        if (entry != null) {
            entry.handler = container
        } else {
            worlds[position] = MenuEntry(position, null, container, null)
        }

        return container
    }

    /**
     * In every branch the view ends up added to the pager. The first branch detaches it from any
     * other parent first, and the second re-adds it when it already has a parent.
     */
    private fun attachContainer(container: WorldContainer, position: Int) {
        val view = container.viewGroup

        if(viewPager.childCount < position) {
            val parent = view.parent
            if(parent is ViewGroup) {
                parent.removeView(view)
            }

            viewPager.addView(view)
        } else if(view.parent != null) {
            viewPager.removeView(view)
            viewPager.addView(view)
        } else {
            viewPager.addView(view)
        }
    }

    fun getCenterPosition(): Int {
        // With five tabs the count is 5000, so this gives 2500, which maps to tab 0.
        return count / 2
    }

    fun restoreCurrentWorld(index: Int, animated: Boolean) = setCurrentItem(index, animated)

    fun getCurrentRealIndex(): Int {
        return toRealIndex(currentIndex)
    }

    fun getWorldName(position: Int): String {
        val index = toRealIndex(position)
        return worlds[index]?.label ?: ""
    }

    // The worlds repeat so the pager can be swiped in both directions for a long time
    private val virtualCount: Int
        get() {
            // With five tabs this gives 5000 pages; a single tab is not repeated.
            val size = worldCount

            return when (size) {
                1 -> size
                else -> size * 1000
            }
        }

    fun toRealIndex(position: Int): Int {
        val size = worldCount

        // The second modulo keeps negative positions in range, for example -1 gives ((-1 % 5) + 5)
        // % 5 = 4.
        return ((position % size) + size) % size
    }

    private fun getWorldKey(position: Int): String {
        val index = position

        // Index 0 gives "world1", matching the key used for the module name.
        return "world${index + 1}"
    }

    private fun onWorldStateChanged(state: ExpandState?) {
        // Nothing happens if the current tab has no container yet.
        val container = worlds[getCurrentRealIndex()]?.handler ?: return

        when (state) {
            ExpandState.COLLAPSE -> container.onShow()
            ExpandState.EXPAND -> container.onHide()
            null -> Unit
        }
    }

    private fun scrollByDirection(direction: SwipeDirection) {
        // The old position goes to notifyFocus, while setCurrentItem moves to the neighbour
        // without animation.
        val position = currentIndex
        val target = when (direction) {
            SwipeDirection.LEFT -> position - 1
            SwipeDirection.RIGHT -> position + 1
            else -> position
        }
        setCurrentItem(target, false)
        notifyFocus(position, direction)
    }

    fun scrollToWorld(index: Int) {
        // This checks virtual positions up to worldCount / 2 on each side of current, so with five
        // tabs every tab is within reach. From 2500 the reversed list is 2498, 2499, 2500, 2502,
        // 2501, 2500. Target 1 picks 2501 and target 4 picks 2499. An index that matches no
        // candidate throws.
        val loops = worldCount / 2
        val current = currentIndex
        val range = (current..current+loops).toList() + (current downTo current-loops).toList()

        for(i in range.reversed()) {

            if(i % worldCount == index) {
                if (currentIndex != i) {
                    setCurrentItem(i, true)
                }

                return
            }
        }

        throw NoSuchElementException("List contains no element matching the predicate.")
    }

    /**
     * Subscriptions end first, then each created container is unloaded; entries without a
     * container are skipped.
     */
    fun destroy() {
        disposables.dispose()
        viewPager.disposeSubscriptions()

        worlds.values.forEach { it.handler?.unload() }
    }

    /**
     * When allowOld is set, scroll_to_top is published before routing. Keys not listed below
     * become a deeplink_section event carrying the key.
     */
    private fun onMenuItemTap(key: String, allowOld: Boolean) {
        if(allowOld) {
            EventPublisher().publish("scroll_to_top", mapOf("key" to key))
        }

        val navigator = NewsNavigator.apply { prepare(activity) }

        when(key) {
            "nieuw" -> {
                EventPublisher().publish("deeplink_most_recent", hashMapOf())
            }
            "velvevan" -> {
                EventPublisher().publish("deeplink_goal_alert_overview", hashMapOf())
            }

            "central_menu" -> {
                navigator.openCentralMenu(activity)
            }

            "calnonex" -> {
                navigator.openCalnoNex(activity)
            }
            else -> {
                EventPublisher().publish("deeplink_section", mapOf("key" to key))
            }
        }
    }

    /**
     * The source tab comes from the position before the step and the target from its neighbour.
     * For example, 2500 with LEFT gives tab 0 to tab 4. Labels are null until menu events have
     * arrived.
     */
    private fun notifyFocus(position: Int, direction: SwipeDirection) {
        val fromIndex = toRealIndex(position)
        val fromLabel = worlds[fromIndex]?.label

        val virtualToPosition = if (direction == SwipeDirection.RIGHT) position + 1 else position - 1
        val toIndex = toRealIndex(virtualToPosition)
        val toLabel = worlds[toIndex]?.label

        worldSyncer.trackWorldSwipe(fromIndex, fromLabel, toIndex, toLabel, worlds)
    }

    private fun setCurrentItem(index: Int, animated: Boolean) {
        // Index 0 is redirected to the center position, so restoring or reaching 0 lands on tab 0
        // with room to swipe both ways.
        val target = if (index == 0) getCenterPosition() else index

        currentIndex = target
        viewPager.setCurrentItem(target, animated)
    }

    fun applyHexColor(hexColor: String) {
        // Only the news tab creates a DallaTroViewHolder, so nothing is applied until that tab has
        // been displayed once.
        val views = worlds
            .filterValues { it.handler is DallaTroViewHolder }
            .values
            .firstOrNull()
            ?.handler

        if (views is DallaTroViewHolder) {
            views.applyHeaderColor(hexColor)
        }
    }

    fun applySelection(selection: String) {
        // Like applyHexColor, this finds the news holder and does nothing while it doesn't exist.
        val views = worlds
            .filterValues { it.handler is DallaTroViewHolder }
            .values
            .firstOrNull()
            ?.handler

        if (views is DallaTroViewHolder) {
            views.updateNavigationSelection(selection)
        }
    }
}
