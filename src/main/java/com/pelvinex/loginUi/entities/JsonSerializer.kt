/*
 * Converts objects to and from JSON, taking the target class explicitly when decoding.
 */
package com.pelvinex.loginUi.entities

/** Json Serializer.*/
interface JsonSerializer {
    fun <T> fromJson(json: String, clazz: Class<T>): T

    fun <T> toJson(data: T): String
}
