package com.pelvinex.android.vdca.app.repository

import android.content.Context
import com.pelvinex.android.vdca.app.analytics8.EventSink2
import com.pelvinex.android.vdca.app.events3.Event
import com.pelvinex.android.vdca.app.feature.FeatureController
import com.pelvinex.android.vdca.app.feature.FeatureRegistry
import com.pelvinex.android.vdca.app.feature3.FeatureResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.mobileEnablement.cardactivationfeature.CardActivationMessages
import com.pelvinex.mobileEnablement.cardactivationfeature.CardDataSource
import com.pelvinex.mobileEnablement.cardactivationfeature.CardItemMapper
import com.pelvinex.mobileEnablement.uiBase.LocaleUtils

/**
 * Gives the card-activation screens access to the attached card activation feature: its texts, field
 * validators, settings, analytics and completion. The feature attaches itself when it is created; once it
 * is no longer registered (destroyed) the lookups find nothing.
 */
object CardActivationFeatureBridge {

    /** What the attached feature shares with its screens. */
    private class Attached(
        val controller: FeatureController,
        val appContext: Context,
        val errorTransformer: com.pelvinex.android.vdca.app.text.StringTransformer,
        val isPinManagementEnabled: Boolean,
        val isPreLogin: Boolean,
        val eventSink: EventSink2,
    )

    @Volatile
    private var attached: Attached? = null

    @JvmStatic
    fun attach(
        controller: FeatureController,
        appContext: Context,
        errorTransformer: com.pelvinex.android.vdca.app.text.StringTransformer,
        isPinManagementEnabled: Boolean,
        isPreLogin: Boolean,
        eventSink: EventSink2,
    ) {
        attached = Attached(controller, appContext, errorTransformer, isPinManagementEnabled, isPreLogin, eventSink)
    }

    @JvmStatic
    fun from(context: Context): Context = LocaleUtils.createLocalizedContext(context)

    private fun feature(): Attached? =
        attached?.takeIf { FeatureRegistry.handlers[it.controller.featureName] === it.controller }

    /** Texts and form fields of the feature, read in the feature's context. */
    @JvmStatic
    fun getFeatureResource(): CardDataSource? =
        feature()?.let { CardActivationMessages(it.appContext, it.errorTransformer) }

    /** Validators of the form field [fieldKey]; none when the field is unknown. */
    @JvmStatic
    fun getFeatureList(fieldKey: String): List<StringTransformer> =
        getFeatureResource()?.getFormField(fieldKey)?.let { CardItemMapper.mapItems(it) } ?: emptyList()

    /** Validators of the form field [fieldKey] in a list the caller may extend. */
    @JvmStatic
    fun getItemMappings(fieldKey: String): MutableList<StringTransformer> = getFeatureList(fieldKey).toMutableList()

    @JvmStatic
    fun isFeatureEnabled(): Boolean = feature()?.isPinManagementEnabled ?: false

    @JvmStatic
    fun isPreLoginActive(): Boolean = feature()?.isPreLogin ?: false

    /** Message shown for a failed call: the server's reason as the feature translates it. */
    @JvmStatic
    fun errorMessage(error: HttpResult?): String {
        val reason = (error as? HttpResult.Failure)?.message ?: ""
        return feature()?.errorTransformer?.transform(reason) ?: reason
    }

    @JvmStatic
    fun getFeatureString(error: HttpResult?): String = errorMessage(error)

    @JvmStatic
    fun toFeatureString(error: HttpResult?): String = errorMessage(error)

    /** Reports the end of the flow to the feature. */
    @JvmStatic
    fun notifyFeatureCompleteWithDefaults(result: FeatureResult) {
        feature()?.controller?.notifyFeatureComplete(result)
    }

    @JvmStatic
    fun trackFeatureEventWithDefaults(result: FeatureResult) = notifyFeatureCompleteWithDefaults(result)

    /** Sends an analytics event of [category] named [action] through the feature's event sink. */
    @JvmStatic
    fun trackFeatureEvent(category: String, action: String, label: String, value: String? = null) {
        val params = HashMap<String, Any>()
        params["label"] = label
        if (value != null) params["value"] = value
        val feature = feature() ?: return
        feature.eventSink.submit(Event(action, params, category, feature.controller.featureName))
    }

    @JvmStatic
    fun trackFeatureAction(screen: String, action: String, label: String) = trackFeatureEvent(screen, action, label)

    @JvmStatic
    fun trackError(screen: String, message: String, action: String, label: String) =
        trackFeatureEvent(screen, action, label, message)

    /**
     * Sends an event given as packed arguments: category, action, label, value (index 3, left to its
     * default when bit 8 of [defaults] is set).
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, id: Int, check: Int, defaults: Int) {
        val value = if (defaults and 8 != 0) null else args[3] as String?
        trackFeatureEvent(args[0] as String, args[1] as String, args[2] as String, value)
    }
}
