/*
 * Keeps one shared Lifecycle2 in a static field; getSession returns null before setSession runs.
 */
package com.pelvinex.android.vdca.app.store

/**
 * Guarda la instancia de Lifecycle2.
 */
object SessionHolder {

    @JvmField
    var session: Lifecycle2? = null

    fun setSession(value: Lifecycle2) {
        session = value
    }

    fun getSession(): Lifecycle2? = session

}
