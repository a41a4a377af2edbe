package com.pelvinex.android.vdca.app.config

import android.content.Context
import android.content.pm.PackageInfo
import com.pelvinex.android.vdca.app.analytics5.EventUploader
import com.pelvinex.android.vdca.app.analytics5.ParamDecryptor
import com.pelvinex.android.vdca.app.analytics5.PassthroughMapper
import com.pelvinex.android.vdca.app.appinfo.getAppLabel
import com.pelvinex.android.vdca.app.appinfo.getInstallerPackageName
import com.pelvinex.android.vdca.app.appinfo.getPackageInfo
import com.pelvinex.android.vdca.app.crypto4.StringDecryptors
import com.pelvinex.android.vdca.app.batch.EventKeys
import com.pelvinex.android.vdca.app.batch.TrackingContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.lookup2.ConfigLookup
import com.pelvinex.android.vdca.app.store3.AnalyticsStorage
import com.pelvinex.android.vdca.app.store3.CrashlyticsStorage
import com.pelvinex.android.vdca.app.tracking2.EventTracker

/**
 * Central dispatcher that holds shared values and orchestrates event uploads.
 */
object ReportDispatcher {

    /** Shared values. */
    val sharedValues: Map<String, Any> = mutableMapOf()

    /** Values stored through [putCustomValue]. */
    val customValues: MutableMap<String, Any> = mutableMapOf()

    /**
     * Hands the crash and analytics mappers with their storages to [EventUploader], together
     * with the tracking context, the data source and the app metadata.
     */
    suspend fun sendReport(
        context: Context,
        configuration: HttpConfiguration,
        params: NetworkConfig,
    ) {
        val applicationContext = context.applicationContext
        val event = createEvent(configuration, params)

        EventUploader.process(linkedMapOf(
            EventKey.CRASHLYTICS to (ParamDecryptor() to CrashlyticsStorage(context, params)),
            EventKey.ANALYTICS to (PassthroughMapper() to AnalyticsStorage(context, params))
        ), event, StringDecryptors.Decryptor.createSource(applicationContext), buildAppInfo(applicationContext))
    }

    /**
     * Resolves the configuration for the dispatcher of [params] and wraps it together with
     * [configuration] and [params] in a [TrackingContext].
     */
    private fun createEvent(
        configuration: HttpConfiguration,
        params: NetworkConfig,
    ): TrackingContext {
        val endpointConfig = ConfigLookup.resolve(params.dispatcher)
        return TrackingContext(session = endpointConfig, settings = configuration, source = params)
    }

    /**
     * Reads package metadata such as label, version, package name and installer into a new
     * [EventKeys] instance.
     */
    private fun buildAppInfo(context: Context): EventKeys {
        val packageInfo: PackageInfo? = getPackageInfo(context)
        val packageName = getInstallerPackageName(context, packageInfo)

        return EventKeys(category = getAppLabel(context),
            action = packageInfo?.versionName
                ?: "",
            label = packageInfo
                ?.packageName,
            value = packageName
                ?: "")
    }

    /** Creates an [EventSink] backed by [EventTracker] for the given name. */
    fun createLogger(loggerName: String?): EventSink = EventTracker(loggerName)

    /** Stores a custom value under [key]. */
    fun putCustomValue(
        key: String,
        value: Any,
    ) {
        customValues[key] = value
    }
}
