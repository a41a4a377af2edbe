package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.FlowCollector

// (Named apart from the ErrorReporter interface of this package.) Maps each incoming error to an ErrorState, or to null when there is no error.
class ErrorStateReporter(
    private val collector: FlowCollector<ErrorState?>,
    private val errorMapper: (Throwable) -> StringValue,
    private val source: ScreenOperationsState,
) : FlowCollector<Throwable?> {

    override suspend fun emit(value: Throwable?) {
        collector.emit(
            value?.let {
                val message = errorMapper(it)
                ErrorState(
                    errorMessage = message,
                    onShown = ResolveErrorAction(source)
                )
            }
        )
    }
}
