/*
 * Base for pay-in-store fragments. On resume it shows the PayInStoreBaseActivity's action bar when
 * isReady() is true, and otherwise hides it and then calls resetState(). The defaults (ready, not
 * intercepting) implement PayInStoreBaseActivity.FragmentBackHandler, so subclasses override them
 * to change what onResume does and what they report to the host.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import androidx.fragment.app.Fragment
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage

open class PayInStoreBaseFragment : Fragment(), PayInStoreBaseActivity.FragmentBackHandler {

    /**
     * Returning true means the base fragment always shows the action bar on resume.
     */
    override fun isReady(): Boolean {
        return true
    }

    override fun shouldIntercept(): Boolean {
        return false
    }

    // Hook for subclasses, called after the action bar has been hidden.
    open fun resetState() {
    }

    /**
     * The unchecked cast throws if the host is not a PayInStoreBaseActivity, unlike onResume,
     * which checks first; the duration is passed on as given, -1L by default.
     */
    fun showStatusMessage(statusMessage: StatusMessage,
                          message: String,
                          duration: Long = -1L) {
        (activity as PayInStoreBaseActivity).showGlobalStatusMessage(statusMessage, message, duration)
    }

    override fun onResume() {
        super.onResume()
        // Other hosts are left alone: no action bar change and no resetState call.
        if (activity is PayInStoreBaseActivity) {
            if (isReady()) {
                val actionBar = (activity as PayInStoreBaseActivity?)!!.supportActionBar
                actionBar?.show()
            } else {
                val actionBar = (activity as PayInStoreBaseActivity?)!!.supportActionBar
                actionBar?.hide()

                resetState()
            }
        }
    }

    companion object
}
