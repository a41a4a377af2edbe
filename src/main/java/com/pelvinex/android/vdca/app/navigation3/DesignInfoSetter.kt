/*
 * Assigns the held ConstraintLayout Measurer as the designInfoProvider semantics property on
 * whichever SemanticsPropertyReceiver it is invoked with, so it can be passed wherever a
 * one-argument semantics block is expected.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

import kotlin.jvm.internal.Lambda

internal class DesignInfoSetter(private val measurer: Measurer) :
    Lambda<Unit>(1), Function1<SemanticsPropertyReceiver, Unit> {

    fun setDesignInfoProvider(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = measurer
    }

    override fun invoke(p1: SemanticsPropertyReceiver) {
        setDesignInfoProvider(p1)
    }
}
