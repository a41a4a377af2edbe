/*
 * Holds an activity and a provisioning type so a composable can show the provisioning screen for
 * them through ActivityResultHelper.
 */
package com.pelvinex.android.vdca.app.dialog

import android.app.Activity
import androidx.compose.runtime.Composable
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType

class ProvisioningContent(
    private val activity: Activity,
    private val request: ProvisionType,
) {
    @Composable
    fun Content() = ActivityResultHelper.showProvisioningScreen(activity, request)
}
