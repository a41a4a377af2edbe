/*
 * Base fragment that shows or hides the host's action bar on resume according to isBackEnabled,
 * dismisses all global status messages on pause, and forwards new ones to the host activity.
 */
package com.pelvinex.mepfeatureuibase

import androidx.fragment.app.Fragment
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageSeverity

open class GlobalStatusFragment : Fragment(), BaseMepFeatureActivity.BackNavigationHandler {
    override fun onResume() {
        super.onResume()
        // Other host activities are left untouched, so the action bar is only toggled inside
        // BaseMepFeatureActivity.
        if (activity is BaseMepFeatureActivity) {
            if (isBackEnabled()) {
                (activity as BaseMepFeatureActivity).supportActionBar?.show()
            } else (activity as BaseMepFeatureActivity).supportActionBar?.hide()
        }
    }

    override fun onPause() {
        super.onPause()
        hideStatusMessage()
    }

    protected open fun hideStatusMessage() {
        StatusMessageManager.dismissAll()
    }

    override fun isBackEnabled(): Boolean {
        return true
    }

    override fun consumeBackPress(): Boolean {
        return false
    }

    /**
     * Requires a BaseMepFeatureActivity host, because the activity is cast without a check.
     */
    fun showStatusMessage(
        severity: StatusMessageSeverity,
        text: String,
        duration: Long = -1
    ) {
        (activity as BaseMepFeatureActivity).showGlobalStatusMessage(severity, text, duration)
    }

    companion object
}
