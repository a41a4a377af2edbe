package com.pelvinex.android.vdca.app.format2

import com.pelvinex.android.vdca.app.events.TermsAndConditionsProperty
import com.pelvinex.android.vdca.app.locale.SupportedLocale2
import com.pelvinex.android.vdca.app.payload5.SupportedProperty
import com.pelvinex.android.vdca.app.stepup2.TncDataConverter
import com.pelvinex.mobileEnablement.visaInAppStepUp.TNCInfo
import java.util.Locale

/**
 * Builds the terms-and-conditions info of a step-up request from the request's card-group locale and
 * its property list, through [TncDataConverter] (which reads the values per property name and falls
 * back to the app-level values).
 */
object TncInfoLoader {

    /** args = [this loader, Locale?, List<TermsAndConditionsProperty>]; returns the [TNCInfo]. */
    @JvmStatic
    fun buildTncInfo(args: Array<Any?>, n: Int, n2: Int, n3: Int): Any? {
        val locale = args[1] as Locale?
        @Suppress("UNCHECKED_CAST")
        val properties = args[2] as List<TermsAndConditionsProperty>
        val locales = locale?.let { listOf(SupportedLocale2(it.toString(), it.language, it.country, null)) }
        return TncDataConverter.toTncInfo(
            locales,
            properties.map { SupportedProperty(it.propertyTypeName, it.propertyTypeValue) }
        )
    }
}
