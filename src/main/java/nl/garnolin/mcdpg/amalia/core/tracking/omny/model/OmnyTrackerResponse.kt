package nl.garnolin.mcdpg.amalia.core.tracking.omny.model

/**
 * The consumption API answers with an empty body.
 */
class OmnyTrackerResponse
