/*
 * Singleton Function0 whose invoke calls emptyAction, which does nothing.
 */
package com.pelvinex.android.vdca.app.sheet

import kotlin.jvm.functions.Function0

object EmptyAction : Function0<Unit> {
    override fun invoke(): Unit = emptyAction()

    fun emptyAction(): Unit {}
}
