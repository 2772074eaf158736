/*
 * Empty AmaliaModuleProperties implementation used as the props type of AmaliaClientApiModule.
 */
package nl.garnolin.mcdpg.amalia.client

import nl.garnolin.mcdpg.amalia.core.AmaliaModuleProperties

class AmaliaClientProperties : AmaliaModuleProperties
