/*
 * Shows a progress spinner while card details are fetched through CardDetailsViewModel2, then
 * hands off to VDCCardDetailsActivity or finishes. start() packs the request and signed nonce into
 * an intent, and onCreate reads them back, creates the view model, wires the LiveData observers
 * and, only on a fresh launch, calls startStepUp. From then on the observers drive the screen:
 * loading toggles the spinner, completionEvent opens the details screen or launches a step-up, and
 * errorEvent shows a dialog whose confirm ends the activity. Extra keys come from companion
 * decoders that resolve helper methods by reflection and cache them in ReflectionCache, with
 * string resources used whenever a decoded key is empty.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.callbacks.CardFeatureListener
import com.pelvinex.android.vdca.app.callbacks.ListenerHolder
import com.pelvinex.android.vdca.app.carddetails2.CardDetailsViewModel2
import com.pelvinex.android.vdca.app.carddetails2.CardDetailsState
import com.pelvinex.android.vdca.app.viewmodel3.AppViewModelFactory
import com.pelvinex.android.vdca.app.feature2.AlertErrors
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.telemetry2.EventTracker
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vdca.app.feature2.ErrorDialogBuilder
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsRequest
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * VDCBaseSpinnerActivity provides loader to until
 * carddetails gets available
 */
class VDCBaseSpinnerActivity : VDCBaseActivity() {

    /**
     * Created in onCreate only after the request check passes, so code that runs after an early
     * finish() must not touch it.
     */
    private lateinit var viewModel: CardDetailsViewModel2

    /**
     * Filled from the launching intent's extras; onCreate tests isInitialized on it to decide
     * whether the screen can run at all.
     */
    private lateinit var cardDetailsRequest: VDCCardDetailsRequest

    /**
     * Shown or hidden by the loading observer in setUpObservers.
     */
    private lateinit var progressLoader: ProgressBar
    private lateinit var toolbar: Toolbar


    override fun onStart() {
        super.onStart()
        // Assigning the value replaces any other system UI flags on the decor view and leaves only
        // the light status bar flag, which asks for dark status bar icons.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The same toolbar found in onCreate becomes the action bar here, so the home-as-up arrow
        // below has a bar to appear on.
        setSupportActionBar(findViewById(R.id.vdcLeftNavigation))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onCreate(p0: Bundle?) {
        super.onCreate(p0)
        setContentView(R.layout.vdc_activity_base_spinner)
        progressLoader =requireViewById(R.id.progress_loader)
        toolbar = requireViewById(R.id.vdcLeftNavigation)
        // Applies the system bar insets to the toolbar as margins so it sits clear of the status
        // and navigation bars, then returns CONSUMED so the insets are not passed on to other
        // views.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { insetView, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            insetView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = insets.left
                bottomMargin = insets.bottom
                rightMargin = insets.right
                topMargin = insets.top
            }
            WindowInsetsCompat.CONSUMED
        }
        val extras = intent.extras
        extras?.let {
            // The key is the decoded string or, when that is empty, the card_details_request_key
            // resource, which is the same fallback start() uses when it writes the extra.
            it.getParcelable<VDCCardDetailsRequest>(
                decode("", android.os.Process.getElapsedCpuTime().sign + 17).ifEmpty { getString(R.string.card_details_request_key) }
            )?.let { request ->
                this.cardDetailsRequest = request
            }
        }
        // A missing or unreadable request means there is nothing to load, so the problem is logged
        // and reported, and the activity finishes before the view model or the observers are
        // created.
        if(!::cardDetailsRequest.isInitialized){
            val errorMessage = decode("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 87)
            HttpLogger.log(errorMessage)
            EventTracker.reportException(Throwable(errorMessage))
            finish()
            return
        }
        // Set up view model factory object
        viewModel =
            ViewModelProvider(
                this,
                AppViewModelFactory(this.application)
            ).get(CardDetailsViewModel2::class.java)


        // Set up observers
        setUpObservers()
        // A non-null saved state means the activity is being recreated, and startStepUp is not
        // called again in that case.
        if (p0 == null) {
            // Start the flow unless our previous state was saved.
            viewModel.startStepUp(
                cardDetailsRequest,
                intent.extras?.get(decode("", View.MeasureSpec.getSize(0) + 11).ifEmpty { getString(R.string.card_details_signed_nonce_key) }) as String
            )
        }
    }

