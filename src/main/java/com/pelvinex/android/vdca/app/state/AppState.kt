/*
 * Holds the app-wide configuration and services in one process-wide object. configure must run
 * before any lateinit property is read, or Kotlin throws UninitializedPropertyAccessException. The
 * two helper functions read the package manager through appContext and so depend on configure too.
 */
package com.pelvinex.android.vdca.app.state

import android.content.Context
import android.content.Intent
import android.nfc.cardemulation.HostApduService
import com.pelvinex.android.vdca.app.callback2.ResultCallback2
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.devicekeys.Dispatcher
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.payinstoreservice.interfaces.IDeviceProfiler
import com.pelvinex.payinstoreservice.model.BuildFlavorType

/**
 * Singleton object to hold app state and config
 */
object AppState {

    lateinit var envConfig: ServiceContext
    lateinit var serviceContext: HttpConfiguration
    lateinit var appContext: Context
    lateinit var clientId: String
    lateinit var sessionFactory: () -> Dispatcher
    lateinit var deviceProfiler: IDeviceProfiler
    /**
     * This can only be set through configure. It may stay null when no callback is given.
     */
    var appSettings: ResultCallback2? = null
        private set
    lateinit var appVersion: String
    lateinit var merchantId: String
    lateinit var buildFlavor: BuildFlavorType

    fun configure(
        envConfig: ServiceContext,
        serviceContext: HttpConfiguration,
        appContext: Context,
        appVersion: String,
        merchantId: String,
        clientId: String,
        buildFlavor: BuildFlavorType,
        sessionFactory: () -> Dispatcher,
        deviceProfiler: IDeviceProfiler,
        resultCallBack: ResultCallback2?
    ) {
        // Every lateinit property is assigned here, and calling configure again replaces all
        // values at once.
        this.appContext = appContext
        this.envConfig = envConfig
        this.serviceContext = serviceContext
        this.sessionFactory = sessionFactory
        this.appSettings = resultCallBack
        this.appVersion = appVersion
        this.merchantId = merchantId
        this.clientId = clientId
        this.deviceProfiler = deviceProfiler
        this.buildFlavor = buildFlavor
    }

    /** The app's label. */
    fun appName(): String = appContext.applicationInfo.loadLabel(appContext.packageManager).toString()

    /** Class name of this app's HCE payment service, the one to make the default payment service. */
    fun defaultPaymentServiceName(): String =
        appContext.packageManager.queryIntentServices(
            Intent(HostApduService.SERVICE_INTERFACE).setPackage(appContext.packageName), 0
        ).firstOrNull()?.serviceInfo?.name.orEmpty()
}
