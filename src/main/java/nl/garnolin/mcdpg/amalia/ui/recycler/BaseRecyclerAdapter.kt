/*
 * Drives a RecyclerView from a list of data-binding item wrappers. The constructor installs a
 * linear, grid or sticky layout manager and a scroll listener. Each change to the content goes
 * through setData, which diffs the old list against the new one. Each item's layout id serves as
 * its view type. When a LoadMoreWrapper scrolls into view, the load-more listener is asked for the
 * next page. setLoading and showEmpty swap the whole list for the loading or empty wrapper.
 */
package nl.garnolin.mcdpg.amalia.ui.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.garnolin.mcdpg.amalia.core.core.helper.KillableTimer
import nl.garnolin.mcdpg.amalia.ui.recycler.layoutmanager.StickyGridLayoutManager
import nl.garnolin.mcdpg.amalia.ui.recycler.layoutmanager.StickyHeaderHandler
import nl.garnolin.mcdpg.amalia.ui.recycler.layoutmanager.StickyXLayoutManager
import nl.garnolin.mcdpg.amalia.ui.recycler.wrapper.BaseItemWrapper
import nl.garnolin.mcdpg.amalia.ui.recycler.wrapper.LoadMoreWrapper

/**
 * Adapter that uses [BaseItemWrapper] which uses DataBinding
 */
