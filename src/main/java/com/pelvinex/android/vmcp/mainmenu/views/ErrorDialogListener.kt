package com.pelvinex.android.vmcp.mainmenu.views

import com.pelvinex.android.vmcp.views.DialogFactory

/**
 * [DialogFactory.DialogListener] for the VIVA API error dialog that ignores both dialog events.
 */
internal class ErrorDialogListener : DialogFactory.DialogListener {
    /**
     * Both callbacks do nothing, so taps on either button trigger no further action.
     */
    override fun onPositiveClick() {
        // No-op
    }

    override fun onNegativeClick() {
        // No-op
    }
}
