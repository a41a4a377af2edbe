package com.pelvinex.android.vdca.app.address

import android.app.Activity
import android.view.View
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.app.vbaagent.R

/**
 * Class handles button click and validates if network is available
 *
 * Results:
 *  - if network is available - click is forwarded to the delegate listener
 *  - if network is not available - a critical "network unavailable" message is shown
 */
class NetworkCheckClickListener(private val activity: Activity?, private val preClickAction: (() -> Unit)?,
                                private val delegate: View.OnClickListener) : View.OnClickListener {

    override fun onClick(v: View?) {
        v?.let {
            preClickAction?.invoke()
            if (AppUtils.isNetworkAvailable(v.context)) {
                delegate.onClick(v)
            } else {
                AlertUtils.showMessage(activity,
                        v.context.getString(R.string.error_network_unavailable_try_again),
                        AlertUtils.MessageType.CRITICAL, false)
            }
        }
    }

}
