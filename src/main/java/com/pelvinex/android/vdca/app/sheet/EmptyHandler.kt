/*
 * Singleton Function0 whose invoke delegates to emptyAction, an empty body.
 */
package com.pelvinex.android.vdca.app.sheet

import kotlin.jvm.functions.Function0

object EmptyHandler : Function0<Unit> {
    override fun invoke(): Unit = emptyAction()

    fun emptyAction(): Unit {}
}