open class BaseRecyclerAdapter(
    private val context: Context,
    recyclerView: RecyclerView,
    val maxSpan: Int = 1,
    isSticky: Boolean = false,
    private val loadingWrapper: BaseItemWrapper<*>? = null,
    private val emptyWrapper: BaseItemWrapper<*>? = null
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * Replaced as a whole by setData rather than changed in place, so the old list stays intact
     * for the diff.
     */
    private var data: MutableList<BaseItemWrapper<*>> = ArrayList()
    /**
     * List saved by setLoading(true), put back by setLoading(false).
     */
    private var previousData: List<BaseItemWrapper<*>> = listOf()

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val posHelper: RecyclerViewPositionHelper = RecyclerViewPositionHelper.createHelper(recyclerView)

    private var onRecyclerClickListener: OnRecyclerClickListener? = null

    /**
     * Whether to force a [androidx.recyclerview.widget.RecyclerView.Adapter.notifyDataSetChanged] even
     * if DiffUtil already has posted some updates.
     */
    private var forceNotifyDataSetChanged: Boolean = false

    /**
     * Every assignment calls invalidateData, even when the value is unchanged.
     */
    var isEndReached: Boolean = false
        set(value) {
            field = value
            invalidateData()
        }
    private var timer: KillableTimer? = null
    private var loadMoreListener: OnLoadMoreListener? = null

    /**
     * Next page number passed to onLoadMore; starts at 1 and advances only when the listener
     * returns true.
     */
    private var page = 1
    /**
     * Set when a load-more request fires and cleared by setData, so the scroll listener sends no
     * second request until new data arrives.
     */
    private var loadingMore: Boolean = false

    /**
     * Only tracked when a loading wrapper exists; it stops showEmpty from replacing the loading
     * indicator.
     */
    private var isLoading: Boolean = false

    fun setOnRecyclerClickListener(onRecyclerClickListener: OnRecyclerClickListener?) {
        this.onRecyclerClickListener = onRecyclerClickListener
        // Rebinds the current rows so that onBindViewHolder hands the new listener to each holder.
        if (data.isNotEmpty()) notifyDataSetChanged()
    }

    fun setForceNotifyDataSetChanged(forceNotifyDataSetChanged: Boolean) {
        this.forceNotifyDataSetChanged = forceNotifyDataSetChanged
    }

    fun setLoadMoreListener(loadMoreListener: OnLoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
    }

    fun setLoadingMore(loadingMore: Boolean) {
        this.loadingMore = loadingMore
    }

    /**
     * Span 0 gives a linear list. Otherwise each row takes its wrapper's span, or the full width
     * when the position has no item; with maxSpan 3, a span-1 item takes a third of a row.
     */
    private fun getDefaultLayoutManager(context: Context, span: Int): RecyclerView.LayoutManager {
        return if (span == 0) {
            LinearLayoutManager(context)
        } else {
            val layoutManager = GridLayoutManager(context, span)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return getItem(position)?.span ?: span
                }
            }
            layoutManager
        }
    }

    private fun getLayoutManager(context: Context, isSticky: Boolean, span: Int): RecyclerView.LayoutManager {
        return when (isSticky) {
            true -> getStickyLayoutManager(context, span)
            false -> getDefaultLayoutManager(context, span)
        }
    }

    private fun getStickyLayoutManager(context: Context, span: Int): RecyclerView.LayoutManager {
        // The lambda reads data on each call, so the handler sees the list that setData most
        // recently put in place.
        val stickyHeaderHandler = StickyHeaderHandler { data }
        return if (span == 0) {
            StickyXLayoutManager(context, stickyHeaderHandler)
        } else {
            val layoutManager = StickyGridLayoutManager(context, span, stickyHeaderHandler)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return getItem(position)?.span ?: span
                }
            }
            layoutManager
        }
    }

    /**
     * Add a single piece of data: the [wrapper]
     */
    fun addData(wrapper: BaseItemWrapper<*>) {
        // Works on a copy so that the current list can still serve as the old side of the diff.
        val newData = data.toMutableList()
        newData.add(wrapper)
        setData(newData)
    }

    /**
     * Add a single piece of data, the [item], on the given [position]
     */
    fun addData(position: Int, item: BaseItemWrapper<*>) {
        val newData = data.toMutableList()
        // position must lie in 0..size, or add throws.
        newData.add(position, item)
        setData(newData)
    }

    /**
     * Replaces all previous data with the new [wrappers]
     */
    fun setData(wrappers: List<BaseItemWrapper<*>>) {
        val oldData = this.data
        this.data = wrappers.toMutableList()
        // Runs on the calling thread with move detection off, so a reordered item shows as a
        // removal plus an insertion.
        val result = DiffUtil.calculateDiff(BaseDiffCallback(oldData, this.data), false)
        result.dispatchUpdatesTo(this)
        if (forceNotifyDataSetChanged) notifyDataSetChanged()
        // New data ends any pending load-more, so scrolling can trigger the next request.
        loadingMore = false
    }

    fun clearData() {
        setData(emptyList())
    }

    /**
     * Replaces all previous data with the new piece of data
     */
    fun setData(wrapper: BaseItemWrapper<*>) {
        setData(mutableListOf(wrapper))
    }

    fun getItem(position: Int): BaseItemWrapper<*>? {
        return data.getOrNull(position)
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        // The layout resource id is used as the view type, which onCreateViewHolder inflates
        // directly; positions with no item get 0.
        return getItem(position)?.layout ?: 0
    }

    /**
     * Returns the internal list instance; later setData calls swap in a new list rather than
     * changing this one.
     */
    fun getItems(): List<BaseItemWrapper<*>> = data

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = getItem(position) ?: return
        // Unchecked cast; it relies on the item's layout producing the binding type that its
        // populate expects.
        item as BaseItemWrapper<ViewDataBinding>
        item.populate(holder.binding)
        onPopulate(item, holder.binding)
        // With no listener registered, the holder keeps whatever listener it had before.
        onRecyclerClickListener?.let { holder.setOnRecyclerClickListener(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // viewType is the layout id from getItemViewType; RecyclerView attaches the view itself,
        // hence false.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, viewType, parent, false)
        return BaseViewHolder(binding, context, this)
    }

    /**
     * Method that is called when binding the data in the view
     */
    open fun onPopulate(wrapper: BaseItemWrapper<*>, binding: ViewDataBinding) {
        // Override to populate
    }

    open fun invalidateData() {
        // Override in subclasses
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val listener = loadMoreListener ?: return
            if (loadingMore) return
            val lastVisibleItem = posHelper.findLastVisibleItemPosition()
            // Example: onLoadMore(1) returns true, so page becomes 2. If it returns false, page
            // stays 1 and loadingMore stays true until setData runs.
            if (lastVisibleItem > -1 && data[lastVisibleItem] is LoadMoreWrapper) {
                loadingMore = true
                if (listener.onLoadMore(page)) page++
            }
        }
    }

    init {
        // Replaces any layout manager the RecyclerView already had.
        recyclerView.layoutManager = getLayoutManager(context, isSticky, maxSpan)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun postPendingUpdate(timeoutInMillis: Long) {
        // Any timer from an earlier call is killed and replaced, so invalidateData is tied only to
        // the newest timeout.
        timer?.kill()
        timer = KillableTimer(timeoutInMillis) {
            invalidateData()
        }
    }

    fun setLoading(isLoading: Boolean) {
        // Do we have a LoadingWrapper?
        val loadingWrapper = loadingWrapper ?: return
        this.isLoading = isLoading
        if (isLoading) {
            previousData = data
            setData(listOf(loadingWrapper))
        } else if (data.size == 1 && data[0] === loadingWrapper) {
            setData(previousData)
        }
    }

    fun showEmpty() {
        val emptyWrapper = this.emptyWrapper ?: return
        // While loading is on, the loading wrapper stays and the empty wrapper is not shown.
        if (!isLoading) setData(listOf(emptyWrapper))
    }
}
