/*
 * A paywall backed by an Android View, plus its event maps and optional metadata; position
 * defaults to NoPosition.
 */
package com.pellatix.temptationsdk.data.model

import android.view.View

import com.pellatix.temptationsdk.viewEngine.model.MetaData

class NativePayWall(
    override val position: Position = Position.NoPosition(),
    override val view: View,
    override val scrollable: Boolean,
    val events: Array<Map<String, String>>,
    var metaData: MetaData? = null
) : PayWall()
