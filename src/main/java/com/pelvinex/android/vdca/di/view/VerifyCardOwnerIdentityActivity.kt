/*
 * Shows card-owner identity questions passed in the launch extras as a vertical RecyclerView of
 * form-field holders, then hands the filled holders to the injected CardSetupViewModel to validate
 * and submit. onCreate injects dependencies, reads the question array, asks the view model to
 * build questions, and registers the click handler and LiveData observers. Each questions emission
 * creates a CardOwnerQuestionsAdapter, which records every bound holder in viewHolderList so the
 * submit button can pass those same holders back to the view model. Navigation events finish this
 * screen and open enrollment or success. Companion helpers rebuild string literals at runtime,
 * resolving their transform methods by reflection and caching each Method in ReflectionCache under
 * a fixed integer key.
 */
package com.pelvinex.android.vdca.di.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.enrollment.CardOwnerQuestion
import com.pelvinex.android.vdca.app.enrollment.CardSetupViewModel
import com.pelvinex.android.vdca.app.enrollment.DateOfBirthHolder
import com.pelvinex.android.vdca.app.enrollment.DriversLicenseHolder
import com.pelvinex.android.vdca.app.enrollment.FormFieldHolder
import com.pelvinex.android.vdca.app.enrollment.FormListener
import com.pelvinex.android.vdca.app.enrollment.MaidenNameHolder
import com.pelvinex.android.vdca.app.enrollment.PhoneHolder
import com.pelvinex.android.vdca.app.enrollment.SsnFourDigitsHolder
import com.pelvinex.android.vdca.app.enrollment.SsnHolder
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.model5.QuestionItem
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.ReviewScreenState
import com.pelvinex.android.vdca.base.SetupScreenState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vdca.success.view.SuccessActivity
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.util.HashMap
import java.util.NoSuchElementException
import javax.inject.Inject

/**
 * Screen that collects answers to identity questions; the view model owns validation, submission
 * and navigation decisions, and this activity only renders and relays.
 */
class VerifyCardOwnerIdentityActivity : VdcaActivity() {

    /**
     * Filled by activityComponent.inject in onCreate; any read before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var verifyCardOwnerIdentityViewModel: CardSetupViewModel

    /**
     * Bound in onCreate with findViewById plus !!, so the layout must contain this id or onCreate
     * throws.
     */
    private lateinit var btPrimaryAction: ProgressButton
    private lateinit var rvQuestionsHolder: RecyclerView
    private lateinit var tvContactUs: TextView

    /**
     * Set only by showCardOwnerQuestions, so it is unavailable until the questions LiveData has
     * emitted a non-null list.
     */
    lateinit var questionsList: List<CardOwnerQuestion>
    /**
     * Created by the adapter's init and filled by onBindViewHolder; the submit click passes it to
     * the view model, so the adapter must exist before that click.
     */
    lateinit var viewHolderList: MutableList<FormFieldHolder>

