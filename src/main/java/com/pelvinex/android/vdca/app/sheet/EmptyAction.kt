package com.pelvinex.android.vdca.app.sheet

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

object EmptyAction : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke(): Unit = emptyAction()

    fun emptyAction(): Unit {}
}
