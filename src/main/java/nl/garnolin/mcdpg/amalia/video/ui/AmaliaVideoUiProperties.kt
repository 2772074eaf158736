/*
 * Empty properties type for the video UI module, with no settings.
 */
package nl.garnolin.mcdpg.amalia.video.ui

import nl.garnolin.mcdpg.amalia.core.AmaliaModuleProperties

class AmaliaVideoUiProperties : AmaliaModuleProperties
