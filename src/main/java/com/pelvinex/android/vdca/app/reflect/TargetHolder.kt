/*
 * A single process-wide PushProvisioningCallback slot: setTarget replaces it, and getTarget
 * returns null until it is set.
 */
package com.pelvinex.android.vdca.app.reflect

object TargetHolder {
    private var target: PushProvisioningCallback? = null

    fun getTarget(): PushProvisioningCallback? = target

    fun setTarget(target: PushProvisioningCallback) {
        this.target = target
    }
}
