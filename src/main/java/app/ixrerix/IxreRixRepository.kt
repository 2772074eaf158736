/*
 * Declares report submission as a flow of upload states.
 */
package app.ixrerix

import kotlinx.coroutines.flow.Flow

interface IxreRixRepository {

    fun submitReport(report: IxreRix): Flow<UploadState>
}
