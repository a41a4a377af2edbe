package com.pelvinex.android.vdca.directdepositinfo.view

import androidx.activity.OnBackPressedCallback

class BackPressCallback(private val isLoading: Boolean, private val fragment: DirectDepositInfoFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // While loading, back is only passed on once the fragment has been paused
        if (isLoading && !fragment.isPaused) return else {
            isEnabled = false
            fragment.activity?.onBackPressed()
        }
    }

}
