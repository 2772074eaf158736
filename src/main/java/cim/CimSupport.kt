package cim

/**
 * CIM (audience measurement) is available when the Gemius SDK that measures it is on the class
 * path.
 */
object CimSupport {
    private const val GEMIUS_SDK_CLASS = "com.gemius.sdk.Config"

    fun isAvailable(): Boolean = try {
        Class.forName(GEMIUS_SDK_CLASS)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
