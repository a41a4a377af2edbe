/*
 * Keeps one process-wide Context, stored by initialize or setContext and read back through
 * getContext.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.annotation.SuppressLint
import android.content.Context

internal object InAppContextHolder {
    @SuppressLint("StaticFieldLeak")
    private lateinit var context: Context

    /**
     * Throws UninitializedPropertyAccessException if called before any context has been stored.
     */
    fun getContext(): Context {
        return this.context
    }

    fun setContext(context: Context) {
        InAppContextHolder.context = context
    }

    fun initialize(context: Context) {
        setContext(context)
    }
}
