/*
 * Empty AmaliaModuleProperties implementation used as the props type of AmaliaCoreModule.
 */
package nl.garnolin.mcdpg.amalia.core

class AmaliaCoreProperties : AmaliaModuleProperties
