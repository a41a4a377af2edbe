/*
 * A one-argument semantics block that sets the receiver's paneTitle to the string given at
 * construction each time it is invoked.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.paneTitle

import kotlin.jvm.internal.Lambda

internal class PaneTitleSetter(private val title: String) :
    Lambda<Unit>(1), Function1<SemanticsPropertyReceiver, Unit> {
    fun setPaneTitle(receiver: SemanticsPropertyReceiver) {
        receiver.paneTitle = title
    }

    override fun invoke(p1: SemanticsPropertyReceiver) {
        setPaneTitle(p1)
    }
}
