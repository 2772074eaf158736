package app.plista.view

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ads.banner.react.ImageLoader
import be.pellatix.advertising.banner.plista.model.PlistaAdItem
import be.pellatix.advertising.banner.plista.model.PlistaArticleItem
import be.pellatix.advertising.banner.plista.model.PlistaItemType
import be.pellatix.advertising.banner.plista.model.PlistaResult

/**
 * The items of a Plista widget in the places of its template: each place takes the next article or
 * ad of the answer, and a place with none left stays out. An item's impression URLs are called the
 * first time it is seen.
 */
class AdvertisingId(
    private val template: List<PlistaItemType>,
    private val imageLoader: ImageLoader,
    private val adTracker: ImpressionTracker,
) : RecyclerView.Adapter<AdvertisingId.ItemViewHolder>() {

    private var items: List<Any> = emptyList()
    private val tracked = mutableSetOf<Int>()
    private var onArticleClick: (PlistaArticleItem) -> Unit = {}
    private var onAdClick: (View, PlistaAdItem) -> Unit = { _, _ -> }

    fun setOnArticleClickListener(listener: (PlistaArticleItem) -> Unit) {
        onArticleClick = listener
    }

    fun setOnAdClickListener(listener: (View, PlistaAdItem) -> Unit) {
        onAdClick = listener
    }

    fun submitResult(result: PlistaResult) {
        val articles = result.articles.iterator()
        val ads = result.ads.iterator()
        items = template.mapNotNull {
            when (it) {
                PlistaItemType.ARTICLE -> if (articles.hasNext()) articles.next() else null
                PlistaItemType.ADVERTISEMENT -> if (ads.hasNext()) ads.next() else null
            }
        }
        tracked.clear()
        notifyDataSetChanged()
    }

    /** Tracks the impressions of the items now on screen. */
    fun updateVisibleItems(recyclerView: RecyclerView) {
        val rect = Rect()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position in tracked || !child.getGlobalVisibleRect(rect)) continue
            tracked += position
            when (val item = items[position]) {
                is PlistaArticleItem -> item.impressionUrls
                is PlistaAdItem -> item.impressionUrls
                else -> emptyList()
            }.forEach(adTracker::trackAdEvent)
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(LinearLayout(parent.context))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = items[position]) {
            is PlistaArticleItem -> holder.bind(item.title, item.imageUrl, null) { onArticleClick(item) }
            is PlistaAdItem -> holder.bind(item.title, item.imageUrl, item.brand) { onAdClick(it, item) }
        }
    }

    inner class ItemViewHolder(private val layout: LinearLayout) : RecyclerView.ViewHolder(layout) {
        private val image = ImageView(layout.context)
        private val title = TextView(layout.context)
        private val brand = TextView(layout.context)

        init {
            layout.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            val density = layout.resources.displayMetrics.density
            layout.addView(image, LinearLayout.LayoutParams((96 * density).toInt(), (64 * density).toInt()))
            layout.addView(LinearLayout(layout.context).apply {
                orientation = LinearLayout.VERTICAL
                addView(title)
                addView(brand)
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }

        fun bind(titleText: String, imageUrl: String?, brandText: String?, onClick: (View) -> Unit) {
            title.text = titleText
            brand.text = brandText
            brand.visibility = if (brandText == null) View.GONE else View.VISIBLE
            image.setImageDrawable(null)
            image.tag = imageUrl
            imageUrl?.let { url -> imageLoader.loadImage(url) { if (image.tag == url) image.setImageDrawable(it) } }
            layout.setOnClickListener(onClick)
        }
    }
}
