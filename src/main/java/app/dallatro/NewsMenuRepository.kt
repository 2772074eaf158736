/*
 * Parses the bundled raw menu JSON with Gson and returns at most its first four entries. The entry
 * keyed "werkt" is rebuilt with a "tub-" prefixed key.
 */
package app.dallatro

import android.content.Context
import com.google.gson.Gson
import com.pritefen.world.NewsMenuItem
import com.mecom.tctubantia.nl.R
import java.io.BufferedReader
import java.io.InputStreamReader

class NewsMenuRepository {

    fun getMenuItems(context: Context): List<NewsMenuItem> {
        // Items beyond four are dropped before mapping. Because menu ids are key hashes, the
        // renamed key also changes that item's id.
        return readMenuFromRaw(context).take(4).map {
            if (it.key == "werkt") NewsMenuItem(
                "tub-${it.key}",
                it.name,
                it.iconKey
            ) else it
        }
    }

    /**
     * use closes the reader even when parsing throws; a malformed file propagates Gson's
     * exception.
     */
    fun readMenuFromRaw(context: Context): List<NewsMenuItem> =
        BufferedReader(
            InputStreamReader(
                context.resources.openRawResource(R.raw.menu)
            )
        ).use { json ->
            Gson().fromJson<List<NewsMenuItem>>(
                json,
                NewsMenuListType().type
            )
        }
}
