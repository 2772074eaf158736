/*
 * Fixed tab keys; their count sets the pager's repeating cycle.
 */
package app.dallatro

object WorldTabs {
    val tabNames = "NWS,REG,VID,FUN,TOP".split(",")
    val tabCount: Int = tabNames.size
}