    /**
     * The framework handles back navigation first, and then the view model is told the flow was
     * cancelled.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.onCancelClicked()
    }


    /**
     * Sets up all [Observer]s to observe [CardDetailsViewModel2] [LiveData]
     */
    private fun setUpObservers() {
        // Maps the Boolean straight onto the loader: true makes it VISIBLE and false makes it
        // GONE, so it takes up no layout space.
        viewModel.loading.observe(this, Observer { loading: Boolean ->
            if (loading) progressLoader.visibility = View.VISIBLE else progressLoader.visibility =
                View.GONE
        })
        // Any step-up result ends this screen, whatever its value.
        viewModel.stepUpResult.observe(this, Observer {
            this.finish()
        })
        viewModel.completionEvent.observe(this, Observer {
            // Stops a second event from opening another screen or step-up once finish() has been
            // called.
            if (isFinishing) {
                return@Observer
            }
            when (it) {
                is CardDetailsState.BundleState -> {
                    // if data is available, create an activity intent to start VDCCardDetailsactivity
                    // adding bundle as extra
                    val intent = Intent(this, VDCCardDetailsActivity::class.java)
                    // The bundle from the view model is passed on as-is, so the details activity
                    // reads the same keys the view model wrote.
                    intent.putExtras(it.bundle)
                    // SINGLE_TOP reuses a details activity already on top of the stack instead of
                    // stacking a duplicate.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent)
                    this.finish()
                    return@Observer
                }
                is CardDetailsState.DetailsRequestState -> {
                    // Hands the request, position and item lists back to the view model, which
                    // launches the step-up with this activity as host; the spinner stays open.
                    viewModel.launchStepUp(
                        this, it.request, it.position, it.cardItems, it.detailItems
                    )
                    return@Observer
                }
                is CardDetailsState.MessageState -> viewModel.launchNativeStepUp(
                    this, it.message, it.code
                )

            }
        })

        // Each error type is shown through createGenericErrorDialog.
        viewModel.errorEvent.observe(this) { errorType ->
            createGenericErrorDialog(
                alertErrorType = errorType
            )
        }
    }

    /**
     * Builds the dialog from the error type's use case and error. Cancel does nothing, and confirm
     * passes the error to the registered CardFeatureListener, if there is one, and then finishes
     * the activity.
     */
    private fun createGenericErrorDialog(alertErrorType: AlertErrors.AlertErrorType) {
        val dialog = ErrorDialogBuilder().createDialog(
            alertErrorType.alertDialogUseCase,
            this,
            null,
            object : ErrorDialogBuilder.ErrorDialogListener {
                override fun onCancel(error: VDCError2) {
                }

                override fun onConfirm(error: VDCError2) {
                    (ListenerHolder.listener.get() as CardFeatureListener?)?.onModelUpdated(error)
                    finish()

                }

            },
            alertErrorType.error
        )
        dialog.currentFocus
        dialog.show()
    }

