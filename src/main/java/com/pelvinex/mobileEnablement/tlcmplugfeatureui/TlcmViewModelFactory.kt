/*
 * Supplies a CardStatusViewModel built from repository for any requested class. Because the cast
 * to T is unchecked, a mismatched request fails only where the caller uses the result.
 */
package com.pelvinex.mobileenablement.tlcmplugfeatureui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.tokencard.CardStatusViewModel
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType

class TlcmViewModelFactory(private val repository: ProvisionType) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CardStatusViewModel(
            repository
        ) as T
    }
}
