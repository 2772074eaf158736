/*
 * Shows the push categories with their subscription state in a list, and queues a subscription
 * update when the screen pauses. When the view is created, it restores the channels from saved
 * state or fetches them through the view model, then hands them to the adapter. The fetch runs
 * only while the cached channels list is empty. A network callback is registered in onResume and
 * unregistered in onPause. As connectivity changes, it toggles list editing and the error message
 * and retries the fetch. Restore, fetch and save all share the same channels list.
 */
package com.pritefen.push

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsHub
import app.ui.binding.viewBinding
import ui.binding.PushSubscriptionBinding
import com.pritefen.storage.NoPushTokenException
import com.mecom.tctubantia.nl.R
import app.extension.appendAnalyticsAuthData
import app.extension.isNetworkAvailable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pushchannels.PushChannelAdapter
import pushchannels.PushChannelViewModel

/**
 * Fragment responsible for displaying and managing the topic subscriptions
 */
class PushChannelsListFragment : Fragment(R.layout.push_notifications_channels_list) {

    /** View Binding for [R.id. push_subscription_recycler] and [R.id.push_error_message] */
    private val binding by viewBinding(PushSubscriptionBinding::bind)

    /** Defines the view model needed for the fragment */
    private val viewModel by lazy { ViewModelProvider(this)[PushChannelViewModel::class.java] }

    /** Adapter that loads topics lists */
    private val adapter by lazy { PushChannelAdapter() }

    /** Connectivity manger and callback to enable [adapter] only when user is connected to network */
    private val connectivityManager by lazy {
        // Resolved lazily because requireContext throws until the fragment is attached.
        requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
    /**
     * Network callbacks do not arrive on the main thread, so UI changes are posted through the
     * activity. If the fragment is detached, activity is null and nothing runs.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            activity?.runOnUiThread {
                // Passing true hides the error message and calls setEditable(false). The fetch
                // that follows returns early if channels are already loaded.
                setOfflineState(true)
                retrieveUserChannelsSubscriptionIfNeeded()
            }
        }

        override fun onLost(network: Network) {
            activity?.runOnUiThread {
                // Passing false shows the error message and calls setEditable(true).
                setOfflineState(false)
            }
        }
    }

    /**
     * Cache of the last loaded channels. While it is non-empty the fetch is skipped, and it is
     * saved into the instance state.
     */
    private val channels = arrayListOf<Channels>()

    /**
     * If user is not connected to network and there is error while retrieving available channels
     * this check is executed to enabled/disable proper ui components
     */
    private fun checkConnectivity() {
        val context = requireContext()
        // Nothing changes here when a network exists. With no network, neither callback fires, so
        // the offline state is set directly.
        if (!context.isNetworkAvailable()) {
            setOfflineState(false)
        }
    }

    /**
     * Enablees or disables proper ui components based on [isEnabled] value
     */
    private fun setOfflineState(isEnabled: Boolean) {
        // The flag is inverted: true gives setEditable(false) and hides the error, while false
        // gives setEditable(true) and shows it.
        adapter.setEditable(!isEnabled)
        binding.pushErrorMessage.isVisible = !isEnabled
    }

    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required so that onOptionsItemSelected receives presses of the home (up) button.
        setHasOptionsMenu(true)

        // The cast throws ClassCastException if the host activity is not an AppCompatActivity.
        val activity = (activity as AppCompatActivity)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setDisplayShowHomeEnabled(true)

        trackScreenInfo()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The fragment navigates up but still returns the superclass result, so the return
            // value does not mark the item as handled.
            android.R.id.home -> findNavController().navigateUp()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // The adapter's current selection is queued for sending whenever the screen is left. A
        // null selection skips this, and so does a missing context.
        adapter.getSelectedCategoryIds()?.let { channels ->
            context?.let { context ->
                viewModel.enqueueSubscriptionWork(channels, context)
            }
        }

        // Paired with the registration in onResume, so the callback stays registered only while
        // the fragment is resumed.
        unregisterNetworkCallback()
    }