    companion object {

        /**
         * Byte table read by cachedMethodName; a name longer than one character takes its later
         * bytes from here.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * The four round keys are mixed into each decode round, A and C after an xor with a fixed
         * long and a mask to the low 16 bits, while B and D are passed to the round method
         * unchanged.
         */
        private var roundKeyA = '\u3112'
        private var roundKeyB = '\u2ad5'
        private var roundKeyC = '\ua7f1'
        private var roundKeyD = '\ue88f'

        /**
         * Step table read by lookupMethodName for names longer than one character.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 27
        /**
         * When not null, decodeKey maps every entry through a reflected method before using it as
         * a lookup table.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Passed through a reflected method in decodeKey, and the Int it returns is subtracted
         * from each looked-up character.
         */
        private var tableKey = 1445548115
        private var useChars = true
        /**
         * decodeKey checks useBytes before useChars, so the char path runs only when useBytes is
         * false, and the index path only when both are false.
         */
        private var useBytes = true

        private val TAG = decode("", 22 - View.resolveSize(0, 0))

        @JvmField
        val KEY_SIGNED_NONCE = decode("", ExpandableListView.getPackedPositionGroup(0L) + 11)

        /**
         * Builds the intent that onCreate reads. NEW_TASK lets the call work from a context that
         * is not an activity, such as an application context.
         */
        fun start(context: Context, request: VDCCardDetailsRequest, signedNonce: String) {
            val bundle = Bundle()
            // Each key uses the same decode-or-resource fallback as onCreate; if the keys differ,
            // onCreate cannot find the request and finishes at once.
            bundle.putParcelable(decodeKey(null, "", null, View.resolveSizeAndState(0, 0, 0) + 127)
                .ifEmpty { context.getString(R.string.card_details_request_key) }, request)
            bundle.putString(decodeKey(null, "", null, Drawable.resolveOpacity(0, 0) + 127)
                .ifEmpty { context.getString(R.string.card_details_signed_nonce_key) }, signedNonce)
            val intent = Intent(context, VDCBaseSpinnerActivity::class.java)
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        // Decodes an obfuscated string block by block through reflectively resolved round functions.
        private fun decode(encoded: String, length: Int): String {
            // Empty input returns immediately without touching the reflection cache.
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            // The loop index lives in a Position2 object so the reflected advance call can update
            // it in place.
            val position = Position2()
            val decoded = CharArray(source.size)
            position.index = 0
            val block = CharArray(2)
            val intType = Int::class.javaPrimitiveType
            try {
                // Each pass takes a pair of characters as one block and runs 16 rounds on it
                // before writing the pair back at the same index.
                while (position.index < source.size) {
                    block[0] = source[position.index]
                    block[1] = source[position.index + 1]
                    var sum = 58224
                    repeat(16) {
                        val high = block[0]
                        // Looked up by a fixed key, loaded and stored on the first miss, and
                        // reused on every later round and call.
                        var roundMethod = ReflectionCache.methodCache[-1116243548]
                        if (roundMethod == null) {
                            roundMethod = (ReflectionCache.loadClass(
                                SystemClock.uptimeMillis().sign + 102,
                                AndroidCharacter.getMirror('0').code - 13,
                                (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>).getMethod("", intType, intType, intType, intType)
                            ReflectionCache.methodCache[-1116243548] = roundMethod
                        }
                        // The new second half comes from a reflected four-Int call on the old
                        // second half, a mix of the first half with sum and roundKeyA, the first
                        // half shifted right by 5, and roundKeyB.
                        block[1] = (roundMethod as Method).invoke(
                            null,
                            block[1].code,
                            (high.code + sum) xor ((high.code shl 4) +
                                ((roundKeyA.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF)),
                            high.code ushr 5,
                            roundKeyB.code
                        ) as Char
                        val low = block[1]
                        // Uses the same cache key as the first round method, so once that entry is
                        // filled this branch never loads a class.
                        var secondMethod = ReflectionCache.methodCache[-1116243548]
                        if (secondMethod == null) {
                            secondMethod = (ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 35,
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                            ) as Class<*>).getMethod("", intType, intType, intType, intType)
                            ReflectionCache.methodCache[-1116243548] = secondMethod
                        }
                        // The first half is updated the same way from the new second half, using
                        // roundKeyC and roundKeyD, so each round changes both characters in turn.
                        block[0] = (secondMethod as Method).invoke(
                            null,
                            block[0].code,
                            (low.code + sum) xor ((low.code shl 4) +
                                ((roundKeyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF)),
                            low.code ushr 5,
                            roundKeyD.code
                        ) as Char
                        // sum starts at 58224 and drops by 40503 each round, so the second round
                        // uses 17721 and the third uses -22782.
                        sum -= 40503
                    }
                    decoded[position.index] = block[0]
                    decoded[position.index + 1] = block[1]
                    // No statement in the loop body changes position.index, so the loop moves
                    // forward only through this reflected call on position.
                    var advanceMethod = ReflectionCache.methodCache[-937935772]
                    if (advanceMethod == null) {
                        val advanceClass = ReflectionCache.loadClass(
                            1142 - TextUtils.indexOf("", '0'),
                            35 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 24942).toChar()
                        ) as Class<*>
                        val seed = 0.toByte()
                        advanceMethod = advanceClass.getMethod(
                            cachedMethodName(seed, seed.toShort(), seed),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[-937935772] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, position, position)
                }
            } catch (e: Throwable) {
                // Reflection wraps thrown exceptions, so the cause is rethrown when there is one
                // and callers see the underlying error.
                throw e.cause ?: e
            }
            // Only the first length characters are returned, so length must not exceed the decoded
            // array's size.
            return String(decoded, 0, length)
        }

        /**
         * Builds a name of third * 3 + 1 bytes. The first byte comes from first, and each later
         * byte subtracts the next table entry, starting after an offset set by second. With all
         * zeros, last is 0, so one byte is written and the table is never read.
         */
        private fun cachedMethodName(first: Byte, second: Short, third: Byte): String {
            val last = third * 3
            val table = methodNameBytes
            var offset = 3 - second * 3
            var value = 114 - first * 3
            val out = ByteArray(last + 1)
            var pos = -1
            // A null table only flips the starting value; any name longer than one byte would
            // still dereference the table.
            if (table == null) {
                value = -value + last
            }
            while (true) {
                pos++
                out[pos] = value.toByte()
                if (pos == last) {
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                offset++
                value = -table!![offset] + value
            }
        }

        // Decodes an obfuscated key through a reflectively transformed character table.
        private fun decodeKey(indices: IntArray?, encodedBytes: String?, encodedChars: String?, offset: Int): String {
            try {
                val chars = encodedChars?.toCharArray()
                // An empty encodedBytes returns before the charset conversion, the table mapping
                // and any reflection.
                if (encodedBytes == "") return ""
                val bytes = encodedBytes?.toByteArray(charset(""))
                val range = IndexRange()
                val intType = Int::class.javaPrimitiveType
                var table = charTable
                if (table != null) {
                    val mapped = CharArray(table.size)
                    var i = 0
                    while (i < table.size) {
                        var charMethod = ReflectionCache.methodCache[844744935]
                        if (charMethod == null) {
                            val charClass = ReflectionCache.loadClass(
                                1570 - PointF.length(0.0F, 0.0F).compareTo(0.0F),
                                36 - TextUtils.getOffsetBefore("", 0),
                                (2973 - TextUtils.indexOf("", "", 0)).toChar()
                            ) as Class<*>
                            val seed = 0.toByte()
                            // previous is -1 and previous + 1 is 0, so lookupMethodName gets size
                            // 1 and returns a one-character name without reading nameBytes.
                            val previous = (seed - 1).toByte()
                            charMethod = charClass.getMethod(
                                lookupMethodName(seed, previous.toShort(), (previous + 1).toByte().toShort()),
                                intType
                            )
                            ReflectionCache.methodCache[844744935] = charMethod
                        }
                        mapped[i] = (charMethod as Method).invoke(null, table[i].code) as Char
                        i++
                    }
                    // From here on the mapped copy is used; charTable itself is left unchanged.
                    table = mapped
                }
                var keyMethod = ReflectionCache.methodCache[843897544]
                if (keyMethod == null) {
                    val keyClass = ReflectionCache.loadClass(
                        ExpandableListView.getPackedPositionGroup(0L) + 1641,
                        35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (ExpandableListView.getPackedPositionForChild(0, 0).sign + 501).toChar()
                    ) as Class<*>
                    // With nameSeed at 27, masked is 1 and negated is -1, so lookupMethodName
                    // again builds a one-character name, starting from 121 - 54.
                    val masked = (nameSeed and 5).toByte()
                    val negated = (-masked).toByte()
                    keyMethod = keyClass.getMethod(
                        lookupMethodName(masked, negated.toShort(), (negated + 1).toByte().toShort()),
                        intType
                    )
                    ReflectionCache.methodCache[843897544] = keyMethod
                }
                // Computed once per call and subtracted from every output character in all three
                // paths.
                val key = (keyMethod as Method).invoke(null, tableKey) as Int
                if (useBytes) {
                    range.length = bytes!!.size
                    val decoded = CharArray(range.length)
                    range.index = 0
                    while (range.index < range.length) {
                        decoded[range.index] =
                            (table!![bytes[range.length - 1 - range.index] + offset].code - key).toChar()
                        var advanceMethod = ReflectionCache.methodCache[-1148378032]
                        if (advanceMethod == null) {
                            advanceMethod = (ReflectionCache.loadClass(
                                69 - View.getDefaultSize(0, 0),
                                34 - KeyEvent.keyCodeFromString(""),
                                (52708 - SystemClock.elapsedRealtime().sign).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = advanceMethod
                        }
                        (advanceMethod as Method).invoke(null, range, range)
                    }
                    return String(decoded)
                }
                if (useChars) {
                    range.length = chars!!.size
                    val decoded = CharArray(range.length)
                    range.index = 0
                    while (range.index < range.length) {
                        decoded[range.index] =
                            (table!![chars[range.length - 1 - range.index].code - offset].code - key).toChar()
                        var advanceMethod = ReflectionCache.methodCache[-1148378032]
                        if (advanceMethod == null) {
                            advanceMethod = (ReflectionCache.loadClass(
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 69,
                                ExpandableListView.getPackedPositionForChild(0, 0).sign + 35,
                                ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = advanceMethod
                        }
                        (advanceMethod as Method).invoke(null, range, range)
                    }
                    return String(decoded)
                }
                // The index path advances with a plain increment instead of a reflected call.
                range.length = indices!!.size
                val decoded = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    decoded[range.index] =
                        (table!![indices[range.length - 1 - range.index] - offset].code - key).toChar()
                    range.index++
                }
                return String(decoded)
            } catch (e: Throwable) {
                // Unwraps reflection exceptions the same way as decode.
                throw e.cause ?: e
            }
        }

        /**
         * Produces a name of 1 - third * 2 bytes, starting from 121 - first * 54. Each later byte
         * adds the table entry after offset, which starts at second + 4 and is incremented before
         * each read.
         */
        private fun lookupMethodName(first: Byte, second: Short, third: Short): String {
            var offset = second + 4
            val size = 1 - third * 2
            var value = 121 - first * 54
            val table = nameBytes
            val out = ByteArray(size)
            var pos = 0
            // When the table is null, the size is added to the starting value; names longer than
            // one byte would still need the table.
            if (table == null) {
                value += size
            }
            while (true) {
                offset++
                val next = pos + 1
                out[pos] = value.toByte()
                if (next == size) {
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                value += table!![offset]
                pos = next
            }
        }
    }
}
