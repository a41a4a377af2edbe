/*
 * Backs JsonSerializer with a supplied Gson instance, passing every call straight through.
 */
package com.pelvinex.loginUi.entities

import com.google.gson.Gson

class GsonSerializerImpl(private val gson: Gson) : JsonSerializer {
    override fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

    override fun <T> toJson(data: T): String = gson.toJson(data)
}
