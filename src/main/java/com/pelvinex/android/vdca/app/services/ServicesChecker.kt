package com.pelvinex.android.vdca.app.services

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.pelvinex.mobileEnablement.module.inAppCore.InAppContextHolder

/** Availability of Google Play services on the device. */
sealed class ServicesStatus

object ServicesAvailable : ServicesStatus()

class ServicesUnavailable(val code: Int) : ServicesStatus()

object ServicesChecker {

    fun check(): ServicesStatus {
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(InAppContextHolder.getContext())
        return if (code == ConnectionResult.SUCCESS) ServicesAvailable else ServicesUnavailable(code)
    }
}
