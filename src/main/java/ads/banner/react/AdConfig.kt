package ads.banner.react

/**
 * Marks the config of one ad technology, as handed to its [ViewProvider].
 */
interface AdConfig
