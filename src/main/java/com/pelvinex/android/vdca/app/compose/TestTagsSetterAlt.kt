package com.pelvinex.android.vdca.app.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Exposes test tags as resource ids for the node's semantics.
 */
object TestTagsSetterAlt {
    
    fun enableTestTags(receiver: SemanticsPropertyReceiver){
        receiver.testTagsAsResourceId = true
    }
}
