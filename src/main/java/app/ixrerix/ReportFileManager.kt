package app.ixrerix

/**
 * Owns the folder the report's media are copied into before the upload.
 */
interface ReportFileManager {
    fun clearCache()
}
