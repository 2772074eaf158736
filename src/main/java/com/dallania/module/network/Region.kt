package com.dallania.module.network

import androidx.annotation.Keep

/** A region the user can follow: its name and the URL of its section. */
@Keep
data class Region(val name: String, val url: String)
