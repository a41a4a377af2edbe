/*
 * Abstracts the main and IO dispatchers so callers can receive them without naming Dispatchers
 * directly.
 */
package com.pelvinex.android.vdca.app.dispatcher

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {

    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
}
