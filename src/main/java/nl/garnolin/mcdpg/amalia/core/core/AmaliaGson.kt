/*
 * Lazily builds one shared default Gson instance for the library.
 */
package nl.garnolin.mcdpg.amalia.core.core

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object AmaliaGson {

    val gson: Gson by lazy { GsonBuilder().create() }

}
