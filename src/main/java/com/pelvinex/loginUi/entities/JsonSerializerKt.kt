package com.pelvinex.loginUi.entities

/** Inline extensions.*/
inline fun <reified T> JsonSerializer.fromJson(json: String): T = fromJson(json, T::class.java)
