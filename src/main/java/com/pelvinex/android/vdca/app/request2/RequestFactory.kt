/*
 * Holds the shared ServiceContext and HttpConfiguration and builds one request object per
 * CardDetailsAction; setDependencies must run before createRequest, since reading an unset
 * lateinit property throws UninitializedPropertyAccessException.
 */
package com.pelvinex.android.vdca.app.request2

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

object RequestFactory {
    lateinit var config : ServiceContext
        private set
    lateinit var handler : HttpConfiguration
        private set

    fun setDependencies(config: ServiceContext, handler: HttpConfiguration){
        this.config = config
        this.handler = handler
    }

    fun createRequest(action: CardDetailsAction) : ApiRequestConfig {
        // With no else branch, this when expression must cover every CardDetailsAction.
        return when(action){
            CardDetailsAction.GET_USER_PROFILE -> UserProfileRequest(config, handler)
            CardDetailsAction.GET_CARD_DETAILS -> CardDetailsRequest2(config, handler)
        }

    }
}
