package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider
import androidx.constraintlayout.compose.rememberConstraintLayoutMeasurePolicy
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.PausedPaymentInfo

internal class PausedPaymentContent internal constructor(
    private val paymentInfo: PausedPaymentInfo,
    private val paymentEntry: ItemModel
) {
    @Composable
    fun composeContent(scope: BoxWithConstraintsScope) {

        with(scope) {

            val info = paymentInfo
            val paymentDetails = paymentEntry

            val paymentOverviewTransition = remember { Measurer() }
            val constraintLayoutScope = remember { ConstraintLayoutScope() }
            val isLargeFontScaleMode = remember { mutableStateOf(false) }

            val (measurePolicy, helpers) = rememberConstraintLayoutMeasurePolicy(
                257,
                constraintLayoutScope,
                isLargeFontScaleMode,
                paymentOverviewTransition
            )

            @Suppress("DEPRECATION")
            MultiMeasureLayout(
                modifier = Modifier.semantics {
                    designInfoProvider = paymentOverviewTransition
                },
                content = {
                    // Re-measure when the helpers declared by the content change.
                    val previousHelpersHashCode = constraintLayoutScope.helpersHashCode
                    constraintLayoutScope.reset()
                    constraintLayoutScope.PausedPaymentLayout(info, paymentDetails)
                    if (constraintLayoutScope.helpersHashCode != previousHelpersHashCode) {
                        helpers()
                    }
                },
                measurePolicy = measurePolicy
            )

        }
    }
}
