/*
 * A single shared semantics block that turns on testTagsAsResourceId for any receiver it is
 * applied to, so test tags in that subtree are exposed as resource ids.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

import kotlin.jvm.internal.Lambda

@OptIn(ExperimentalComposeUiApi::class)
internal object TestTagsSetter : Lambda<Unit>(1), Function1<SemanticsPropertyReceiver, Unit> {
    fun SemanticsPropertyReceiver.applyTestTags() {
        testTagsAsResourceId = true
    }

    override fun invoke(p1: SemanticsPropertyReceiver) {
        p1.applyTestTags()
    }
}
