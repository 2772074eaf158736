/*
 * A Request bound to a ViewTarget, created with a UUID identifier.
 */
package result

import app.ads.target.ViewTarget
import java.util.UUID

internal class TargetedRequest(
    requestId: UUID,
    val target: ViewTarget<*>,
) : Request
