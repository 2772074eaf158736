/*
 * Hosts the React module MenuWorldSection with the base fragment's defaults.
 */
package fragments

class MenuWorldSectionFragment : ReactContainerFragment() {
    override fun getModuleName(): String {
        return "MenuWorldSection"
    }
}
