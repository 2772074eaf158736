package com.pellatix.temptationsdk.data.model

/**
 * The action a paywall element asks for; the JSON carries the constant names as they are.
 */
enum class ActionType {
    login,
    register,
    startSubscription,
    linkSubscription,
    inAppPrivacy,
    inAppTermsOfUse,
    openURL,
    navigate
}
