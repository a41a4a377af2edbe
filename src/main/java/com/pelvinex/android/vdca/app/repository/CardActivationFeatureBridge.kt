package com.pelvinex.android.vdca.app.repository

import android.content.Context
import com.pelvinex.mobileEnablement.uiBase.LocaleUtils

/**
 * Gives the card-activation feature its texts: resources are read in the device's current locale.
 */
object CardActivationFeatureBridge {

    @JvmStatic
    fun from(context: Context): Context = LocaleUtils.createLocalizedContext(context)
}
