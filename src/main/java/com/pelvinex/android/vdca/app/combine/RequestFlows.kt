package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow

/** The state holder of one request of a screen: the [LceFlow] of its result. */
typealias RequestStateFlow<T> = LceFlow<T>

/** Starting states of a request. */
object RequestState {
    /** Nothing requested yet. */
    fun <T> idle(): LceState<T> = LceState.initial()
}

/** Whether the request is running. */
fun LceFlow<*>.loading(): Flow<Boolean> = valueFlow()

/** The request steps in call form: each one is the [LceFlow] step of the same meaning. */
object RequestFlows {
    fun <T> stateFlow(initial: LceState<T>): RequestStateFlow<T> = resultFlow(initial)

    fun <T> request(block: suspend () -> T): Flow<LceState<T>> = resultFlow(block)

    fun <T> trackIn(flow: Flow<LceState<T>>, holder: RequestStateFlow<T>): Flow<LceState<T>> = flow.trackIn(holder)

    fun <T> mapFailure(flow: Flow<LceState<T>>, mapper: suspend (Throwable) -> Throwable?): Flow<LceState<T>> =
        flow.mapFailure(mapper)

    fun <T> onSuccess(flow: Flow<LceState<T>>, action: suspend (T) -> Unit): Flow<LceState<T>> = flow.onEachValue(action)

    fun <T> onFailure(flow: Flow<LceState<T>>, action: suspend (Throwable) -> Unit): Flow<LceState<T>> =
        flow.onEachError(action)
}

/** [trackIn] in call form: mirrors each state of [flow] into [tracker]. */
fun <T> trackLoading(flow: Flow<LceState<T>>, tracker: LceFlow<T>): Flow<LceState<T>> = flow.trackIn(tracker)

/** [onEachValue] in call form. */
fun <T> onEachResult(flow: Flow<LceState<T>>, action: suspend (T) -> Unit): Flow<LceState<T>> = flow.onEachValue(action)

/** [onEachError] in call form. */
fun <T> onFailure(flow: Flow<LceState<T>>, action: suspend (Throwable) -> Unit): Flow<LceState<T>> = flow.onEachError(action)