    override fun onResume() {
        super.onResume()

        registerNetworkCallback()

        (activity as AppCompatActivity).supportActionBar?.run {
            title = getString(R.string.settings_general)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // channels is an ArrayList of Parcelable items, so it goes straight into the Bundle and is
        // read back in onViewCreated.
        outState.putParcelableArrayList(CHANNEL_LIST, channels)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the restored list fills the cache before the fetch below, so that fetch
        // returns early and no request is made.
        savedInstanceState?.getParcelableArrayList<Channels>(CHANNEL_LIST)?.let {
            this.channels.clear()
            this.channels.addAll(it)
            showChannels(channels)
        }

        val layoutManager = LinearLayoutManager(context)
        // If the custom drawable cannot be loaded, the decoration keeps its default divider.
        val dividerItemDecoration = DividerItemDecoration(context, layoutManager.orientation).apply {
            context?.let { context ->
                val drawable = ContextCompat.getDrawable(context, R.drawable.push_divider)
                drawable?.let { setDrawable(it) }
            }
        }

        binding.pushSubscriptionRecycler.run {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            adapter = this@PushChannelsListFragment.adapter
            isNestedScrollingEnabled = false
            addItemDecoration(dividerItemDecoration)
        }

        // The fetch is started first, and then the offline state is applied if there is no network
        // at this moment.
        retrieveUserChannelsSubscriptionIfNeeded()
        checkConnectivity()
    }

    //endregion

    //region SetupUI

    /**
     * Hides progress bar from [R.id.push_indicator_progress] and shows list of available topics from
     * [binding.pushSubscriptionRecycler]
     */
    private fun showChannels(channels: List<Channels>) {
        // Replaces the adapter's contents and hides the progress indicator.
        adapter.replaceChannels(channels)
        binding.pushIndicatorProgress.isVisible = false
    }

    /**
     * Sets error message to display in [R.id.push_error_message] and hides progress indicator if there is one currently
     */
    private fun showError(e: Throwable) {
        // A NoPushTokenException also makes the list editable. For every failure, the error
        // message is shown and the progress indicator is hidden.
        if (e is NoPushTokenException) {
            this.adapter.setEditable(true)
        }

        binding.pushErrorMessage.isVisible = true
        binding.pushIndicatorProgress.isVisible = false
        e.printStackTrace()
    }

    //endregion

    /**
     * Retrieves available push channels from server and pass the to [showChannels]
     */
    private fun retrieveUserChannelsSubscriptionIfNeeded() {
        lifecycleScope.launch {
            // The early return keeps restored or already fetched channels. An empty successful
            // result leaves the cache empty, so the next call fetches again.
            if (channels.isNotEmpty()) {
                return@launch
            }

            viewModel.getUserChannelsSubscription().apply {
                when {
                    isSuccess -> {
                        this@PushChannelsListFragment.channels.clear()
                        // A null result is stored as an empty list.
                        this@PushChannelsListFragment.channels.addAll(getOrNull().orEmpty())
                        this@PushChannelsListFragment.channels.let { channels ->
                            showChannels(channels)
                        }
                    }
                    // A placeholder exception is substituted so that showError always receives a
                    // Throwable.
                    isFailure -> this@PushChannelsListFragment.showError(exceptionOrNull() ?: IllegalAccessException())
                }
            }
        }
    }

    /**
     * Creates [NetworkRequest] and register callback to notify when new network got available
     */
    private fun registerNetworkCallback() {
        // A builder with no changes produces the platform's default request, so the callback
        // tracks networks that match its default capabilities.
        val request = NetworkRequest.Builder().apply {}.build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    /**
     * Unregisters [networkCallback] for any network in [connectivityManager]
     */
    private fun unregisterNetworkCallback() = connectivityManager
        .unregisterNetworkCallback(networkCallback)

    companion object {
        // Bundle key under which the channels cache is saved and restored.
        private const val CHANNEL_LIST = "CHANNEL_LIST"
    }

    /**
     * Sends view event to analytics
     */
    private fun trackScreenInfo() =
        lifecycleScope.launch(Dispatchers.Default) {
            // Fixed page identifiers for this settings screen. The auth data is appended to the
            // bundle before the event is logged off the main thread.
            val bundle = bundleOf(
                "page_type" to "other",
                "page_screen_name" to "instellingen/algemeen",
                "page_navpath" to "|instellingen|algemeen|",
                "page_category" to "instellingen",
            )
            appendAnalyticsAuthData(bundle)
            AnalyticsHub.logEvent("screen_info", bundle)
        }
}
