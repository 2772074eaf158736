package ads.banner.react

import android.content.Context
import androidx.lifecycle.LifecycleOwner

abstract class ViewProvider<T : AdConfig, V> {
	/** Creates the view for the given configuration. */
	abstract fun create(context: Context, lifecycleOwner: LifecycleOwner, config: T, presenter: AdPresenter): V
	/**
	 * Default does nothing; override only when a provider keeps state to clear.
	 */
	open fun reset() {}
}