    companion object {
        // Byte table from which reflective method names are rebuilt
        private var methodNameTable: ByteArray? = byteArrayOf()

        // Counters whose parity steers the string decoder
        private var decodeCounter = 0
        // decodeCounter and decodeToggle are written alternately by decodeString; each update
        // takes the other plus a constant modulo 128, so both stay within 0..127.
        private var decodeToggle = 1

        // Character table and key used by the string decoder
        private var cipherTable: CharArray? = charArrayOf()
        // Passed through the same reflective char transform as the table entries; the resulting
        // code is the row width for the table index arithmetic in decodeString.
        private var cipherKey = '\uf4e9'

        private val TAG = ""

        // Byte table from which the adapter's reflective method names are rebuilt
        private var adapterMethodNameTable: ByteArray? = byteArrayOf()
        // Sent as the second int argument, together with each char, to the transform method
        // decodeAdapterString invokes for every position.
        private const val ADAPTER_CHAR_KEY = -109630723

        // Builds an explicit intent for this screen; a null bundle gives an intent without extras,
        // which onCreate treats as having no questions and finishes at once.
        @JvmStatic
        fun createIntent(context: Context, bundle: Bundle?): Intent =
            Intent(context, VerifyCardOwnerIdentityActivity::class.java).apply {
                bundle?.apply { putExtras(bundle) }
            }

        // Decodes an obfuscated string literal and stores it in out[0]
        private fun decodeString(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
            // Empty input gives empty output before any counter or table is touched.
            if (encoded == "") { out[0] = ""; return }
            val source: CharArray?
            if (encoded != null) {
                // Each call moves decodeToggle forward from decodeCounter; for example,
                // decodeCounter 5 gives step 8 and decodeToggle 8.
                val step = decodeCounter + 3
                decodeToggle = step % 128
                if (step % 2 == 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                source = encoded.toCharArray()
            } else {
                source = null
            }
            // Carries the pair index and both chars' rows and columns between this loop and the
            // reflective helpers that receive it.
            val state = CipherState()
            var table = cipherTable
            if (table != null) {
                // Each entry is passed as an int to the method cached under -1245877677, and the
                // returned Char lands in a fresh array, so cipherTable itself is left unchanged.
                val mapped = CharArray(table.size)
                for (position in table.indices) {
                    val original = table[position]
                    val converted = try {
                        val args = arrayOf<Any?>(original.code)
                        // The Method is resolved once: on a cache miss the class comes from
                        // ReflectionCache.loadClass with three computed arguments,
                        // decodeMethodName rebuilds the name, and the result is cached for all
                        // later calls.
                        var method = ReflectionCache.methodCache.get(-1245877677)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0', 0) + 936,
                                35 - TextUtils.indexOf("", "", 0),
                                (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, methodNameTable!!.size.toByte().toInt(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (error: Throwable) {
                        // Reflective calls wrap callee exceptions in InvocationTargetException;
                        // rethrowing the cause surfaces the callee's own exception, and the error
                        // itself is rethrown when it has no cause, such as a failed lookup.
                        throw error.cause ?: error
                    }
                    mapped[position] = converted
                }
                table = mapped
            }
            // Uses the same cached transform as the table entries; its code is used as the row
            // width and as the modulus for column wrapping below.
            val key = try {
                val args = arrayOf<Any?>(cipherKey.code)
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val threadPart = 935 - (android.os.Process.myTid() shr 22)
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val type = ReflectionCache.loadClass(
                        threadPart,
                        (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 34,
                        AndroidCharacter.getMirror('0') - 48
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, methodNameTable!!.size.toByte().toInt(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                ((method as Method).invoke(null, *args) as Char).code
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            // An odd length leaves the last char without a partner, so it is only shifted down by
            // shift; for example, length 7 gives pairLength 6 and result[6] = source[6] - shift.
            val result = CharArray(length)
            val pairLength: Int
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (source!![pairLength].code - shift).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                state.index = 0
                // Walks the source in pairs, with state.index advanced by 2 at the end of each
                // pass.
                while (state.index < pairLength) {
                    val step = decodeToggle + 107
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        state.firstChar = source!![state.index]
                        state.secondChar = source[state.index]
                    } else {
                        state.firstChar = source!![state.index]
                        state.secondChar = source[state.index + 1]
                    }
                    // Equal chars skip the table entirely and are only shifted down by shift.
                    if (state.firstChar == state.secondChar) {
                        result[state.index] = (state.firstChar.code - shift).toChar()
                        result[state.index + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The int returned by the helper cached under 811414467 is compared with
                        // state.secondColumn to choose one of three ways of reading the mapped
                        // table.
                        val column = try {
                            val args = arrayOfNulls<Any>(13)
                            args[12] = state
                            args[11] = key
                            args[10] = state
                            args[9] = state
                            args[8] = key
                            args[7] = state
                            args[6] = state
                            args[5] = key
                            args[4] = state
                            args[3] = state
                            args[2] = key
                            args[1] = state
                            args[0] = state
                            var method = ReflectionCache.methodCache.get(811414467)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    449 - Color.green(0),
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 42,
                                    ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 21036).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 1, name)
                                method = type.getMethod(
                                    name[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        // When the helper's value matches secondColumn, the first char comes from
                        // the row index returned by a second helper, and the second from secondRow
                        // * key + secondColumn.
                        if (column == state.secondColumn) {
                            val row = try {
                                val args = arrayOfNulls<Any>(11)
                                args[10] = state
                                args[9] = key
                                args[8] = state
                                args[7] = key
                                args[6] = key
                                args[5] = state
                                args[4] = state
                                args[3] = key
                                args[2] = key
                                args[1] = state
                                args[0] = state
                                var method = ReflectionCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val type = ReflectionCache.loadClass(
                                        (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 1534,
                                        36 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                        Drawable.resolveOpacity(0, 0).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(0, 0, 0, name)
                                    method = type.getMethod(
                                        name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (error: Throwable) {
                                throw error.cause ?: error
                            }
                            val second = state.secondRow * key + state.secondColumn
                            result[state.index] = table!![row]
                            result[state.index + 1] = table[second]
                        } else if (state.firstRow == state.secondRow) {
                            val rowStep = decodeCounter + 115
                            decodeToggle = rowStep % 128
                            state.firstColumn = (state.firstColumn + key - 1) % key
                            state.secondColumn = (state.secondColumn + key - 1) % key
                            // Row-major index: with key 5, row 2 column 4 gives 2 * 5 + 4 = 14.
                            val first = state.firstRow * key + state.firstColumn
                            val second = state.secondRow * key + state.secondColumn
                            result[state.index] = table!![first]
                            result[state.index + 1] = table[second]
                        } else {
                            val first = state.firstRow * key + state.secondColumn
                            val second = state.secondRow * key + state.firstColumn
                            result[state.index] = table!![first]
                            result[state.index + 1] = table[second]
                        }
                    }
                    state.index += 2
                }
            }
            // decodeToggle does not change inside this loop, so the parity of step holds for the
            // whole pass: for an odd step every 18th char is XORed with 0x3ea7, and for an even
            // step every char is XORed with 0x359a.
            var position = 0
            while (position < length) {
                // For example, decodeToggle 8 gives step 29, which is odd, so only positions 0,
                // 18, 36 and so on are rewritten.
                val step = decodeToggle + 21
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    result[position] = (result[position].code xor 0x3ea7).toChar()
                    position += 18
                    continue
                }
                result[position] = (result[position].code xor 0x359a).toChar()
                position++
            }
            out[0] = String(result)
        }

        // Rebuilds a reflective method name from the byte table and stores it in out[0]
        private fun decodeMethodName(lengthSeed: Int, offsetSeed: Byte, valueSeed: Int, out: Array<Any?>) {
            var value = 111 - valueSeed * 2
            val length = 1 - lengthSeed * 3
            var offset = offsetSeed * 2 + 4
            val table = methodNameTable
            val bytes = ByteArray(length)
            var position = 0
            // Without a table, the starting byte comes from offset + length, and offset moves one
            // position further on.
            if (table == null) {
                val next = offset + 1
                value = offset + length
                offset = next
            }
            while (true) {
                bytes[position] = value.toByte()
                if (++position == length) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned code, so
                    // negative byte values become chars 128..255.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val step = table!![offset]
                offset++
                value += step
            }
        }

        // Decodes an obfuscated string literal of the adapter and stores it in out[0]
        private fun decodeAdapterString(
            offset: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            encoded: String?,
            out: Array<Any?>
        ) {
            if (encoded == "") { out[0] = ""; return }
            val source = encoded?.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // This loop never increments state.index itself; progress depends on the helper cached
            // under -939326053, which receives state as both arguments.
            while (state.index < length) {
                state.currentChar = source!![state.index]
                result[state.index] = (offset + state.currentChar.code).toChar()
                val position = state.index
                val current = result[position]
                val charKey = ADAPTER_CHAR_KEY
                val converted = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = charKey
                    args[0] = current.code
                    // Same lookup-once pattern as decodeString: load the class by computed
                    // arguments, rebuild the name with decodeAdapterMethodName, and cache the
                    // Method under its key.
                    var method = ReflectionCache.methodCache.get(191352537)
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ReflectionCache.loadClass(
                            1854 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            ExpandableListView.getPackedPositionType(0L) + 35,
                            (27194 - AndroidCharacter.getMirror('0').code).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeAdapterMethodName(0, 0, 1, name)
                        method = type.getMethod(
                            name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                result[position] = converted
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val sizePart = View.MeasureSpec.getSize(0) + 1855
                        val velocityPart = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionCache.loadClass(
                            sizePart,
                            velocityPart,
                            ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 27145).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeAdapterMethodName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Rotates left by rotation places: the first rotation chars move to the end, so
            // "abcde" with rotation 2 becomes "cdeab"; rotation must not exceed length or
            // System.arraycopy throws.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }
            // Fills reversed[i] from result[length - 1 - i]; as in the first loop, state.index is
            // advanced only through the helper invoked below.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val type = ReflectionCache.loadClass(
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 1855,
                                36 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                (TextUtils.lastIndexOf("", '0') + 27147).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeAdapterMethodName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        // Rebuilds a reflective method name of the adapter and stores it in out[0]
        private fun decodeAdapterMethodName(lengthSeed: Int, offsetSeed: Short, valueSeed: Short, out: Array<Any?>) {
            val length = 1 - lengthSeed * 2
            var value = 106 - valueSeed * 2
            var offset = 3 - offsetSeed * 2
            val table = adapterMethodNameTable
            val bytes = ByteArray(length)
            var position = 0
            if (table == null) {
                value = -offset + length
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                offset++
                if (next == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val step = table!![offset]
                position = next
                value = -step + value
            }
        }
    }

    /**
     * Identifies this screen to the VdcaActivity base class.
     */
    override fun getScreenName(): ScreenName = ScreenName.DIGITAL_ISSUANCE_VERIFY_IDENTITY

    /**
     * Order matters: the content view must be set before findViewById, and injection must happen
     * before the view model is used below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_cardowner_identity)
        activityComponent.inject(this)

        configureToolbarWithBackButton(resourceProvider.getString(R.string.di_verify_identity))

        rvQuestionsHolder = findViewById<RecyclerView>(R.id.rvQuestionsHolder)!!
        btPrimaryAction = findViewById<ProgressButton>(R.id.btPrimaryAction)!!
        tvContactUs = findViewById<TextView>(R.id.tvContactUs)!!

        // The extras key is produced by decodeString at runtime; missing extras or a missing key
        // yield null, which the check below handles.
        val questionItemArray: Array<QuestionItem>? =
            intent?.extras?.let { extras ->
                val key = arrayOfNulls<Any>(1)
                decodeString(26 - Color.blue(0), "", (TextUtils.getCapsMode("", 0, 0) + 25).toByte(), key)
                extras.getSerializable((key[0] as String).intern())
            } as Array<QuestionItem>?

        if (questionItemArray.isNullOrEmpty()) {
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            val message = arrayOfNulls<Any>(1)
            decodeString(
                76 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                "",
                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 96).toByte(),
                message
            )
            ConsoleLogger.logWarning(TAG, (message[0] as String).intern())
            finish()
            return
        }

        // Observers are attached after this call; LiveData delivers its latest value to an
        // observer once it becomes active, so a question list already set here still reaches
        // showCardOwnerQuestions.
        verifyCardOwnerIdentityViewModel.buildQuestions(questionItemArray)

        setUpViewClickListeners()
        setUpViewDatObservers()
    }

    /**
     * On submit the keyboard is hidden, the current holders are handed over, and only then is
     * validation asked for, so the view model checks the latest field holders.
     */
    private fun setUpViewClickListeners() {
        findViewById<ProgressButton>(R.id.btPrimaryAction)!!.setOnClickListener {
            setKeyboardVisibility(false)

            verifyCardOwnerIdentityViewModel.setQuestions(viewHolderList)
            verifyCardOwnerIdentityViewModel.submitIfValid()
        }
    }

    @Suppress("LongMethod")
    private fun setUpViewDatObservers() {
        // Just observe the mediator live data for any of the enrollment related live data's
        verifyCardOwnerIdentityViewModel.mediator.observe(this, Observer {
        })

        // Observe the different LiveData from VIewModel to update the UI on various events.
        verifyCardOwnerIdentityViewModel.questionsLiveData.observe(this, Observer { questionsList ->
            if (questionsList != null) {
                showCardOwnerQuestions(questionsList)
            }
        })

        // The enabled flag doubles as keyboard visibility: true shows it, false hides it, and null
        // is ignored by setKeyboardVisibility.
        verifyCardOwnerIdentityViewModel.buttonEnabled.observe(this, Observer { isEnabled ->
            setKeyboardVisibility(isEnabled)
        })

        // The view model reports the position of a failing question, and showErrorLayout reveals
        // the contact text for it.
        verifyCardOwnerIdentityViewModel.invalidIndexLiveData.observe(this, Observer { invalidIndex ->
            showErrorLayout(invalidIndex)
        })

        verifyCardOwnerIdentityViewModel.observePrimaryButtonLoadingState().observe(this, Observer {
            showProgress(it)
        })

        verifyCardOwnerIdentityViewModel.observeGsmError().observe(this, Observer {
            showGsmError(it)
        })

        verifyCardOwnerIdentityViewModel.observeGsmSuccess().observe(this, Observer {
            showGsmSuccess(it)
        })

        verifyCardOwnerIdentityViewModel.observeDialogError().observe(this, Observer {
            showDialogError(it)
        })

        verifyCardOwnerIdentityViewModel.navigationLiveData.observe(this, Observer {
            handleNavigationEvent(it)
        })

        // The view model travels through a one-element array and is cast back before its
        // contactUsMessage is observed; the effect equals observing it directly.
        val dispatchArgs = arrayOfNulls<Any>(1)
        dispatchArgs[0] = verifyCardOwnerIdentityViewModel
        (dispatchArgs[0] as CardSetupViewModel).contactUsMessage.observe(this, Observer<String> {
            updateContactUsMessage(it)
        })
    }

    /**
     * Every emission installs a new layout manager and a new adapter, whose init replaces
     * viewHolderList, so holders from an earlier list are dropped.
     */
    private fun showCardOwnerQuestions(questions: List<CardOwnerQuestion>) {
        questionsList = questions
        rvQuestionsHolder.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val questionsAdapter =
            CardOwnerQuestionsAdapter(this, questions)
        rvQuestionsHolder.adapter = questionsAdapter
    }

    /**
     * A null value leaves the keyboard as it is; otherwise ViewUtils shows or hides it relative to
     * the primary button.
     */
    private fun setKeyboardVisibility(show: Boolean?) {
        show?.apply {
            ViewUtils.showOrHideKeyboard(btPrimaryAction, this)
        }
    }

    /**
     * Null loading states are ignored; true or false is forwarded to the button's loading
     * indicator.
     */
    private fun showProgress(it: Boolean?) {
        it?.apply {
            btPrimaryAction.setLoadingState(it)
        }
    }

    /**
     * SetupScreenState opens enrollment, ReviewScreenState opens success, null does nothing, and
     * any other state only logs a message without navigating.
     */
    private fun handleNavigationEvent(event: NavigationState?) {
        when (event) {
            is SetupScreenState -> {
                navigateToEnrollment(event.bundle)
            }
            is ReviewScreenState -> {
                navigateToSuccess(event.bundle)
            }

            null -> return
            else -> {
                val message = arrayOfNulls<Any>(1)
                decodeString(
                    50 - android.os.Process.getGidForName(""),
                    "",
                    (88 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte(),
                    message
                )
                HttpLogger.log((message[0] as String).intern())
            }
        }
    }

    /**
     * The bundle must be non-null because of !!; finish removes this screen from the back stack
     * once the next one is started.
     */
    private fun navigateToEnrollment(bundle: Bundle?) {
        Intent(applicationContext, EnrollDIUserActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtras(bundle!!)
            startActivity(this)
            finish()
        }
    }

    private fun navigateToSuccess(bundle: Bundle?) {
        Intent(applicationContext, SuccessActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtras(bundle!!)
            startActivity(this)
            finish()
        }
    }

    /**
     * For a non-null position the contact text is shown, and the error is announced for
     * accessibility only if a holder is laid out at that position with a view; positions scrolled
     * off screen return no holder.
     */
    private fun showErrorLayout(position: Int?) {
        position?.apply {
            tvContactUs.visibility = View.VISIBLE
            val viewHolder = rvQuestionsHolder.findViewHolderForLayoutPosition(position) as FormFieldHolder?
            viewHolder?.view?.apply {
                tvContactUs.announceForAccessibility(verifyCardOwnerIdentityViewModel.buildErrorMessage())
            }
        }
    }

    /**
     * The view becomes visible even when message is null, in which case its text is cleared.
     */
    private fun updateContactUsMessage(message: String?) {
        tvContactUs.visibility = View.VISIBLE
        tvContactUs.text = message
    }

    /**
     * Maps each question to a form holder chosen by its category, and reuses holders by position
     * through the activity's viewHolderList so entered values stay with the same holder objects.
     */
    inner class CardOwnerQuestionsAdapter(
        context: Context,
        questions: List<CardOwnerQuestion>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        FormListener {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private val questions: List<CardOwnerQuestion> = questions
        private val viewHolderCache: HashMap<String, String>

        /**
         * Gives the activity a fresh holder list whenever an adapter is built, so a new question
         * list starts with no cached holders.
         */
        init {
            // Force UI Rebuild
            viewHolderList = mutableListOf()
            viewHolderCache = hashMapOf()
            viewHolderList.clear()
            this.notifyDataSetChanged()
        }

        /**
         * The view type is the question's categoryNumber, so questions of the same category share
         * a view type.
         */
        override fun getItemViewType(position: Int): Int = questions[position].categoryNumber

        /**
         * The return inside forEach exits onCreateViewHolder, so only the first question with the
         * matching category is used, and indexOf gives its first position; if no question matches,
         * a NoSuchElementException with a decoded message is thrown.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            questions.forEach { q ->
                if (q.categoryNumber == viewType) {
                    val position = questions.indexOf(q)

                    // This check forces this function to use the same view holder as last time.
                    if (position < viewHolderList.size) {
                        return viewHolderList[position]
                    }

                    return when (viewType) {
                        CardOwnerQuestion.BIRTH_DATE.categoryNumber -> {
                            DateOfBirthHolder(
                                inflater.inflate(
                                    R.layout.viewholder_birth_date,
                                    parent, false
                                ), this
                            )
                        }

                        CardOwnerQuestion.DRIVERS_LICENSE.categoryNumber -> {
                            DriversLicenseHolder(
                                inflater.inflate(
                                    R.layout.viewholder_drivers_license,
                                    parent, false
                                ), this
                            )
                        }

                        CardOwnerQuestion.MOTHERS_MAIDEN_NAME.categoryNumber -> {
                            MaidenNameHolder(
                                inflater.inflate(
                                    R.layout.viewholder_mothers_maiden_name,
                                    parent, false
                                ), this
                            )
                        }

                        CardOwnerQuestion.PHONE_NUMBER.categoryNumber -> {
                            PhoneHolder(
                                inflater.inflate(
                                    R.layout.viewholder_phone_number,
                                    parent, false
                                ), this
                            )
                        }

                        CardOwnerQuestion.SSN.categoryNumber -> {
                            SsnHolder(
                                inflater.inflate(
                                    R.layout.viewholder_social_security,
                                    parent, false
                                ), this
                            )
                        }

                        else -> {
                            SsnFourDigitsHolder(
                                inflater.inflate(
                                    R.layout.viewholder_social_security_four_digits,
                                    parent, false
                                ), this
                            )
                        }
                    }
                }
            }
            val offset = View.resolveSize(0, 0) + 108
            val minVolume = AudioTrack.getMinVolume()
            val rotation = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 17
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val length = (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 53
            val message = arrayOfNulls<Any>(1)
            decodeAdapterString(offset, rotation, true, length, "", message)
            throw NoSuchElementException((message[0] as String).intern())
        }

        /**
         * bind() runs only for the last position; each holder is then stored at its position,
         * appended when the list is short and replaced otherwise.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val formFieldHolder = holder as FormFieldHolder
            if (position == questions.size - 1) {
                formFieldHolder.bind()
            }

            // add(position, ...) needs position <= size, which holds when positions are bound in
            // ascending order; for example, size 2 with position 2 appends, while position 1
            // replaces.
            if (viewHolderList.size <= position) {
                viewHolderList.add(position, formFieldHolder)
            } else {
                viewHolderList[position] = formFieldHolder
            }
        }

        /**
         * FormListener callback that only logs a message built by decodeAdapterString, without
         * rotation reversal or focus changes.
         */
        override fun onPrevious() {
            val offset = TextUtils.indexOf("", '0', 0) + 117
            val maxVolume = AudioTrack.getMaxVolume()
            val rotation = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 8
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val length = (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 8
            val message = arrayOfNulls<Any>(1)
            decodeAdapterString(offset, rotation, false, length, "", message)
            ConsoleLogger.logWarning(
                TAG,
                (message[0] as String).intern()
            )
        }

        /**
         * Also only logs: the message is built with rotation 4 and without reversal.
         */
        override fun onNext() {
            val offset = 112 - TextUtils.lastIndexOf("", '0', 0)
            val rotation = 4 - TextUtils.getCapsMode("", 0, 0)
            val length = Color.rgb(0, 0, 0) + 16777222
            val message = arrayOfNulls<Any>(1)
            decodeAdapterString(offset, rotation, false, length, "", message)
            ConsoleLogger.logWarning(
                TAG,
                (message[0] as String).intern()
            )
        }

        /**
         * One row per question, matching the indices used by getItemViewType and
         * onCreateViewHolder.
         */
        override fun getItemCount(): Int = questions.size
    }
}
