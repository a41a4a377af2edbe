/*
 * Returns the wall-clock time in milliseconds from System.currentTimeMillis.
 */
package com.pelvinex.android.vdca.app.errorstore

object CurrentTimeSupplier : () -> Long {

    override fun invoke(): Long = getCurrentTime()

    fun getCurrentTime(): Long = System.currentTimeMillis()

}
