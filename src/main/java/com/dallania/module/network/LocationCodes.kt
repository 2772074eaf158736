package com.dallania.module.network

/**
 * Where the device is, as the JS side asks for it.
 */
data class LocationCodes(
    val countryCode: String?,
    val postalCode: String?,
    val locality: String?,
)
