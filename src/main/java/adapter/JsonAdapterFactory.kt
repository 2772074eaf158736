package adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The view engine's fallback for the Kotlin model classes that have no generated adapter (MetaData,
 * Paddings, Margins): Moshi's reflective Kotlin factory.
 */
class JsonAdapterFactory : JsonAdapter.Factory by KotlinJsonAdapterFactory()
