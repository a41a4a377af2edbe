/*
 * Request configuration for the eligibility check that adds nothing of its own. It only passes its
 * service context and HTTP configuration to ApiRequestConfig, and it is marked deprecated.
 */
package com.pelvinex.android.vdca.app.androidwallet

import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

@Deprecated("This end point is deprecated with Pro SDK 3.0, " +
        "The eligibility check is now performed at back end as part of GetAndroidWalletsService")
class EligibilityCheckRequest(serviceContext : ServiceContext, httpConfiguration : HttpConfiguration) :
        ApiRequestConfig(serviceContext, httpConfiguration)
