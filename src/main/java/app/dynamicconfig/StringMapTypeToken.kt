/*
 * Gives Gson the generic HashMap<String, Any> type, which type erasure would otherwise lose.
 */
package app.dynamicconfig

import com.google.gson.reflect.TypeToken
import java.util.HashMap

internal class StringMapTypeToken : TypeToken<HashMap<String, Any>>()
