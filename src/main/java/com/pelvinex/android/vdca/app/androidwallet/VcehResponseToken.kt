/*
 * Captures VcehProvisionResponse as a runtime generic type for parsing the provider response.
 */
package com.pelvinex.android.vdca.app.androidwallet

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels

class VcehResponseToken : TypeToken<PushProvisioningModels.VcehProvisionResponse>()
