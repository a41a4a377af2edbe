package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.CompletableDeferred

/**
 * A result that a launched feature completes (or cancels) once, and its caller awaits.
 */
class ResultDeferred<T> private constructor(
    private val deferred: CompletableDeferred<T>,
) : CompletableDeferred<T> by deferred {
    constructor() : this(CompletableDeferred())
}
