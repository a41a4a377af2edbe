/*
 * Adapts buildCard to a two-argument Compose lambda. invoke forwards to Content, which derives the
 * changed flags from the captured state with the force bit set, then runs a composable block that
 * calls buildCard with the captured context, view model, details and modifier.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.navigation3

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails
import kotlin.jvm.internal.Lambda

internal class ContentWrapperLambda internal constructor(
    private val context: Context,
    private val navState: PaymentViewModel,
    private val details: MerchantTransactionDetails,
    private val modifier: Modifier,
    private val state: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        Content(composer, changed)
    }

    fun Content(composer: Composer, changed: Int) {
        val args = arrayOfNulls<Any>(6)
        args[0] = context
        args[1] = navState
        args[2] = details
        args[3] = modifier
        args[4] = composer
        // The or with 1 sets bit 0, the force flag, so a state of 6 becomes 7 before
        // updateChangedFlags adjusts it for the inner call.
        val changedFlags = updateChangedFlags(state or 1)
        args[5] = changedFlags
        (@Composable { buildCard(context, navState, details, modifier) } as (Composer, Int) -> Unit)(composer, changedFlags)
    }
}
