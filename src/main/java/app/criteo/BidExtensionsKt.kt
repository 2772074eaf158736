package app.criteo

import com.criteo.publisher.Bid

/*
 Uses the hex string of the hash code as a local identifier for logging.
 */
fun Bid.loggingId(): String = Integer.toHexString(hashCode())
