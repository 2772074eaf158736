/*
 * Maps each key-value entry of a string map to one UserIdentity, in the map's iteration order.
 */
package identity

import com.altetra.cxensesdk.model.UserIdentity

internal object UserIdentityMapper {

    fun toUserIdentities(userInfo: Map<String, String>): List<UserIdentity> {
        // The key becomes userId and the value becomes userType; an empty map yields an empty
        // list.
        return userInfo.map { (keys, values) ->
            createUserIdentity(keys, values)
        }
    }

    fun createUserIdentity(userId: String, userType: String) =
        UserIdentity(userId, userType)

}
