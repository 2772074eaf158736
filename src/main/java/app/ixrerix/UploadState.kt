/*
 * Closed set of upload states that a submission flow can carry.
 */
package app.ixrerix

sealed class UploadState {

    object Succeeded : UploadState()
    object Failed : UploadState()
    object Blocked : UploadState()
    object Running : UploadState()
    object Idle : UploadState()
}
