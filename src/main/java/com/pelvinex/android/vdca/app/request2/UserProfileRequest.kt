/*
 * Declares a request that adds nothing to ApiRequestConfig; all behavior comes from the base class
 * built with the shared context and handler.
 */
package com.pelvinex.android.vdca.app.request2

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

class UserProfileRequest(config: ServiceContext,
                         handler: HttpConfiguration) : ApiRequestConfig(config, handler) {
}
