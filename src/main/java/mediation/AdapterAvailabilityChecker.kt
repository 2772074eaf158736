/*
 * Reports whether given adapter classes can be loaded by this class's class loader, without
 * initializing them.
 */
package mediation

open class AdapterAvailabilityChecker {
    // possible adapters to check

    private companion object {
        const val GOOGLE_ADAPTER = "com.criteo.mediation.google.CriteoAdapter"
        const val MOPUB_ADAPTER = "com.criteo.mediation.mopub.CriteoBannerAdapter"
    }

    open fun isGoogleAdapterAvailable() = isClassAvailable(GOOGLE_ADAPTER)
    open fun isMopubAdapterAvailable() = isClassAvailable(MOPUB_ADAPTER)

    /**
     * Returns false when the class is missing or fails to link; the false argument to forName
     * skips static initializers.
     */
    fun isClassAvailable(className: String) = try {
        Class.forName(className, false, AdapterAvailabilityChecker::class.java.classLoader)
        true
    } catch (ignored: LinkageError) {
        false
    } catch (ignored: ClassNotFoundException) {
        false
    }
}
