/*
 * Wraps a PaywallWebView as a PayWall with a position, which defaults to Position.NoPosition(),
 * and a scroll flag.
 */
package com.pellatix.temptationsdk.data.model

import com.pellatix.temptationsdk.viewEngine.html.PaywallWebView

class HtmlPayWall(
    override val position: Position = Position.NoPosition(),
    override val view: PaywallWebView,
    override val scrollable: Boolean
) : PayWall()
