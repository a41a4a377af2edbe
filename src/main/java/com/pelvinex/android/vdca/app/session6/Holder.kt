/*
 * Keeps one process-wide ActiveSession, null until setSession is first called.
 */
package com.pelvinex.android.vdca.app.session6

object Holder {
    private var value: ActiveSession? = null

    fun getSession(): ActiveSession? = value

    fun setSession(session: ActiveSession) {
        value = session
    }
}
