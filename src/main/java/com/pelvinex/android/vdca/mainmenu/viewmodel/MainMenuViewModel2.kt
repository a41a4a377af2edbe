package com.pelvinex.android.vdca.mainmenu.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.SingleLiveEvent
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Main menu page model: re-reads the page card's balance from the cache on a refresh and tells
 * the page when it changed and when the refresh has ended.
 */
class MainMenuViewModel2 @Inject constructor() : ViewModel() {

    private val progressEvent = SingleLiveEvent<Boolean>()

    private val refreshedEvent = SingleLiveEvent<Boolean>()

    /** The card of the page. */
    var cardId: String? = null

    /** True when the card's balance was refreshed. */
    fun getRefreshedEvent(): LiveData<Boolean> = refreshedEvent

    fun onRefresh() {
        val id = cardId ?: return
        progressEvent.value = true
        viewModelScope.launch { PaymentRefreshContinuation(id, this@MainMenuViewModel2).invoke(this) }
    }

    companion object {
        private val TAG = MainMenuViewModel2::class.java.simpleName

        @JvmStatic
        fun getTag(viewModel: MainMenuViewModel2): String = TAG

        @JvmStatic
        fun getProgressEvent(viewModel: MainMenuViewModel2): SingleLiveEvent<Boolean> = viewModel.progressEvent

        /** The page model's balance-refreshed event. */
        @JvmStatic
        fun accessMember(args: Array<Any?>, first: Int, second: Int, third: Int): Any =
            (args[0] as MainMenuViewModel2).refreshedEvent
    }
}
