package nl.garnolin.mcdpg.amalia.core

/**
 * Properties class for an [AmaliaModule]
 */
interface AmaliaModuleProperties
