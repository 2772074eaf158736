/*
 * Holds a report's optional contact details, description, location and attached media URIs.
 */
package app.ixrerix

import android.net.Uri

data class IxreRix(
    val description: String? = null,
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val location: String? = null,
    val mediaUris: List<Uri>? = null
)
