/*
 * Counts of media files found and of files turned into upload parts.
 */
package app.ixrerix

data class IxreRixResponse(
    val mediaItemAmount: Int,
    val mediaItemAmountCompressed: Int,
    val areAllMediaCompressed: Boolean,
)
