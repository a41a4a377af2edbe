package com.pelvinex.mobileenablement.tlcmpprovisioning.initializer

import android.content.Context
import androidx.startup.Initializer
import com.pelvinex.android.vdca.app.store2.StoreFacade
import com.pelvinex.android.vdca.app.tokens.TokenManager

class TLCMProvisioningInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        StoreFacade.store(TokenManager())
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return ArrayList()
    }
}
