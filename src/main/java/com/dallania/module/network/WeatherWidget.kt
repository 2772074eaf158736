package com.dallania.module.network

import androidx.annotation.Keep

/**
 * The weather widget's data as the mobile API returns it.
 */
@Keep
data class WeatherWidget(
    val temperature: String?,
    val minimum: String?,
    val maximum: String?,
    val icon: String?,
)
