/*
 * Callback for reporting progress as a Float and signalling completion.
 */
package ui.callback

interface ProgressListener {
    fun onProgress(progress: Float)
    fun onComplete()
}
