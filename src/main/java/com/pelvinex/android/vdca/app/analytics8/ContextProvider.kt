/*
 * Supplies an Android Context on demand to the transports that need one.
 */
package com.pelvinex.android.vdca.app.analytics8

import android.content.Context

interface ContextProvider {
    fun provideContext() : Context
}
