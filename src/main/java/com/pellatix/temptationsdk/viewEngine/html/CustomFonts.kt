/*
 * Keeps a process-wide registry of font URLs grouped by family name and turns it into JSON for
 * HTML templates. Each add call appends one asset or font-resource URL to its family's list,
 * creating the list on first use. jsonString serialises the whole map in the shape that
 * CustomFontsJSONAdapter writes.
 */
package com.pellatix.temptationsdk.viewEngine.html

import android.content.res.Resources
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class CustomFonts {

    companion object {

        internal val fontsForFamily: MutableMap<String, MutableList<String>> = HashMap()

        fun addAssetFont(fontFamily: String, asset: String) {
            var fonts = fontsForFamily[fontFamily]
            if (fonts == null) {
                fonts = mutableListOf()
                fontsForFamily[fontFamily] = fonts
            }
            fonts.add("file:///android_asset$asset")
        }

        fun addResourceFont(fontFamily: String, resources: Resources, id: Int, format: String) {
            var fonts = fontsForFamily[fontFamily]
            if (fonts == null) {
                fonts = mutableListOf()
                fontsForFamily[fontFamily] = fonts
            }
            // Builds the URL from the resource entry name, which has no file extension.
            fonts.add("file:///android_res/font/" + resources.getResourceEntryName(id))
        }

        fun jsonString(): String {
            // Builds a new Moshi on each call and asks it for an adapter of Map<String,
            // List<String>>, the type that CustomFontsJSONAdapter's @ToJson takes. The map is read
            // as it stands at that moment.
            val moshi = Moshi.Builder().add(CustomFontsJSONAdapter()).add(KotlinJsonAdapterFactory()).build()
            val parametrizedStringListType = Types.newParameterizedType(List::class.java, String::class.java)
            val primitiveMapType = Types.newParameterizedType(Map::class.java, String::class.java, parametrizedStringListType)
            val jsonAdapter: JsonAdapter<Map<String, List<String>>> = moshi.adapter(primitiveMapType)
            return jsonAdapter.toJson(fontsForFamily)
        }
    }
}
