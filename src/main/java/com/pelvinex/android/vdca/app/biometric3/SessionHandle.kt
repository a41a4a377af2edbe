/*
 * Contract for a session object that reports its state and can be reset, toggled active and
 * closed.
 */
package com.pelvinex.android.vdca.app.biometric3

interface SessionHandle {
    fun getConfig(): Boolean
    fun getSession(): EnrollmentState
    fun reset()
    fun setActive(active: Boolean)
    fun close()
}
