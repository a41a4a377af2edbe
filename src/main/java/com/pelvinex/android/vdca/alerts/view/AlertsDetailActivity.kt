/*
 * Shows the alert details for one card. onCreate reads a service offering and a card identifier
 * from the launching intent and passes both to the injected view model. It then attaches an
 * AlertDetailsFragment that shares that same view model. The view model drives the screen back
 * through LiveData: toolbar titles, errors, and navigation events that either close the screen
 * with a result or start a package-URI activity for this app. createIntent writes the two extras
 * that onCreate reads. The extra keys come from companion decoders that call helper methods looked
 * up by reflection and cached in ReflectionCache, and a string resource key is used whenever a
 * decoder yields an empty string.
 */
package com.pelvinex.android.vdca.alerts.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.alerts.UnusualActivityViewModel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.card2.ServiceOffering
import com.pelvinex.android.vdca.app.by.ContactEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeCursor
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.app.vbaagent.R
import java.io.Serializable
import java.lang.reflect.Method
import javax.inject.Inject
import kotlin.math.sign

class AlertsDetailActivity : VdcaActivity() {

    /**
     * Injected by activityComponent.inject in onCreate. Nothing may touch it before that call,
     * including the observers and the fragment setup.
     */
    @Inject
    internal lateinit var viewModel: UnusualActivityViewModel
    /**
     * Set from the intent in onCreate. Reading it before then throws, because it is lateinit.
     */
    lateinit var mPanGuid: String
    /**
     * Stays null until onCreate derives it from the offering code. getScreenName returns it as is.
     */
    private var alertScreenName: ScreenName? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge lets the content draw behind the system bars. The insets listener below
        // must therefore add the margins and padding itself.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)

