package com.pelvinex.enrollUi

import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.text.StringTransformer
import java.util.Locale

/**
 * What the enrolment feature needs from the app that starts it: the activity, the device profile,
 * the environment and HTTP settings, the analytics sink, the string translator, the locale and the
 * addresses of the legal texts.
 */
interface EnrollController {
    val activity: AppCompatActivity
    val state: DmsDeviceInfo?
    val isEnrolled: Boolean
    val viewModelFactory: ServiceContext
    val detailsProvider: EventListener2
    val navigationHandler: StringTransformer
    val resourceProvider: HttpConfiguration
    val termsConditions: String
    val privacyPolicy: String
    val disclosures: String
    val locale: Locale
}
