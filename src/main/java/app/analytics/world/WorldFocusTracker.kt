package app.analytics.world

import app.events.EventPublisher

class WorldFocusTracker : EventPublisher() {

    /**
     * previous_world_name is added only when previousWorldName is non-null; name and position are
     * always sent.
     */
    private fun sendWorldEvent(action: String, worldName: String, menuIndex: Int, previousWorldName: String? = null) {
        sendEvent(action, hashMapOf<String, Any>().apply {
            previousWorldName?.let {
                put("previous_world_name", previousWorldName)
            }
            put("name", worldName)
            put("position", menuIndex)
        })
    }

    /**
     * @param previousName the world you're coming from
     * @param name the world you're entering
     * @param menuIndex index in the menu
     */
    fun onWorldGainedFocus(previousName: String, name: String, menuIndex: Int) {
        sendWorldEvent("did_gain_focus", name, menuIndex, previousName)
    }


    /**
     * Lost-focus events carry no previous world name.
     */
    fun onWorldLostFocus(name: String, menuIndex: Int) {
        sendWorldEvent("did_lose_focus", name, menuIndex)
    }


}