        // Must run before setupObservers and setSelectedCardId, which both dereference the
        // lateinit viewModel.
        activityComponent.inject(this)
        val rootLayout = findViewById<View>(R.id.ll_root)!!
        // The root view gets side and bottom margins from the system bars. The status bar height
        // goes to the toolbar instead.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = systemBars.left
                // The top margin stays zero so the toolbar can reach under the status bar. Its
                // content is pushed down by the padding set below.
                topMargin = 0
                rightMargin = systemBars.right
                bottomMargin = systemBars.bottom
                view.layoutParams = this
            }
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            // Padding the toolbar by the status bar height keeps its title and back button clear
            // of the status bar.
            toolbar!!.setPadding(0, statusBars.top, 0, 0)

            // Returning CONSUMED stops the same insets from also being applied by child views.
            WindowInsetsCompat.CONSUMED
        }

        // Observers are registered with this activity as lifecycle owner before the view model is
        // given the card below.
        setupObservers()

        // If the extra is missing, the cast of null to the non-null ServiceOffering throws. The
        // key is the decoded string, or the string resource when decoding yields an empty string.
        val offering = intent.getSerializableExtra(
            decode("", 23 - SystemClock.elapsedRealtimeNanos().sign).intern()
                .ifEmpty { getString(R.string.alerts_detail_offering_key) }
        ) as ServiceOffering

        // The !! throws if the launching intent carries no card identifier under this key.
        mPanGuid = intent.getStringExtra(
            decode("", 12 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern()
                .ifEmpty { getString(R.string.alerts_detail_pan_guid_key) }
        )!!
        alertScreenName = ScreenName.fromOfferingCode(offering.getOfferingCode())

        // The view model gets the card and offering before the fragment that reads from it is
        // loaded.
        viewModel.setSelectedCardId(mPanGuid, offering)
        val fm = supportFragmentManager
        val tag = TAG
        // After the activity is recreated, the fragment manager may already hold the fragment
        // under TAG. It is reused in that case, and only a missing or differently typed fragment
        // is replaced by a new instance.
        var fragment = fm.findFragmentByTag(tag)
        if (fragment !is AlertDetailsFragment) {
            fragment = AlertDetailsFragment.newInstance(mPanGuid)
        }

        // Assigned on both paths, so a reused fragment and a new one both work on this activity's
        // view model.
        fragment.viewModel = viewModel
        loadFragment(fragment, true, R.id.fragment_container, tag)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. Coming back from the activity started for REQUEST_CODE_APP_INFO
        // therefore tracks the flow again.
        AnalyticsTracker.trackFlow(FlowName.MANAGE_ALERTS.value)
    }

    private fun setupObservers() {
        // Wrapping the view model in an array and casting it back is equivalent to calling
        // viewModel.getAlertsLiveData() directly.
        val toolbarArgs = arrayOf<Any?>(viewModel)
        val toolbarTitle = (toolbarArgs[0] as UnusualActivityViewModel).getAlertsLiveData()
        // Each emitted title rebuilds the toolbar with a back button and the default primary text
        // color.
        toolbarTitle.observe(this, Observer<String> { title ->
            configureToolbarWithBackButton(
                title,
                R.color.default_primary_background_text_color
            )
        })

        observeNavigationEvent()

        // A GSM error shows a critical alert, then closes the screen with RESULT_CANCELED. No
        // later events from this activity are handled after that.
        viewModel.observeGsmError().observe(this, Observer<String> { message ->
            AlertUtils.showAlert(
                AlertUtils.AlertMessage(
                    message,
                    AlertUtils.MessageType.CRITICAL,
                    false
                )
            )
            setResult(Activity.RESULT_CANCELED)
            finish()
        })

        // Dialog errors are shown without closing the screen, unlike GSM errors.
        viewModel.observeDialogError().observe(this, Observer { message -> showDialogError(message) })
    }

    /**
     * Maps each ContactEvent from the view model to a screen outcome. Dismiss closes with
     * RESULT_CANCELED, and Success shows its message and closes with RESULT_OK. Back starts an
     * activity for result, and any other event is only logged.
     */
    private fun observeNavigationEvent() {
        val activity = this
        val eventArgs = arrayOf<Any?>(viewModel)
        // The same array-and-cast pattern as in setupObservers. It is equivalent to
        // viewModel.getSnackbarLiveData().
        val navigationEvents: LiveData<ContactEvent> = (eventArgs[0] as UnusualActivityViewModel).getSnackbarLiveData()
        navigationEvents.observe(this, Observer<ContactEvent> {
            when (it) {
                is ContactEvent.Dismiss -> {
                    // The caller of this activity receives RESULT_CANCELED with no data.
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                }
                is ContactEvent.Success -> {
                    val message = it.message

                    AlertUtils.showAlert(
                        AlertUtils.AlertMessage(
                            message,
                            AlertUtils.MessageType.SUCCESS,
                            false
                        )
                    )

                    // The success alert is shown first. Then the caller receives RESULT_OK and the
                    // screen finishes.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
                is ContactEvent.Back -> {
                    // The intent's data is a package: URI built from this app's package name, so
                    // the started activity is aimed at this app. Its result comes back to
                    // onActivityResult under REQUEST_CODE_APP_INFO.
                    val intent = Intent(decode("", KeyEvent.normalizeMetaState(0) + 45).intern())
                    intent.data = Uri.parse("package:" + activity.packageName)
                    activity.startActivityForResult(intent, REQUEST_CODE_APP_INFO)
                }
                else -> ConsoleLogger.logWarning(TAG, "Something went wrong! navigation event is $it")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and the expected constant are forwarded. The view model compares
        // them, and resultCode and data are not passed on.
        viewModel.handlePermissionResult(requestCode, REQUEST_CODE_APP_INFO)
    }

    override fun getScreenName(): ScreenName? {
        return alertScreenName
    }

    companion object {
        /**
         * Used both as the fragment tag in onCreate and as the log tag for unexpected navigation
         * events.
         */
        val TAG: String = "AlertsDetailActivity"
        /**
         * Shared by startActivityForResult in the Back branch and by the check in
         * onActivityResult. Both must use the same value.
         */
        private const val REQUEST_CODE_APP_INFO = 101

        /**
         * KEY_0 and KEY_2 are mixed into the round step of decode after XOR with TEA_MASK. KEY_1
         * and KEY_3 are passed as-is to the reflective round helper.
         */
        private const val KEY_0 = '\ud55e'
        private const val KEY_1 = '\u760e'
        private const val KEY_2 = '\u9b48'
        private const val KEY_3 = '\uba47'
        private const val TEA_MASK = 0xd8f775ed9f111d2L
        /**
         * decodeKey XORs every table byte or short, the table offset and the length seed with this
         * mask before using them.
         */
        private const val STRING_MASK = -0x36907d1250ae207dL

        /**
         * resolveName reads nameBytes. shortNameBytes is read by resolveShortName, and decodeKey
         * reads byteTable and shortTable.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val shortNameBytes: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null
        private val byteTable: ByteArray? = byteArrayOf()
        /**
         * decodeKey uses these three values as seeds. tableOffset and lengthSeed are also XORed
         * with STRING_MASK when computing indexes and lengths.
         */
        private val tableOffset = 1837113157
        private val lengthSeed = -1353588862
        private val charSeed = 1147727550

        /**
         * Builds the launch intent with the two extras that onCreate reads. The decoded keys must
         * match the ones onCreate builds, or onCreate fails when it reads the extras.
         */
        fun createIntent(context: Context, mPanGuid: String, offering: ServiceOffering): Intent {
            val intent = Intent(context, AlertsDetailActivity::class.java)
            // The offering is stored as a Serializable extra, and onCreate casts it back to
            // ServiceOffering.
            intent.putExtra(
                decodeKey(
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 21,
                    (Color.alpha(0) + 86).toByte(),
                    348573476 + KeyEvent.normalizeMetaState(0),
                    (ViewConfiguration.getZoomControlsTimeout().sign + 21).toShort(),
                    1043218234 + Color.rgb(0, 0, 0)
                ).intern().ifEmpty { context.getString(R.string.alerts_detail_offering_key) },
                offering as Serializable
            )
            // The card identifier is stored as a String extra. onCreate reads it with
            // getStringExtra and requires it to be non-null.
            intent.putExtra(
                decodeKey(
                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 11,
                    (TextUtils.indexOf("", '0', 0) - 74).toByte(),
                    KeyEvent.normalizeMetaState(0) + 348573454,
                    (-3 - Color.argb(0, 0, 0, 0)).toShort(),
                    ViewConfiguration.getGlobalActionKeyTimeout().sign + 1026441038
                ).intern().ifEmpty { context.getString(R.string.alerts_detail_pan_guid_key) },
                mPanGuid
            )
            return intent
        }

        // Decodes an embedded string with a 16-round Feistel cipher whose round step is resolved reflectively.
        private fun decode(value: String, length: Int): String {
            // An empty input returns an empty string at once, with no reflective lookups.
            if (value == "") return ""
            // Input is processed two chars at a time, so its length must be even. An odd length
            // makes the read of the second char of the last pair go out of bounds.
            val chars = value.toCharArray()
            val cursor = DecodeCursor()
            val result = CharArray(chars.size)
            cursor.position = 0
            val pair = CharArray(2)
            while (cursor.position < chars.size) {
                pair[0] = chars[cursor.position]
                pair[1] = chars[cursor.position + 1]
                // Each of the 16 rounds lowers sum by 40503 as an Int, with no truncation to Char.
                // For example, 58224 becomes 17721 after the first round and -22782 after the
                // second.
                var sum = 58224
                for (round in 0 until 16) {
                    val second = pair[1]
                    val first = pair[0]
                    // Combines the first half with the round sum and a masked key. The helper
                    // receives this value together with the first half shifted right by five and
                    // KEY_1.
                    val mixedFirst = (first.code + sum) xor
                        ((first.code shl 4) + (KEY_0.code.toLong() xor TEA_MASK).toInt().toChar().code)
                    val shiftedFirst = first.code ushr 5
                    val updatedSecond = try {
                        // The four-int static helper is looked up once and cached under this key.
                        // Later rounds and later calls reuse it.
                        var method = ReflectionCache.cache[-1116243548]
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            method = (ReflectionCache.loadClass(
                                103 - TextUtils.indexOf("", "", 0),
                                35 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                TextUtils.getTrimmedLength("").toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1116243548] = method
                        }
                        (method as Method).invoke(null, second.code, mixedFirst, shiftedFirst, KEY_1.code) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps the exception raised inside the reflective
                        // call, so callers see the helper's own exception.
                        throw e.cause ?: e
                    }
                    // The second half is updated before the first, and the next step reads this
                    // new value. Swapping the two steps would change every output char.
                    pair[1] = updatedSecond
                    val currentFirst = pair[0]
                    val mixedSecond = (updatedSecond.code + sum) xor
                        ((updatedSecond.code shl 4) + (KEY_2.code.toLong() xor TEA_MASK).toInt().toChar().code)
                    val shiftedSecond = updatedSecond.code ushr 5
                    val updatedFirst = try {
                        // Uses the same cache key as the first half-step, so both halves share one
                        // helper method.
                        var method = ReflectionCache.cache[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 103,
                                35 - Color.green(0),
                                (1 - SystemClock.uptimeMillis().sign).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1116243548] = method
                        }
                        (method as Method).invoke(null, currentFirst.code, mixedSecond, shiftedSecond, KEY_3.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = updatedFirst
                    sum -= 40503
                }
                // The pair is written back at the position it was read from.
                result[cursor.position] = pair[0]
                result[cursor.position + 1] = pair[1]
                // Moves the cursor on to the next pair.
                try {
                    // The reflective helper is the only thing that moves cursor.position. The
                    // while loop ends only if it advances past the input length.
                    var method = ReflectionCache.cache[-937935772]
                    if (method == null) {
                        val declaringClass = ReflectionCache.loadClass(
                            1143 - ExpandableListView.getPackedPositionForGroup(0).sign,
                            35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 24942).toChar()
                        ) as Class<*>
                        method = declaringClass.getMethod(resolveName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[-937935772] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are returned. A length larger than the input makes the
            // String constructor throw.
            return String(result, 0, length)
        }

        // Builds a reflective method name from the embedded name bytes.
        private fun resolveName(seed: Short, offset: Short, count: Int): String {
            // The array size is 1 - 4*count, so only count 0 gives a valid size. That is what the
            // call in decode passes.
            val span = count * 4
            var value = 114 - seed * 2
            val source = nameBytes
            var index = 3 - offset * 2
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            // A null source changes the first stored value. Any later read of source through !!
            // then throws.
            if (source == null) {
                value = -value + last
            }
            var position = 0
            // With count 0, last is 0, so the loop returns a one-byte string right after the first
            // store and never reads source.
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value = -source!![index] + value
            }
        }

        // Decodes an embedded string from the byte or short table.
        private fun decodeKey(lengthIndex: Int, xorKey: Byte, firstCharIndex: Int, addKey: Short, tableIndex: Int): String {
            // Returns empty when byteTable is empty, and throws if it is null.
            if (byteTable!!.isEmpty()) return ""
            val state = DecodeState()
            val builder = StringBuilder()
            val seed = lengthSeed
            // The reflective two-int helper maps lengthIndex and lengthSeed to a length. A result
            // of -1 means the length is read from a table instead.
            var length = try {
                var method = ReflectionCache.cache[846770629]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        View.MeasureSpec.makeMeasureSpec(0, 0) + 935,
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                        TextUtils.indexOf("", "", 0, 0).toChar()
                    ) as Class<*>).getMethod(
                        resolveShortName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[846770629] = method
                }
                (method as Method).invoke(null, lengthIndex, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val fromTable = length == -1
            if (fromTable) {
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    var index = 0
                    // Each byte of the table is passed through a one-int reflective helper into a
                    // new array, so byteTable itself is not modified.
                    while (index < size) {
                        val raw = table[index]
                        val value = try {
                            var method = ReflectionCache.cache[-1246920362]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    ExpandableListView.getPackedPositionForGroup(0).sign + 935,
                                    35 - Gravity.getAbsoluteGravity(0, 0),
                                    (1 - SystemClock.elapsedRealtime().sign).toChar()
                                ) as Class<*>).getMethod(resolveShortName(0, 1, 0), Int::class.javaPrimitiveType)
                                ReflectionCache.cache[-1246920362] = method
                            }
                            (method as Method).invoke(null, raw.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                        index++
                    }
                    table = decoded
                }
                // The byte table path is taken when a table is present. Otherwise the length is
                // read from shortTable.
                if (table != null) {
                    val original = byteTable
                    val offset = tableOffset
                    val position = try {
                        // Shares cache key 846770629 with the length lookup above, so both use the
                        // same helper method.
                        var method = ReflectionCache.cache[846770629]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                ViewConfiguration.getGlobalActionKeyTimeout().sign + 934,
                                TextUtils.indexOf("", '0', 0, 0) + 36,
                                (TextUtils.indexOf("", '0') + 1).toChar()
                            ) as Class<*>).getMethod(
                                resolveShortName(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[846770629] = method
                        }
                        (method as Method).invoke(null, tableIndex, offset) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The masked byte plus the masked seed is truncated to a byte, so the length
                    // falls between -128 and 127. A length of zero or less yields an empty string.
                    length = ((original!![position].toLong() xor STRING_MASK).toInt().toByte() +
                        (lengthSeed.toLong() xor STRING_MASK).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![tableIndex + (tableOffset.toLong() xor STRING_MASK).toInt()].toLong() xor STRING_MASK)
                        .toInt().toShort() + (lengthSeed.toLong() xor STRING_MASK).toInt()).toShort().toInt()
                }
            }
            // Only a positive length produces chars. Otherwise the empty builder is returned.
            if (length > 0) {
                // state.index starts at the far end of the run, and the loop below reads the table
                // downwards.
                state.index = tableIndex + length - 2 + (tableOffset.toLong() xor STRING_MASK).toInt() +
                    if (fromTable) 1 else 0
                val charSeedValue = charSeed
                // The reflective helper sets state.current from firstCharIndex and charSeed and
                // returns the builder. The first char is appended only after it returns.
                val started = try {
                    var method = ReflectionCache.cache[-219123484]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            277 - TextUtils.getCapsMode("", 0, 0),
                            35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            Color.argb(0, 0, 0, 0).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.cache[-219123484] = method
                    }
                    (method as Method).invoke(null, state, firstCharIndex, charSeedValue, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (started as StringBuilder).append(state.current)
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        decoded[index] = (table[index].toLong() xor STRING_MASK).toInt().toByte()
                    }
                    table = decoded
                }
                // Decides between the byte and short tables for the rest of the string. Only the
                // null check on the decoded copy is used.
                val useBytes = table != null
                state.count = 1
                // Each char is the previous char plus ((encoded + addKey) truncated, XOR xorKey).
                // For example, previous 65, a truncated sum of 3 and xorKey 1 give 65 + 2 = 67.
                // The byte path wraps, so 120 + 10 becomes -126.
                while (state.count < length) {
                    if (useBytes) {
                        // Reads the current entry, then moves state.index one entry lower.
                        val encoded = (byteTable!![state.index--].toLong() xor STRING_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((encoded + addKey).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val encoded = (shortTable!![state.index--].toLong() xor STRING_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((encoded + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count = state.count + 1
                }
            }
            return builder.toString()
        }

        // Builds a reflective method name used by the key decoder.
        private fun resolveShortName(seed: Byte, shift: Int, count: Int): String {
            val source = shortNameBytes
            // With source present, reading starts at index count*4 + 4 and adds one byte per extra
            // char.
            var index = count * 4 + 4
            var value = 122 - shift * 54
            // The array size is seed*3 + 1. A seed of 0, as every caller passes, returns a
            // one-byte string without reading source, and a negative seed gives an invalid size.
            val last = seed * 3
            val bytes = ByteArray(last + 1)
            // A null source shifts the first value and the start index. Any later read through !!
            // then throws.
            if (source == null) {
                value += index
                index++
            }
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each following char is the previous value plus the next source byte, truncated
                // to a byte when stored.
                val step = source!![index]
                position++
                value += step
                index++
            }
        }
    }
}
