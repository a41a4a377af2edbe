package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import android.content.Context

/** This context with the app's chosen locale applied (see [LocaleContextHelper.createLocalizedContext]). */
fun Context.localizedContext(prefixName: String): Context =
    LocaleContextHelper.createLocalizedContext(this, prefixName)
