package ads.banner.react

import android.content.Context
import androidx.lifecycle.v_2

abstract class ViewProvider<T : AdConfig, V> {
	/** Creates the view for the given configuration. */
	abstract fun create(context: Context, lifecycleOwner: v_2, config: T, presenter: AdPresenter): V
	/**
	 * Default does nothing; override only when a provider keeps state to clear.
	 */
	open fun reset() {}
}
