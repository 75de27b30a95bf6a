/*
 * Wraps the next Moshi adapter for classes whose own fields carry @Json names. JSON is read whole
 * into a Map, its keys are renamed, and the Map is handed to the delegate; writing does the
 * reverse.
 */
package com.bribevex.base.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The models name most JSON keys on their fields (@field:Json), which Moshi's Kotlin adapter does
 * not read: this adapter renames those keys to the property names on the way in, and back on the
 * way out, around the Kotlin adapter.
 */
class FieldJsonNameAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val rawType = Types.getRawType(type)
        // Interfaces, enums and classes whose names start with "java" are left to Moshi's other
        // factories.
        if (rawType.isInterface || rawType.isEnum || rawType.name.startsWith("java")) return null
        // declaredFields covers only the class itself, so @Json names on a superclass's fields are
        // not renamed.
        val names = rawType.declaredFields.mapNotNull { field ->
            field.getAnnotation(Json::class.java)?.let { it.name to field.name }
        }.toMap()
        if (names.isEmpty()) return null
        // Reverse lookup for writing: "ad_data" to "adData" becomes "adData" to "ad_data".
        val fieldNames = names.entries.associate { it.value to it.key }
        val delegate = moshi.nextAdapter<Any>(this, type, annotations)
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                // Any non-object JSON value, including null, reads as null instead of throwing.
                val value = reader.readJsonValue() as? Map<*, *> ?: return null
                return delegate.fromJsonValue(value.mapKeys { names[it.key] ?: it.key })
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                val map = delegate.toJsonValue(value) as? Map<*, *>
                writer.jsonValue(map?.mapKeys { fieldNames[it.key] ?: it.key })
            }
        }
    }
}
