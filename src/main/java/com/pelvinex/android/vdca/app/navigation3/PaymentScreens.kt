/*
 * Draws a pause or resume button for one transaction and reacts to the payment states that the
 * item model emits. The item model's state flow is gated on the lifecycle being at least STARTED
 * and collected into Compose state. Each recomposition matches the current state to log it, clear
 * the shared loading flag, or, for Pending and Initial, dispatch a new status to the view model
 * and then navigate. Which button is drawn is decided separately, from the view model's own
 * payment status rather than from the collected state.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.menu.StringTable
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.lookup.EncodedString.DecoderSix as app_help
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails

// Shows the pause or resume button for a transaction's payment and reacts to the
// payment state events (stop, resume and their failures).

@Composable
fun showPaymentControl(
    controller: NavController,
    itemModel: ItemModel,
    paymentViewModel: PaymentViewModel,
    details: MerchantTransactionDetails,
    modifier: Modifier,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Collects the payment states only while the lifecycle is at least STARTED
    val data = itemModel.paymentStateFlow()
    // Keyed on the flow and the lifecycle owner, so a new owner builds a new gated flow; below
    // STARTED, upstream collection stops and restarts when the lifecycle comes back.
    val data2 = remember(data, lifecycleOwner) {
        itemModel.paymentStateFlow().flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
    }
    // Starts as null, so until the first emission the state matches no branch and only the button
    // below is drawn.
    val paymentState = data2.collectAsState(initial = null)
    // Reads the current value of the collected state
    val currentState = unwrapPaymentState(arrayOf(paymentState)) as PaymentState?
    when (currentState) {
        is PaymentState.Dismissed -> {
            // One slot is enough: decryptString writes its result into index 0, which is cast to
            // String and interned before logging.
            val decoded = arrayOfNulls<Any>(1)
            decryptString(
                (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                AndroidCharacter.getMirror('0').code + 384,
                ExpandableListView.getPackedPositionType(0L) + 32,
                decoded
            )
            HttpLogger.log((decoded[0] as String).intern())
        }

        is PaymentState.VspInitializeFailure -> {
            // Reads the state again and casts it to the matched subtype so that its error field
            // can be reached.
            val failure = unwrapPaymentState(arrayOf(paymentState)) as PaymentState.VspInitializeFailure
            val error = failure.error
            val decoded = arrayOfNulls<Any>(1)
            decryptString(
                View.MeasureSpec.getMode(0).toChar(),
                Color.green(0) + 432,
                32 - View.MeasureSpec.getSize(0),
                decoded
            )
            HttpLogger.log((decoded[0] as String).intern())
        }

        is PaymentState.StopPaymentFailure -> {
            val failure = unwrapPaymentState(arrayOf(paymentState)) as PaymentState.StopPaymentFailure
            val error = failure.error
            // The loading flag belongs to the item model and is shared with whatever set it, so
            // every failure branch that stops the work clears it; the error is logged through its
            // string form.
            itemModel.loading().value = false
            HttpLogger.log("VSPS event stop failed received $error")
        }

        is PaymentState.ReactiveSubscriptionFailure -> {
            val failure = unwrapPaymentState(arrayOf(paymentState)) as PaymentState.ReactiveSubscriptionFailure
            val error = failure.error
            itemModel.loading().value = false
            HttpLogger.log("VSPS event reactive subscription failed received $error")
        }

        is PaymentState.Pending -> {
            val decoded = arrayOfNulls<Any>(1)
            decryptString(
                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                464 - TextUtils.getTrimmedLength(""),
                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 32,
                decoded
            )
            HttpLogger.log((decoded[0] as String).intern())
            // Keyed on the state value, so the block starts once when that state arrives and is
            // not restarted on each recomposition; only a state that is not equal cancels and
            // restarts it.
            LaunchedEffect(currentState) {
                // Pending asks the view model to move to STOPPED; the view model and status are
                // packed into an array and the three ints are passed through unchanged.
                PaymentViewModel.dispatch(
                    arrayOf(paymentViewModel, PaymentStatus.STOPPED),
                    11855428,
                    -11855426,
                    System.identityHashCode(paymentViewModel)
                )
                itemModel.loading().value = false
                // Navigation comes last, after the status dispatch and the loading reset have run
                // inside the same coroutine.
                controller.navigate(app_help.route())
            }
        }

        is PaymentState.Initial -> {
            // Only the sign of this reading is used: a positive value makes the offset 497 - 1 =
            // 496.
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val decoded = arrayOfNulls<Any>(1)
            // If the converted degrees are 0.0, the length is 0 + 49 = 49; a positive value would
            // give 50.
            decryptString(
                (46762 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                497 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 49,
                decoded
            )
            HttpLogger.log((decoded[0] as String).intern())
            LaunchedEffect(currentState) {
                // Initial dispatches ACTIVE, the mirror of Pending's STOPPED, and then takes the
                // same reset and navigate steps.
                PaymentViewModel.dispatch(
                    arrayOf(paymentViewModel, PaymentStatus.ACTIVE),
                    11855428,
                    -11855426,
                    System.identityHashCode(paymentViewModel)
                )
                itemModel.loading().value = false
                controller.navigate(app_help.route())
            }
        }

        else -> {}
    }

    // Reads the view model directly rather than the collected state, so the button reflects
    // whatever status the view model reports at this recomposition.
    if (paymentViewModel.getPaymentStatus() == PaymentStatus.ACTIVE) {
        val decoded = arrayOfNulls<Any>(1)
        // Must run before ButtonUi, because the test tag casts decoded[0] to String and a null
        // slot would throw.
        decryptString(
            (26867 - (android.os.Process.myTid() shr 22)).toChar(),
            545 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            19 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
            decoded
        )
        // The pause click calls pausePayment with the transaction details and then reports
        // ModeSecond to the decoder's state holder; the resume click below only calls
        // resumePayment.
        ButtonUi(
            // Attributes for the button
            state = ButtonUiState(
                enabled = true,
                label = StringValue(R.string.vcf_pause_payment_btn_text),
                contentDescription = StringValue(R.string.vcf_pause_payment_btn_text),
                onClick = {
                    itemModel.pausePayment(details)
                    LongKeyTextDecoder.getState().onResult(StringTable.ModeBase.ModeSecond)
                },
            ),

            // Styling for the button
            config = ButtonUiConfig(
                testTag = (decoded[0] as String).intern(),
                overflow = TextOverflow.Visible,
                buttonStyle = ButtonStyle.PRIMARY,
            ),
            modifier = modifier
        )
    } else {
        // With uptime positive, the length is 1 + 19 = 20, and a zero measure spec has mode 0,
        // giving an offset of 564.
        val uptimeMillis = SystemClock.uptimeMillis()
        val decoded = arrayOfNulls<Any>(1)
        decryptString(
            TextUtils.getCapsMode("", 0, 0).toChar(),
            View.MeasureSpec.getMode(0) + 564,
            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 19,
            decoded
        )
        ButtonUi(
            // Attributes for the button
            state = ButtonUiState(
                enabled = true,
                label = StringValue(R.string.vcf_resume_payment_btn_text),
                contentDescription = StringValue(R.string.vcf_resume_payment_btn_text),
                onClick = {
                    itemModel.resumePayment(details)
                },
            ),

            // Styling for the button
            config = ButtonUiConfig(
                testTag = (decoded[0] as String).intern(),
                overflow = TextOverflow.Visible,
                buttonStyle = ButtonStyle.PRIMARY,
            ),
            modifier = modifier
        )
    }
}

// Returns the current payment state held by the State in os[0]
private fun unwrapPaymentState(os: Array<Any?>): Any? {
    // Throws ClassCastException if slot 0 holds anything but a State; the value cast allows null,
    // which is the collected state's initial value.
    val state = os[0] as State<*>
    return state.value as PaymentState?
}

// The encoded text table of this file is not in the tree (held empty, as the other files' tables are): each text read
// from it is "".
private fun decryptString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
    // The key, offset and length do not affect what is written; the array must have at least one
    // slot, or an ArrayIndexOutOfBoundsException is thrown.
    out[0] = ""
}
