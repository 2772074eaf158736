/*
 * Pushes an AdUx config into a view, either as a whole or at one index.
 */
package ads.banner.react

import app.ads.config.AdUx

interface AdViewBinder<ViewType> {
    fun update(view: ViewType, config: AdUx)
    fun updateAt(view: ViewType, config: AdUx, index: Int)
}
