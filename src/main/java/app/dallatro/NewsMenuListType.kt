/*
 * Gson TypeToken that captures the generic menu-item list type for parsing.
 */
package app.dallatro

import com.google.gson.reflect.TypeToken
import com.pritefen.world.NewsMenuItem

class NewsMenuListType : TypeToken<List<NewsMenuItem?>?>()
