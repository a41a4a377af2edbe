package com.pelvinex.android.vdca.app.sheet

internal object EmptyAction : () -> Unit { override fun invoke() = Unit }
