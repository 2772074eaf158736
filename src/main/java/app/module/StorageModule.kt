/*
 * Looks up the storage and activity managers from the shared context at construction.
 */
package app.module

import client.SystemServices

class StorageModule(
    contextModule: ContextModule
) : LazyRegistry() {
    val storageManager = SystemServices.getStorageManager(contextModule.context)

    val activityManager = SystemServices.getActivityManager(contextModule.context)
}
