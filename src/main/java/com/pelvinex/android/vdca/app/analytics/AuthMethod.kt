package com.pelvinex.android.vdca.app.analytics

/** How the signed-in user authenticated, as the push-provisioning analytics report it (sign-in type). */
enum class AuthMethod(private val value: String) {
    FINGERPRINT("fingerprint"),
    PASSWORD("password"),
    UNDEFINED("undefined");

    fun getValue(): String = value
}
