/*
 * Registers a TokenManager with StoreFacade during androidx.startup initialization, and runs
 * before TLCMFeatureInitializer, which depends on it.
 */
package com.pelvinex.mobileenablement.tlcmpprovisioning.initializer

import android.content.Context
import androidx.startup.Initializer
import com.pelvinex.android.vdca.app.store2.StoreFacade
import com.pelvinex.android.vdca.app.tokens.TokenManager
import com.pelvinex.app.vbaagent.R

class TLCMProvisioningInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        val manager = TokenManager()
        // An empty manager name falls back to the tlcm_provisioning_name string resource.
        StoreFacade.store(manager, manager.getName().ifEmpty { context.getString(R.string.tlcm_provisioning_name) })
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        // An empty list means no other initializer has to run before this one.
        return ArrayList()
    }
}
