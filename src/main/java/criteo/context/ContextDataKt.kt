/*
 * Static accessor returning the data map held by Criteo context data.
 */
package criteo.context

import com.criteo.publisher.context.AbstractContextData

internal object ContextDataUtil {
    @JvmStatic
    fun getData(contextData: AbstractContextData<*>): Map<String, Any> {
        return contextData.getData()
    }
}
