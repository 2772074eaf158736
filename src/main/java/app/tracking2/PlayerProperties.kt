/*
 * Holds process-wide tracking values for each player, values shared by all players, and a label
 * per player. All of these are plain HashMaps with no locking.
 */
package app.tracking2

object PlayerProperties {

    val playerValues: HashMap<String, HashMap<String, Any?>> = hashMapOf()
    private val globalValues: HashMap<String, Any?> = hashMapOf()
    private val playerLabels: HashMap<String, String> = hashMapOf();

    fun setPlayerValue(playerKey: String, key: String, value: Any) {
        val values = playerValues.getOrPut(playerKey) { hashMapOf() }
        values.put(key, value)
    }

    fun setGlobalValue(key: String, value: Any) {
        globalValues.put(key, value)
    }

    fun clearAll() {
        playerValues.clear()
        globalValues.clear()
        playerLabels.clear()
    }

    /**
     * Empties the player's map but keeps its entry; an unknown player leaves the values untouched.
     */
    fun clearPlayer(playerKey: String) {
        val values = playerValues[playerKey]
        values?.clear()
        playerLabels.remove(playerKey);
    }

    /**
     * Copies the globals into the player's stored map in place, so a global overwrites a player
     * entry with the same key and stays there. For example, player {a=1} with global {a=2} returns
     * {a=2} and keeps it.
     */
    fun getPlayerValues(playerKey: String): HashMap<String, Any?> {
        val values = playerValues.getOrPut(playerKey) { hashMapOf() }
        values.putAll(globalValues)
        return values
    }

    fun getGlobalValue(key: String): Any? {
        return globalValues[key]
    }

    fun setPlayerLabel(playerKey: String, label: String) {
        playerLabels[playerKey] = label;
    }
}
