package com.pelvinex.android.vdca.app.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * What the merchant list screen shows: the raw merchants of the chosen merchant, whether their rows carry the
 * merchant label, and the stop flag the screen follows (it leaves the list once a stop is under way).
 */
class PaymentListUiState(merchants: List<VCFRawMerchant>, showMerchantLabel: Boolean) {
    private val merchantList = MutableLiveData(merchants)
    private val stoppingFlow = MutableStateFlow(false)

    val stopping: StateFlow<Boolean> get() = stoppingFlow
    val showMerchantLabel: State<Boolean> = mutableStateOf(showMerchantLabel)

    fun getMerchants(): LiveData<List<VCFRawMerchant>> = merchantList

    fun setStopping(stopping: Boolean) {
        stoppingFlow.value = stopping
    }
}
