package pushchannels

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mecom.tctubantia.nl.R
import com.pritefen.push.Channels
import ui.binding.PushChannelBinding

/**
 * One switch per push channel. setEditable(true) locks the switches (the screen passes true when
 * it is offline or has no push token).
 */
class PushChannelAdapter : RecyclerView.Adapter<PushChannelAdapter.ChannelViewHolder>() {

    private val channels = mutableListOf<Channels>()
    private var locked = false

    fun setEditable(locked: Boolean) {
        this.locked = locked
        notifyDataSetChanged()
    }

    fun replaceChannels(newChannels: List<Channels>) {
        channels.clear()
        channels.addAll(newChannels)
        notifyDataSetChanged()
    }

    /** The chosen channel ids; null while no channels are loaded, so nothing is sent. */
    fun getSelectedCategoryIds(): List<String>? =
        channels.takeIf { it.isNotEmpty() }?.filter { it.subscriptionState }?.map { it.categoryId }

    override fun getItemCount() = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChannelViewHolder(
        PushChannelBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.push_channel_item, parent, false))
    )

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channels[position]
        with(holder.binding) {
            pushChannelTitle.text = channel.categoryName
            pushChannelSwitch.setOnCheckedChangeListener(null)
            pushChannelSwitch.isChecked = channel.subscriptionState
            pushChannelSwitch.isEnabled = !locked
            pushChannelSwitch.setOnCheckedChangeListener { _, isChecked -> channel.subscriptionState = isChecked }
        }
    }

    class ChannelViewHolder(val binding: PushChannelBinding) : RecyclerView.ViewHolder(binding.root)
}
