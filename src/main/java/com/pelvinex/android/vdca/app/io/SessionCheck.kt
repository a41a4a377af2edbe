/*
 * Contract for a suspending check of whether the current session is valid.
 */
package com.pelvinex.android.vdca.app.io

interface SessionCheck {
    suspend fun isSessionValid(): Boolean
}
