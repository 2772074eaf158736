/*
 * Holds optional profile fields and flattens them into a map keyed by field name, where each null
 * field becomes an empty string, so no map value is null.
 */
package app.react.packages

import java.util.HashMap

class UserProfile(
    var subject: String? = null,
    var fullName: String? = null,
    var email: String? = null,
    var pictureUrl: String? = null
) {
    fun toMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["subject"] = this.subject ?: ""
        map["fullName"] = this.fullName ?: ""
        map["email"] = this.email ?: ""
        map["pictureUrl"] = this.pictureUrl ?: ""
        return map
    }
}
