/*
 * Supplies a device label: Build.MANUFACTURER and Build.MODEL joined by one space.
 */
package com.pelvinex.android.vdca.app.errorstore

object DeviceModelSupplier : () -> String {

    override fun invoke(): String = getDeviceName()

    fun getDeviceName(): String = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL

}
