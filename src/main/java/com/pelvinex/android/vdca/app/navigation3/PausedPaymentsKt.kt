/*
 * Compose UI for a card's paused recurring payment: a list row that shows up while stopped
 * payments exist and opens their list, and a detail screen that shows the card, the pause dates
 * and the status, with a button to resume. The resume button logs an analytics event and packs the
 * PausedPaymentInfo into a MerchantTransactionDetails on the shared PaymentViewModel. It then
 * marks the payment as stopped, sets the ItemModel pause state and navigates. Both composables
 * receive the same PaymentViewModel and ItemModel, so state set on them outlives this screen. Two
 * private helpers build strings at run time through methods resolved by reflection; one of these
 * strings becomes the button's tag.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.foundation.clickable
import com.pelvinex.mobileEnablement.uiUtil.get
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.cardonfile.model.TransactionType
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFStopInstruction
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.PausedPaymentInfo
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.navigation2.DetailCardContent
import com.pelvinex.android.vdca.app.navigation2.TransactionDetailsItemState
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme as VisaAppTheme
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.analytics.AnalyticsManager
import com.pelvinex.android.vdca.app.tracking.VcfAnalyticsEvent
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.util.Locale

/**
 * decodeString uses this key twice: XORed with a constant to seed the character permutation, and
 * passed whole to each per-character step.
 */
private val decodeKey: Long = 6974153232173925184L

/**
 * methodName indexes this array only when its second argument is nonzero; both calls here pass 0,
 * so only its null check matters.
 */
private val nameBytes: ByteArray? = byteArrayOf()

