/*
 * Registers a TlcmLauncher with StoreFacade when androidx.startup runs this initializer; listing
 * TLCMProvisioningInitializer as a dependency makes App Startup create that one first.
 */
package com.pelvinex.mobileenablement.tlcmplugfeatureui.initializer

import android.content.Context
import androidx.startup.Initializer
import com.pelvinex.android.vdca.app.store2.StoreFacade
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileenablement.tlcmplugfeatureui.TlcmLauncher
import com.pelvinex.mobileenablement.tlcmpprovisioning.initializer.TLCMProvisioningInitializer

class TLCMFeatureInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        val launcher = TlcmLauncher()
        // An empty launcher name falls back to the tlcm_feature_name string resource as the key.
        StoreFacade.store(launcher, launcher.getName().ifEmpty { context.getString(R.string.tlcm_feature_name) })
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return arrayListOf(TLCMProvisioningInitializer::class.java)
    }
}
