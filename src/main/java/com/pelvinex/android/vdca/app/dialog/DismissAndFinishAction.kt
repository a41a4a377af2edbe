/*
 * Click action that reports the provisioning type to the held target and then closes the activity.
 */
package com.pelvinex.android.vdca.app.dialog

import android.app.Activity
import com.pelvinex.android.vdca.app.reflect.TargetHolder
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType

class DismissAndFinishAction(
    private val provisionType: ProvisionType,
    private val activity: Activity,
) : (() -> Unit) {

    override fun invoke() = dismissAndFinish()

    private fun dismissAndFinish() {
        // Skipped when no target is held; finish still runs afterwards.
        TargetHolder.getTarget()?.onOpened(provisionType)
        activity.finish()
    }
}
