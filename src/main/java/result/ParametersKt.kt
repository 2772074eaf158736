/*
 * Reads video frame settings from Parameters, giving null when unset; a stored value of another
 * type throws ClassCastException.
 */
package result

fun Parameters.getVideoFrameMicros(): Long? = get("coil#video_frame_micros") as Long?

fun Parameters.getVideoFrameOption(): Int? = get("coil#video_frame_option") as Int?
