/*
 * Hosts the React module RatingModal with no launch options or toolbar title.
 */
package fragments

class RatingModalFragment : ReactContainerFragment() {
    override fun getModuleName(): String {
        return "RatingModal"
    }
}
