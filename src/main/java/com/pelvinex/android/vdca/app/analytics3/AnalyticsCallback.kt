/*
 * Receives an event's name and label, then either a typed result or an error.
 */
package com.pelvinex.android.vdca.app.analytics3

interface AnalyticsCallback<in E> {
    fun onEvent(name: String, label: String)
    fun onResult(result: E)
    fun onError(throwable: Throwable)
}