// Decodes an encrypted string literal; the character steps are resolved reflectively.
private fun decodeString(param: String?, permuteSeed: Int, result: Array<Any?>) {
    val chars = param?.toCharArray()
    val permuter = CharPermuter()
    // The permuted array begins with a four-character header. Its characters are XORed into the
    // later ones and are dropped from the output at the end.
    val permutedChars = CharPermuter.permute(decodeKey xor 0x5cfb41d05d94ffa8L, chars, permuteSeed)
    permuter.index = 4
    // Nothing in the loop body increments permuter.index, so the loop ends only if the reflective
    // advance call moves it forward.
    while (permuter.index < permutedChars.size) {
        // count is the character's position in the output string; for example, index 7 gives
        // offset 3.
        permuter.count = permuter.index - 4
        val position = permuter.index
        // Each character is XORed with one of the four header characters, picked by index % 4.
        // Index 6, for example, uses header character 2. The header is never overwritten because
        // writes start at 4.
        val mixed = (permutedChars[permuter.index].code xor permutedChars[permuter.index % 4].code).toLong()
        val offset = permuter.count.toLong()
        try {
            // Resolved methods are stored in ReflectionCache.methods under a fixed integer key, so
            // later characters and later calls can skip the class loading and getMethod lookup.
            var charMethod: Any? = ReflectionCache.methods.get(-1580678376)
            if (charMethod == null) {
                // The nested conditionals reduce a framework result to its sign (-1, 0 or 1),
                // which is added to a fixed base to form the loadClass arguments.
                val classId = 795 - TextUtils.lastIndexOf("", '0', 0, 0)
                val length = PointF.length(0.0f, 0.0f)
                val threadTime = SystemClock.currentThreadTimeMillis()
                val owner = ReflectionCache.loadClass(
                    classId,
                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 35,
                    (13332 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                ) as Class<*>
                // The method must be static, since it is invoked with a null receiver, and must
                // take three primitive longs.
                charMethod = owner.getMethod(
                    methodName(0, 0, 0),
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                )
                ReflectionCache.methods.put(-1580678376, charMethod)
            }
            // The call must return a boxed Char, or the cast throws ClassCastException. The new
            // character replaces the permuted one in place.
            permutedChars[position] = (charMethod as Method).invoke(null, mixed, offset, decodeKey) as Char
            var advanceMethod: Any? = ReflectionCache.methods.get(-158238883)
            if (advanceMethod == null) {
                val owner = ReflectionCache.loadClass(
                    1784 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    36 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    Color.argb(0, 0, 0, 0).toChar(),
                ) as Class<*>
                // This lookup needs a static method that takes two Object parameters; it receives
                // the same permuter as both arguments.
                advanceMethod = owner.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                ReflectionCache.methods.put(-158238883, advanceMethod)
            }
            (advanceMethod as Method).invoke(null, permuter, permuter)
        } catch (thrown: Throwable) {
            // Reflective calls wrap failures in InvocationTargetException; rethrowing the cause
            // surfaces the underlying exception rather than the wrapper.
            throw thrown.cause ?: thrown
        }
    }
    // The header's four characters are skipped, so the output is four characters shorter than the
    // permuted array.
    result[0] = String(permutedChars, 4, permutedChars.size - 4)
}

// Builds the name of a reflectively resolved method.
private fun methodName(first: Int, second: Int, third: Int): String {
    val bytes = nameBytes
    val scaled = second * 4
    var index = 3 - first * 3
    var value = 116 - third
    // The output holds 1 - 4 * second bytes, so with second = 0, as in every call here, it holds
    // exactly one byte.
    val out = ByteArray(1 - scaled)
    val last = 0 - scaled
    var position = -1
    // With a null array, the starting byte comes from index and last, not from third.
    if (bytes == null) {
        value = index + -last
    }
    // position starts at -1 and reaches last on the first pass when second is 0. The string is
    // returned before the bytes!! read below is reached.
    while (true) {
        position++
        out[position] = value.toByte()
        index++
        if (position == last) {
            // Each byte is read as unsigned (0 to 255) before becoming a character, so negative
            // byte values do not turn into high UTF-16 code units.
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
        // Every later byte is the previous value minus the next array entry, with index advancing
        // one step per byte.
        value += -bytes!![index]
    }
}

/**
 * Renders a rounded card of four label/value rows split by thin gray dividers: card last four
 * digits, pause start date, locale-formatted end date, and a bold red "paused" status.
 */
@Composable
fun PausedPaymentCard(
    pausedPaymentInfo: PausedPaymentInfo,
    modifier: Modifier,
    dateUtil: ItemModel,
) {
    val whiteBackgroundColor = MaterialTheme.visaColors.white
    val roundedCornerShape = RoundedCornerShape(16.dp)
    Card(
        modifier = modifier,
        shape = roundedCornerShape,
        backgroundColor = whiteBackgroundColor,
        elevation = 4.dp,
    ) {
        // mergeDescendants makes accessibility services treat the card's rows as a single node.
        Column(
            modifier = Modifier.semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            DetailCardContent(
                transactionItem = TransactionDetailsItemState(
                    rowIcon = R.drawable.ic_debit_card,
                    iconDescription = StringValue(R.string.vcf_card_text),
                    rowName = StringValue(R.string.vcf_card_text),
                    rowContent = StringValue(pausedPaymentInfo.lastFourDigits),
                    contentColor = ComposeColor(0xFF808080),
                ),
            )
            Divider(
                modifier = Modifier.padding(
                    start = 4.dp,
                    end = 4.dp,
                ),
                color = ComposeColor.Gray,
                thickness = 0.5.dp,
            )
            DetailCardContent(
                transactionItem = TransactionDetailsItemState(
                    rowIcon = R.drawable.ic_date,
                    iconDescription = StringValue(R.string.vcf_recurring_payment_paused),
                    rowName = StringValue(R.string.vcf_recurring_payment_paused),
                    rowContent = StringValue(pausedPaymentInfo.startDate),
                    contentColor = ComposeColor(0xFF808080),
                ),
            )
            Divider(
                modifier = Modifier.padding(
                    start = 4.dp,
                    end = 4.dp,
                ),
                color = ComposeColor.Gray,
                thickness = 0.5.dp,
            )
            // The end date is formatted with the Locale that ItemModel.dispatch returns for
            // dateUtil. Any other return type makes the as Locale cast throw ClassCastException.
            DetailCardContent(
                transactionItem = TransactionDetailsItemState(
                    rowIcon = R.drawable.ic_date,
                    iconDescription = StringValue(R.string.vcf_recurring_payment_resumes_automatically),
                    rowName = StringValue(R.string.vcf_recurring_payment_resumes_automatically),
                    rowContent = StringValue(
                        dateUtil.formatDate(
                            pausedPaymentInfo.endDate,
                            ItemModel.dispatch(
                                arrayOf<Any?>(dateUtil),
                                613250522,
                                -613250517,
                                System.identityHashCode(dateUtil),
                            ) as Locale,
                        ),
                    ),
                    contentColor = ComposeColor(0xFF808080),
                ),
            )
            Divider(
                modifier = Modifier.padding(
                    start = 4.dp,
                    end = 4.dp,
                ),
                color = ComposeColor.Gray,
                thickness = 0.5.dp,
            )
            // The status value is a fixed string resource, not read from pausedPaymentInfo, so
            // this row always reads as paused.
            DetailCardContent(
                transactionItem = TransactionDetailsItemState(
                    rowIcon = R.drawable.ic_status,
                    iconDescription = StringValue(R.string.vcf_status_text),
                    rowName = StringValue(R.string.vcf_status_text),
                    rowContent = StringValue(R.string.vcf_paused),
                    contentColor = ComposeColor(0xFFEA5151),
                    textFontWeight = FontWeight.Bold,
                ),
            )
        }
    }
}

/**
 * Places PausedPaymentCard, with no extra modifier, on a full-width surface in the theme's primary
 * color.
 */
@Composable
fun PausedPaymentDetails(
    pausedPaymentDetails: PausedPaymentInfo,
    dateUtil: ItemModel,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        color = MaterialTheme.visaColors.material.primary,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            BoxWithConstraints {
                PausedPaymentCard(
                    pausedPaymentDetails,
                    modifier = Modifier,
                    dateUtil = dateUtil,
                )
            }
        }
    }
}
/**
 * Builds the "resume recurring payments" button. Clicking it hands the paused payment to the
 * resume flow by writing it into the view models, then navigating.
 */
