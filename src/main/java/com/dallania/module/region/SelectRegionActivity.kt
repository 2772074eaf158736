/*
 * Lets the user pick regions in one of two modes, chosen by the launch intent. Both adapters share
 * one HashSet seeded in onCreate from up to four intent entries, while the view model feeds the
 * available list and a loading flag through LiveData. In normal mode a pick adds the region to the
 * favourites, and finish() hands the favourites array to the application's storeRegions. In
 * onboarding mode the favourites views are hidden, and a pick logs an event with the slot index
 * and closes the screen without storing.
 */
package com.dallania.module.region

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ActivitySelectRegionBinding
import region.AvailableRegionsAdapter
import region.FavouriteRegionsAdapter
import region.RegionModuleInterface
import region.RegionViewModel

open class SelectRegionActivity : AppCompatActivity() {

    /**
     * Inflated on first use, which is setContentView in onCreate; NONE skips locking because only
     * the main thread touches it.
     */
    private val binding: ActivitySelectRegionBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySelectRegionBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Scoped to this activity, so the same RegionViewModel instance comes back after a
     * configuration change.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this
        ).get(RegionViewModel::class.java)
    }

    private lateinit var regionAvailableAdapter: AvailableRegionsAdapter
    private lateinit var regionFavouriteAdapter: FavouriteRegionsAdapter
    /**
     * Handed to both adapters in onCreate, so both refer to this one set object.
     */
    private val selectedRegions = HashSet<String>()

    private var isOnBoarding = false
    private var regionIndex = 0
    companion object {
        /**
         * Starts the screen in normal mode; NEW_TASK lets a context that is not an activity start
         * this screen.
         */
        fun startRegionSelection(context: Context, title: String, selectedRegions: ArrayList<String>) {
            val intent = Intent(context, SelectRegionActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("onBoarding", false)
            intent.putStringArrayListExtra("onBoardingRegions", selectedRegions)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Sends the same extras as startRegionSelection plus region_index, with onBoarding set to
         * true so that onCreate hides the favourites.
         */
        fun startOnBoardingRegionSelection(context: Context, regionIndex: Int, title: String, selectedRegions: ArrayList<String>) {
            val intent = Intent(context, SelectRegionActivity::class.java)
            intent.putExtra("region_index", regionIndex)
            intent.putExtra("title", title)
            intent.putExtra("onBoarding", true)
            intent.putStringArrayListExtra("onBoardingRegions", selectedRegions)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * finish() only marks the activity as finishing, so in onboarding mode the region is still
     * added to the favourites adapter after closeScreen returns.
     */
    private fun onAvailableRegionSelected(region: String) {
        if (isOnBoarding) {
            (application as RegionModuleInterface).trackEvent(
                "regio_selection_selected", hashMapOf(
                    "index" to regionIndex,
                    "regionName" to region,
                )
            )
            closeScreen()
        }
        regionFavouriteAdapter.addRegion(region)
    }

    private fun onFavouriteRegionSelected() {
        regionAvailableAdapter.notifyDataSetChanged()
    }

    fun onNavigationClick(view: View) {
        closeScreen()
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun onAvailableRegionsChanged(regions: List<String>) {
        regionAvailableAdapter.updateRegions(regions)
    }

    /**
     * Both closeScreen and the toolbar arrow end here, so favourites are stored on close, except
     * in onboarding mode.
     */
    override fun finish() {
        super.finish()
        if (!isOnBoarding) {
            notifyFavouritesUpdated()
        }
    }

    private fun closeScreen() {
        finish()
    }

    private fun notifyFavouritesUpdated() {
        val selectedRegions = regionFavouriteAdapter.toRegionArray()
        // The suppression is needed because the cast cannot check the array's element type at
        // runtime.
        @Suppress("UNCHECKED_CAST")
        (application as RegionModuleInterface).storeRegions(
            "regio_selection_updated",
            selectedRegions as Array<String>
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait, while tablets keep any orientation.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(binding.root)
        window.statusBarColor = ContextCompat.getColor(this, R.color.region_notification_bar_color)

        val toolbar = findViewById(R.id.region_toolbar) as Toolbar
        // Defaults to normal mode when the extra is absent.
        isOnBoarding = intent.getBooleanExtra("onBoarding", false)
        // Falls back to the generic header when no title extra was passed.
        binding.titleView.text = intent.getStringExtra("title") ?: getString(R.string.region_change_selection_header)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.navigationIcon = ContextCompat.getDrawable(toolbar.context, R.drawable.ic_region_back_button)
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        regionIndex = intent.getIntExtra("region_index", 0)


        regionAvailableAdapter = AvailableRegionsAdapter(
            this,
            selectedRegions, this::onAvailableRegionSelected)
        regionFavouriteAdapter = FavouriteRegionsAdapter(
            this,
            selectedRegions, this::onFavouriteRegionSelected)

        binding.favouritesRecycler.visibility = if (isOnBoarding) View.GONE else View.VISIBLE
        binding.favouritesHeader.visibility = if (isOnBoarding) View.GONE else View.VISIBLE


        // Touch gestures on the favourites list go through the adapter's callback, and the adapter
        // also receives the helper itself.
        val touchCallBack = FavouriteRegionsAdapter.FavouriteRegionTouchCallback(regionFavouriteAdapter)
        val itemTouchHelper = ItemTouchHelper(touchCallBack)
        itemTouchHelper.attachToRecyclerView(binding.favouritesRecycler)
        regionFavouriteAdapter.attachItemTouchHelper(itemTouchHelper)

        // A single divider decoration is added to both lists, and the default drawable stays if
        // push_divider cannot be loaded.
        val divider = DividerItemDecoration(this, RecyclerView.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.push_divider)
        if (dividerDrawable != null) {
            divider.setDrawable(dividerDrawable)
        }

        binding.favouritesRecycler.run {
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = regionFavouriteAdapter
            addItemDecoration(divider)
        }
        binding.availableRecycler.run {
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = regionAvailableAdapter
            addItemDecoration(divider)
        }

        if (isOnBoarding) {
            binding.subtitleView.setText(R.string.region_selection_header)
        }

        // Four favourite slots; missing entries stay null
        val selectedRegions = intent.getStringArrayListExtra("onBoardingRegions")
        // With the extras [A, B] this gives [A, B, null, null], and a fifth entry is dropped; with
        // no extra, all slots are null and the set stays empty.
        val initialRegionsArray = Array(4){selectedRegions?.getOrNull(it) }
        // The local list shadows the field, so this. is needed to reach the set the adapters were
        // built with.
        this.selectedRegions.addAll(initialRegionsArray.filterNotNull())
        this.regionFavouriteAdapter.setRegions(initialRegionsArray.toMutableList())

        // Both observers follow this activity's lifecycle, so updates arrive only while it is
        // started.
        viewModel.isLoading.observe(this, Observer  {
            onLoadingChanged(it)
        })
        viewModel.requestRegions(applicationContext).observe(this, Observer  {
            onAvailableRegionsChanged(it)
        })
    }
}
