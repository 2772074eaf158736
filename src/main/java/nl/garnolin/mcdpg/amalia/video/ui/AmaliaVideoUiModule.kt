/*
 * Video UI module whose properties come from applying the caller's builder to fresh
 * AmaliaVideoUiProperties. Its common install points AmaliaRouter's fullscreen intent at
 * MCDPGFullscreenVideoActivity.
 */
package nl.garnolin.mcdpg.amalia.video.ui

import android.content.Context
import android.content.Intent
import nl.garnolin.mcdpg.amalia.core.AmaliaModule
import nl.garnolin.mcdpg.amalia.core.core.AmaliaRouter
import nl.garnolin.mcdpg.amalia.video.ui.view.fullscreen.MCDPGFullscreenVideoActivity

class AmaliaVideoUiModule(
    propertiesBuilder: AmaliaVideoUiProperties.() -> Unit
) :
    AmaliaModule<AmaliaVideoUiProperties>(AmaliaVideoUiProperties().apply(propertiesBuilder)) {

    /**
     * installNative and installRn do nothing here; the only setup is in installCommon.
     */
    override fun installNative(context: Context) {

    }

    override fun installRn(context: Context) {

    }

    override fun installCommon(context: Context) {
        AmaliaRouter.fullscreenIntentCreator = {
            Intent(it, MCDPGFullscreenVideoActivity::class.java)
        }
    }
}
