/*
 * Dismiss action that pushes a toggle item into a value sink resolved from SessionConfig, runs the
 * caller's onDismiss, and then sets a MutableStateFlow obtained from
 * PurchaseDetailViewModel.lookup for this owner to null.
 */
package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.android.vdca.app.analytics6.SessionConfig
import com.pelvinex.android.vdca.app.analytics6.TextDecoder
import com.pelvinex.android.vdca.app.analytics6.ValueSink
import com.pelvinex.android.vdca.app.info.DisplayItem
import kotlinx.coroutines.flow.MutableStateFlow

internal class DismissLambda(
    private val onDismiss: () -> Unit,
    private val owner: PurchaseDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        val sinkArgs = arrayOfNulls<Any>(1)
        sinkArgs[0] = TextDecoder
        (SessionConfig.resolveStore(sinkArgs, 554130, -554130, System.identityHashCode(TextDecoder)) as ValueSink<DisplayItem>)
            .accept(DisplayItem.ToggleItem)
        onDismiss()
        val stateArgs = arrayOfNulls<Any>(1)
        stateArgs[0] = owner
        @Suppress("UNCHECKED_CAST")
        val state = PurchaseDetailViewModel.lookup(
            stateArgs,
            -256533784,
            256533784,
            System.identityHashCode(owner),
        ) as MutableStateFlow<Any?>
        // The state is cleared last, so onDismiss still runs while the flow holds its previous
        // value.
        state.value = null
    }
}
