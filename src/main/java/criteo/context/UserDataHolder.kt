/*
 * Stores the latest Criteo UserData in an AtomicReference, starting from a default UserData, so
 * threads read and replace it atomically.
 */
package criteo.context

import com.criteo.publisher.context.UserData

import java.util.concurrent.atomic.AtomicReference

internal class UserDataHolder {
    private val valueRef: AtomicReference<UserData> =
        AtomicReference(UserData())

    var userData: UserData
        set(userData) {
            valueRef.set(userData)
        }
        get() {
            return valueRef.get()
        }
}