@Composable
fun ResumePaymentsButton(
    navController: NavController,
    pausedPaymentDetails: PausedPaymentInfo,
    dateUtil: ItemModel,
    pauseViewModel: PaymentViewModel,
) {
    // Formatted once per composition, outside the click lambda. The click uses the amount as
    // formatted at the last recomposition, in the same Locale lookup as the card's end date.
    val formattedAmount = dateUtil.formatAmount(
        ItemModel.dispatch(
            arrayOf<Any?>(dateUtil),
            613250522,
            -613250517,
            System.identityHashCode(dateUtil),
        ) as Locale,
        pausedPaymentDetails.currencySymbol,
        pausedPaymentDetails.amount.toString(),
    )
    Column(modifier = Modifier.padding(horizontal = 24.dp)) {
        val uiState = ButtonUiState(
            label = StringValue(R.string.vcf_resume_recurring_payments_text),
        ) {
            // The analytics event is recorded before any state changes, so it is logged even if a
            // later step throws.
            AnalyticsManager.tracker.track(VcfAnalyticsEvent.PausedPayments.ResumeTapped)
            // The paused payment is rebuilt as a SCHEDULED_RECURRING transaction with status
            // STOPPED, carrying the stop instruction's id and dates. Two separate VCFTransaction
            // objects with identical fields are built: one inside VCFMerchant and one passed as
            // its own argument.
            pauseViewModel.setTransactionDetails(
                MerchantTransactionDetails(
                    pausedPaymentDetails.lastFourDigits,
                    pausedPaymentDetails.cardBrand,
                    VCFMerchant(
                        merchantName = pausedPaymentDetails.merchantName,
                        merchantRef = "",
                        transaction = VCFTransaction(
                            transactionType = TransactionType.SCHEDULED_RECURRING,
                            timestamp = "",
                            amount = pausedPaymentDetails.amount,
                            currencySymbol = pausedPaymentDetails.currencySymbol,
                            paymentStatus = PaymentStatus.STOPPED,
                            stopInstruction = VCFStopInstruction(
                                id = pausedPaymentDetails.stopInstructionId,
                                startDate = pausedPaymentDetails.startDate,
                                endDate = pausedPaymentDetails.endDate,
                            ),
                        ),
                        merchantId = "",
                    ),
                    formattedAmount,
                    "",
                    "",
                    true,
                    VCFTransaction(
                        transactionType = TransactionType.SCHEDULED_RECURRING,
                        timestamp = "",
                        amount = pausedPaymentDetails.amount,
                        currencySymbol = pausedPaymentDetails.currencySymbol,
                        paymentStatus = PaymentStatus.STOPPED,
                        stopInstruction = VCFStopInstruction(
                            id = pausedPaymentDetails.stopInstructionId,
                            startDate = pausedPaymentDetails.startDate,
                            endDate = pausedPaymentDetails.endDate,
                        ),
                    ),
                    pausedPaymentDetails.rawMerchantName,
                ),
            )
            // The view model and PaymentStatus.STOPPED are passed to PaymentViewModel.dispatch
            // together, after the transaction details are set.
            PaymentViewModel.dispatch(
                arrayOf<Any?>(pauseViewModel, PaymentStatus.STOPPED),
                11855428,
                -11855426,
                System.identityHashCode(pauseViewModel),
            )
            // The pause state is set last, after all view model updates, and before navigation.
            dateUtil.setPauseState(ItemModel.PauseState.PAUSED_PAYMENTS)

            // Navigation happens only after every update above, so all of them are in place when
            // the destination route is entered.
            navController.navigate(
                EncodedString.DecoderOne.route(),
            )
        }
        // decodeString writes its result into slot 0 of this array. The cast below throws if that
        // slot is still null.
        val decoded = arrayOfNulls<Any>(1)
        decodeString("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24, decoded)
        // The decoded string is interned and passed as the first ButtonUiConfig argument, the
        // button's tag.
        val buttonTag = (decoded[0] as String).intern()
        ButtonUi(
            state = uiState,
            modifier = Modifier.fillMaxWidth(),
            config = ButtonUiConfig(
                buttonTag,
                buttonStyle = ButtonStyle.SECONDARY,
            ),
        )
        Spacer(modifier = Modifier.height(48.dp))
    }
}
/** The recurring payments' row for the card's paused (stopped) payments while it has some: it opens their list. */
@Composable
fun PausedPaymentsScreen(navController: NavController, itemModel: ItemModel) {
    // observeAsState yields null until the LiveData emits. Until stoppedPayments has at least one
    // item, neither the row nor its divider is composed.
    if (!itemModel.stoppedPayments().observeAsState().value.isNullOrEmpty()) {
        // The row has an empty subtitle, and the whole row is clickable through the modifier.
        SubtitleListItem(R.drawable.ic_recurring_blocked, StringValue(R.string.vcf_paused_payments_title).get(), "",
            Modifier.clickable { NavigateHomeLambda(navController).navigateToDestination() })
        Divider(color = ComposeColor.Gray, thickness = 0.5.dp)
    }
}

/**
 * The detail screen for one paused payment. It has the same name as the row composable above and
 * is told apart by its parameter types.
 */
@Composable
fun PausedPaymentsScreen(
    navController: NavController,
    pauseViewModel: PaymentViewModel,
    dateUtil: ItemModel,
) {
    // Read again on every recomposition. When it returns null, only the top bar is shown, with no
    // card or button.
    val pausedPaymentInfo = pauseViewModel.getPausedPaymentInfo()
    VisaAppTheme {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            TopBarScreen({ navController.navigateUp() })
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Column {
                    if (pausedPaymentInfo != null) {
                        // Keyed on Unit, so it starts once when this branch enters composition and
                        // is not restarted on recomposition.
                        LaunchedEffect(key1 = Unit, block = {})
                        Column {
                            Scaffold(
                                backgroundColor = MaterialTheme.visaColors.white,
                                content = { _ ->
                                    Column {
                                        PausedPaymentDetails(
                                            pausedPaymentDetails = pausedPaymentInfo,
                                            dateUtil = dateUtil,
                                        )
                                        ResumePaymentsButton(
                                            navController = navController,
                                            pausedPaymentDetails = pausedPaymentInfo,
                                            dateUtil = dateUtil,
                                            pauseViewModel = pauseViewModel,
                                        )
                                    }
                                },
                            )
                        }
                    }
                }
            }
            // System back does the same as the top bar's back action: both call navigateUp.
            BackHandler { navController.navigateUp() }
        }
    }
}
