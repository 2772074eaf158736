package com.pritefen.storage

/** The device has no push token, so it cannot be registered for channels. */
class NoPushTokenException : IllegalStateException("No push token")
