/*
 * Wraps one shared, replaceable Gson instance for parsing and serialising, and adds a sorted form
 * that passes a value through a TreeMap so its top-level keys come out in natural order.
 */
package com.pelvinex.android.vdca.app.config3

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.TreeMap

public object GsonHelper {

    @JvmField
    public var gson: Gson = Gson()

    public fun <TargetType> fromJson (json: String, type: Type): TargetType
        = gson.fromJson<TargetType>(json, type)

    public fun <TargetType> fromJson (json: String, classToInstantiate: Class<TargetType>): TargetType
        = gson.fromJson<TargetType>(json, classToInstantiate)

    public fun toJson (value: Any): String
        = gson.toJson(value)

    /**
     * Serialises, parses the text back as a TreeMap and serialises again, so the value must
     * serialise to a JSON object.
     */
    public fun toSortedJson (value: Any): String =
        gson.toJson(
            gson.fromJson(gson.toJson(value), TreeMap::class.java))

    public fun toStringMap (value: Any) : Map<String, String> {
        // Reuses the sorted text, so the map's entries come from the value's top-level fields.
        return gson.fromJson(toSortedJson(value), StringMapType().type)
    }

    class StringMapType: TypeToken<Map<String, String>>()

}
