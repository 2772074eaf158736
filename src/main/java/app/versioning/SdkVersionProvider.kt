/*
 * Supplies the fixed version string that override ranges are compared against.
 */
package app.versioning

object SdkVersionProvider {

  private val version: String = "4.6.0"

  fun getVersion() = version
}
