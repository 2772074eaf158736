/*
 * Keeps per-player and global tracking values in process-wide HashMaps. A global entry may itself
 * be a nested map.
 */
package app.tracking2

object PlayerStore {

    val playerValues: HashMap<String, HashMap<String, Any?>> = hashMapOf()
    private val globalValues: HashMap<String, Any?> = hashMapOf()

    fun setPlayerValue(playerKey: String, key: String, value: Any) {
        val values = playerValues.getOrPut(playerKey) { hashMapOf() }
        values[key] = value
    }

    fun setGlobalValue(key: String, value: Any) {
        globalValues[key] = value
    }

    fun setGlobalValueMap(key: String, value: HashMap<String, Any?>) {
        globalValues[key] = value
    }

    fun clearAll() {
        playerValues.clear()
        globalValues.clear()
    }

    /**
     * Creates an empty entry for an unknown player before clearing it.
     */
    fun clearPlayer(playerKey: String) {
        val values = playerValues.getOrPut(playerKey) { hashMapOf() }
        values.clear()
    }

    /**
     * Merges the globals into the stored player map in place, and the globals win on key clashes.
     */
    fun getPlayerValues(playerKey: String): HashMap<String, Any?> {
        val values = playerValues.getOrPut(playerKey) { hashMapOf() }
        values.putAll(globalValues)
        return values
    }

    /**
     * Returns the live map, so changes made by the caller alter the store.
     */
    fun getGlobalValues(): HashMap<String, Any?> {
        return globalValues
    }
}
