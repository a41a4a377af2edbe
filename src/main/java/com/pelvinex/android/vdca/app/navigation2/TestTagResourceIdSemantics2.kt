package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Exposes the test tags of this node and its descendants as resource IDs.
 */
private fun TestTagResourceIdSemantics2.applyTestTagsAsResourceId(receiver: SemanticsPropertyReceiver) {
    with(receiver) {
        testTagsAsResourceId = true
    }
}

/**
 * Holds no state. The private constructor makes instance the only object, so every node applying
 * this block shares it.
 */
internal class TestTagResourceIdSemantics2 private constructor() : (SemanticsPropertyReceiver) -> Unit {
    companion object {
        val instance = TestTagResourceIdSemantics2()
    }

    override fun invoke(p1: SemanticsPropertyReceiver) = applyTestTagsAsResourceId(p1)
}
