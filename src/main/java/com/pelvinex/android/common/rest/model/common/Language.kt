package com.pelvinex.android.common.rest.model.common

/** A language the server's texts can be asked in; [value] is its code in the requests. */
enum class Language(private val code: String) {
    English("en");

    fun value(): String = code
}
