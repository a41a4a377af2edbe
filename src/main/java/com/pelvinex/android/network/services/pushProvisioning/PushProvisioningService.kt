package com.pelvinex.android.network.services.pushProvisioning

import com.pelvinex.android.vdca.app.network.AppIdentity
import javax.inject.Inject

/**
 * Implementation of push provisioning service.
 */
class PushProvisioningService @Inject constructor(private val pushApi: IPushProvisioningAPI,
                                                  private val authProvider: AppIdentity)
