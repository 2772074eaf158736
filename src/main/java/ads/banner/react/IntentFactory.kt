package ads.banner.react

/**
 * Makes the intents with which an ad's links are opened; handed to Plista's click handler, which opens
 * its links in a custom tab instead.
 */
class IntentFactory
