/*
 * Declares an ApiRequestConfig subclass with no members of its own, passing the service context
 * and HTTP configuration straight through.
 */
package com.pelvinex.android.vdca.app.events2

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

internal class DefaultEventFetcher constructor(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration)
