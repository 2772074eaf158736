package com.pellatix.temptationsdk.viewEngine.base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads a baseType value as the subtype that its key's label maps to. Unlike moshi-adapters'
 * PolymorphicJsonAdapterFactory, one subtype may stand under several labels, and the key stays in
 * the object for the subtype's own adapter to read. Writing uses the value's own class.
 */
class GenericPolymorphicJsonAdapterFactory<T> private constructor(
    private val baseType: Class<T>,
    private val key: String,
    private val subtypes: Map<String, Type>,
) : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (Types.getRawType(type) != baseType || annotations.isNotEmpty()) return null
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                val label = reader.peekJson().use { peeked -> labelOf(peeked) }
                val subtype = subtypes[label]
                    ?: throw JsonDataException("Expected one of ${subtypes.keys} for key '$key' but found '$label'")
                return moshi.adapter<Any>(subtype).fromJson(reader)
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                if (value == null) writer.nullValue() else moshi.adapter<Any>(value.javaClass).toJson(writer, value)
            }
        }.nullSafe()
    }

    private fun labelOf(reader: JsonReader): String? {
        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.nextName() == key) return reader.nextString()
            reader.skipValue()
        }
        return null
    }

    class Builder<T>(private val baseType: Class<T>) {
        private var key: String = Constants.Template.KIND
        private val subtypes = LinkedHashMap<String, Type>()

        fun setKey(key: String) = apply { this.key = key }

        fun map(label: String, subtype: Class<out T>) = apply { subtypes[label] = subtype }

        fun build(): JsonAdapter.Factory = GenericPolymorphicJsonAdapterFactory(baseType, key, subtypes)
    }
}
