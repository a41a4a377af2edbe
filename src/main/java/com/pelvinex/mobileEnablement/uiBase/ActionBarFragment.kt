package com.pelvinex.mobileEnablement.uiBase

import androidx.fragment.app.Fragment
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage

/**
 * A Fragment that works with the Activity's ActionBar.
 */
public open class ActionBarFragment : Fragment(), BaseActivity.BackPressHandler {

    override fun onResume() {
        super.onResume()
        if (activity is BaseActivity) {
            if (isBackInterceptEnabled()) {
                (activity as BaseActivity).getSupportActionBar()?.show()
            } else {
                (activity as BaseActivity).getSupportActionBar()?.hide()
            }
        }
    }

    /**
     * Decides in [onResume] whether the activity's action bar is shown (true) or hidden (false).
     */
    override fun isBackInterceptEnabled(): Boolean = true

    /**
     * Callback from the `BaseActivity` when the back key was pressed.
     */
    override fun consumeBackPress(): Boolean {
        return false
    }

    public fun showGlobalMessage(message: StatusMessage, stringResourceContent: String, duration: Long = -1) {
        (this.activity as BaseActivity).showGlobalStatusMessage(message, stringResourceContent, duration)
    }

    public fun showGlobalMessageResource(message: StatusMessage, messageStringResId: Int, duration: Long = -1) {
        (this.activity as BaseActivity).showGlobalStatusMessage(message, getString(messageStringResId), duration)
    }

    companion object
}
