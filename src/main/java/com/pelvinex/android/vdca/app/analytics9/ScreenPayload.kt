/*
 * Builds the parameter map for a screen-level analytics event and supplies the string helpers that
 * produce its map keys at run time. Builder gathers the event fields, build() copies them into a
 * ScreenPayload, and buildParams() turns each key into a string through decodeGrid or decodeChars
 * before pairing it with its field. Both helpers find their worker methods by reflection through
 * ReflectionCache, and get method names from decodeName over nameBytes. The companion's counters
 * and cipher values are shared by every call and every instance, with no locking.
 */
package com.pelvinex.android.vdca.app.analytics9

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.pushprovisioning.model.AnalyticsConfig
import java.lang.reflect.Method

/**
 * The payload can only be made through Builder.build(), because the constructor is private. The
 * screen name, flow name and analytics config go to AnalyticsPayload, and the remaining fields are
 * kept here.
 */
class ScreenPayload private constructor(builder: Builder) : AnalyticsPayload(builder.screenName, builder.flowName, builder.analyticsConfig) {

    /**
     * Keeps the builder that made this payload. The private fields below are read from it only
     * once, so later calls to its setters do not change what buildParams() emits.
     */
    var builder: Builder = builder
    /**
     * Each field is copied from the builder when the payload is constructed, and buildParams()
     * reads only these copies.
     */
    private var buttonLabel: ActionType? = builder.buttonLabel
    private var stringButtonLabel: String? = builder.stringButtonLabel
    private var subScreenName: EventLabel? = builder.subScreenName
    private var stringSubScreenName: String? = builder.stringSubScreenName
    private var email: String? = builder.email
    private var text: String? = builder.text
    private var pushNotifications: String? = builder.pushNotifications
    private var transactionLimit: String? = builder.transactionLimit
    private var declineInternationalTransaction: String? = builder.declineInternationalTransaction
    private var declineOnlineTransaction: String? = builder.declineOnlineTransaction
    private var declineAtmTransaction: String? = builder.declineAtmTransaction
    private var amount: String? = builder.amount

    /**
     * Returns the base payload's parameters plus up to ten more pairs, in a fixed order. Each key
     * is produced at run time by decodeGrid or decodeChars and then interned. Each value is passed
     * to MapUtils.putIfNotNull.
     */
    override fun buildParams(): Map<String, Any?> {
        // A linked map keeps insertion order, so the extra parameters stay in the order they are
        // added below.
        val params = linkedMapOf<String, Any?>()
        // The decode helpers return their result through a one-element array, so a fresh array is
        // made before each call and its slot 0 is read back as the key.
        var decoded = arrayOfNulls<Any>(1)
        decodeGrid(Color.blue(0) + 11, "", (14 - SystemClock.uptimeMillis().compareTo(0L)).toByte(), decoded)
        // Interning makes equal keys share one String instance.
        var key = (decoded[0] as String).intern()
        // A non-null stringButtonLabel takes priority, and buttonLabel.value is used only when the
        // string form is absent.
        var buttonValue = stringButtonLabel
        if (buttonValue == null) {
            // Steps the shared counters modulo 128, so they stay in 0..127. For example,
            // paramsState 123 gives step 234 and paramsCounter 106.
            val step = paramsState + 111
            var next = step % 128
            paramsCounter = next
            val label: ActionType?
            if (step % 2 != 0) {
                label = buttonLabel
                val trap = 34 / 0
            } else {
                label = buttonLabel
            }
            // When buttonLabel is also null, buttonValue stays null and only paramsState moves on.
            if (label != null) {
                buttonValue = label.value
            } else {
                next += 83
                paramsState = next % 128
            }
        }
        // The value may still be null here when neither form of the button label was set.
        MapUtils.putIfNotNull(
            params, key, buttonValue
        )
        decoded = arrayOfNulls(1)
        decodeGrid(14 - ImageFormat.getBitsPerPixel(0), "", (AndroidCharacter.getMirror('0').code - 21).toByte(), decoded)
        key = (decoded[0] as String).intern()
        // Follows the same rule as the button label: stringSubScreenName wins, otherwise
        // subScreenName.value, otherwise null.
        var subScreenValue: String? = null
        val subScreenString = stringSubScreenName
        if (subScreenString == null) {
            val screen = subScreenName
            if (screen != null) {
                subScreenValue = screen.value
                // paramsState only moves on when the value comes from the EventLabel.
                val step = paramsCounter + 55
                paramsState = step % 128
            }
        } else {
            subScreenValue = subScreenString
        }
        MapUtils.putIfNotNull(
            params, key, subScreenValue
        )
        // Produces the key for the email field. The arguments are library calls with fixed inputs
        // folded into the length and shift.
        decoded = arrayOfNulls(1)
        decodeGrid(
            KeyEvent.normalizeMetaState(0) + 5, "",
            (121 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).toByte(), decoded
        )
        MapUtils.putIfNotNull(
            params, (decoded[0] as String).intern(), email
        )
        decoded = arrayOfNulls(1)
        // This key comes from decodeChars instead of decodeGrid. Its arguments are the key
        // character, the offset into encodedChars and the length.
        decodeChars(
            (ExpandableListView.getPackedPositionChild(0L) + 1).toChar(),
            -1 - TextUtils.lastIndexOf("", '0', 0),
            TypedValue.complexToFloat(0).compareTo(0.0f) + 4, decoded
        )
        MapUtils.putIfNotNull(
            params, (decoded[0] as String).intern(), text
        )
        // Produces the key for the push-notification setting.
        decoded = arrayOfNulls(1)
        decodeGrid(
            View.MeasureSpec.makeMeasureSpec(0, 0) + 17, "",
            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 61).toByte(), decoded
        )
        MapUtils.putIfNotNull(
            params, (decoded[0] as String).intern(), pushNotifications
        )
        decoded = arrayOfNulls(1)
        // Produces the key for the transaction limit.
        decodeGrid(View.getDefaultSize(0, 0) + 21, "", (33 - TextUtils.lastIndexOf("", '0', 0)).toByte(), decoded)
        MapUtils.putIfNotNull(
            params, (decoded[0] as String).intern(), transactionLimit
        )
        decoded = arrayOfNulls(1)
        // Produces the key for the international-decline setting.
        decodeGrid(33 - (ViewConfiguration.getWindowTouchSlop() shr 8), "", (Color.red(0) + 104).toByte(), decoded)
        MapUtils.putIfNotNull(
            params,
            (decoded[0] as String).intern(),
            declineInternationalTransaction
        )
        decoded = arrayOfNulls(1)
        // Produces the key for the online-decline setting through decodeChars.
        decodeChars(
            (-16772100 - Color.rgb(0, 0, 0)).toChar(),
            4 - View.resolveSizeAndState(0, 0, 0),
            26 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), decoded
        )
        MapUtils.putIfNotNull(
            params,
            (decoded[0] as String).intern(),
            declineOnlineTransaction
        )
        decoded = arrayOfNulls(1)
        // Produces the key for the ATM-decline setting.
        decodeGrid(
            22 - TextUtils.indexOf("", '0', 0, 0), "",
            (17 - (ViewConfiguration.getEdgeSlop() shr 16)).toByte(), decoded
        )
        MapUtils.putIfNotNull(
            params,
            (decoded[0] as String).intern(),
            declineAtmTransaction
        )
        decoded = arrayOfNulls(1)
        // Produces the key for the amount through decodeChars. Two of its arguments depend on
        // SystemClock readings compared against fixed values.
        decodeChars(
            ((ViewConfiguration.getLongPressTimeout() shr 16) + 12434).toChar(),
            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 29,
            SystemClock.uptimeMillis().compareTo(0L) + 9, decoded
        )
        MapUtils.putIfNotNull(
            params, (decoded[0] as String).intern(), amount
        )
        // Kotlin's map plus builds a new map from the base entries and then these. When a key
        // appears in both, the value from params wins.
        return super.buildParams() + params
    }

    /**
     * Companion state is shared by every ScreenPayload instance and every decode call. None of it
     * is guarded, so concurrent buildParams() calls share these counters.
     */
    companion object {
        /**
         * nameBytes holds the byte deltas that decodeName adds up. It is set once by
         * initNameBytes.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * cipherKey is passed to the per-character worker in decodeChars.
         */
        private var cipherKey = 0L
        /**
         * gridSize is turned into the grid width in decodeGrid through a reflective call.
         */
        private var gridSize = '\u0000'
        private var grid: CharArray? = null
        private lateinit var encodedChars: CharArray
        /**
         * These four counters are stepped modulo 128 throughout. Their parity picks between
         * branches in the decode loops and in buildParams.
         */
        private var decodeCounter = 0
        private var decodeState = 0
        private var paramsCounter = 0
        private var paramsState = 0

        /**
         * initNameBytes must run before initCipher and before any decode, because decodeName reads
         * nameBytes. The counter values are also fixed here before any instance exists.
         */
        init {
            initNameBytes()
            decodeCounter = 0
            decodeState = 1
            paramsCounter = 0
            paramsState = 1
            initCipher()
            // Tracing the start values, paramsCounter 0 gives next 123, so paramsState starts at
            // 123.
            val next = paramsCounter + 123
            paramsState = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Sets the grid table, its size value, the encoded character source and the cipher key
         * that the decode helpers read.
         */
        private fun initCipher() {
            grid = charArrayOf()
            gridSize = '\uf4eb'
            encodedChars = charArrayOf()
            cipherKey = -6685823762650537645L
        }

        /**
         * nameSeed is set here, but decodeName takes its seed as an argument.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 137
        }

        // Decodes a string from encodedChars through reflectively resolved helper methods
        private fun decodeChars(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // With no encoded characters there is nothing to read, so the result is an empty
            // string and no reflective lookups happen.
            if (encodedChars.isEmpty()) { out[0] = ""; return }
            // The holder carries the loop index so that the reflective helper can change it. The
            // loop itself never increments holder.index.
            val holder = IndexHolder()
            // The first pass fills values with one Long per output character, and the second pass
            // narrows them to chars.
            val values = LongArray(length)
            holder.index = 0
            // The loop ends only when the helper invoked with (holder, holder) has moved
            // holder.index up to length.
            while (holder.index < length) {
                // The parity of step picks between two bodies that make the same three calls. They
                // differ only in how they index encodedChars.
                val step = decodeState + 121
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    val position = holder.index
                    // This branch reads at offset ushr index, while the other branch reads at
                    // offset + index.
                    val encoded = encodedChars[offset ushr holder.index]
                    val charCode: Long
                    try {
                        val args = arrayOf<Any?>(encoded.code)
                        // Each reflective worker is looked up by a fixed integer id in
                        // ReflectionCache.cache. On a miss, the class is loaded, the method name
                        // is built and the Method is stored, so later calls skip the lookup.
                        var method = ReflectionCache.cache[982565968]
                        if (method == null) {
                            // The three computed arguments are library results with fixed inputs
                            // plus constants. They are passed straight to
                            // ReflectionCache.loadClass.
                            val type = ReflectionCache.loadClass(
                                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 694,
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 33,
                                (8571 - KeyEvent.getDeadChar(0, 0)).toChar()
                            ) as Class<*>
                            val start: Byte = 0
                            val size = nameBytes!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            // Using the size of nameBytes as the seed makes the one-character
                            // method name depend on how many bytes nameBytes holds.
                            decodeName(start, start.toInt(), size, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[982565968] = method
                        }
                        // The method is static, hence the null receiver. Its Long result becomes
                        // the input for the next worker.
                        charCode = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps a thrown exception, so its cause is rethrown when there
                        // is one. Callers then see the worker's own exception.
                        throw e.cause ?: e
                    }
                    val index = holder.index.toLong()
                    val cipher = cipherKey
                    val result: Long
                    try {
                        // The second worker combines the first result with the position, cipherKey
                        // and the key character.
                        val args = arrayOf<Any?>(charCode, index, cipher, key.code)
                        var method = ReflectionCache.cache[-1144030592]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                AudioTrack.getMaxVolume().compareTo(0.0f) + 413,
                                Color.alpha(0) + 35,
                                (32577 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>
                            val start: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            // The seed start + 5 selects the name for the four-argument worker.
                            decodeName(start, start.toInt(), (start + 5).toByte(), name)
                            method = type.getMethod(
                                name[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1144030592] = method
                        }
                        result = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The result is stored at the position read before the calls, which stays
                    // correct even though the last call changes holder.index.
                    values[position] = result
                    try {
                        // The same holder is passed twice. This call is the only step in the loop
                        // that can advance holder.index.
                        val args = arrayOf<Any?>(holder, holder)
                        var method = ReflectionCache.cache[997724515]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1143 - (KeyEvent.getMaxKeyCode() shr 16),
                                35 - View.getDefaultSize(0, 0),
                                ((Process.myTid() shr 22) + 24942).toChar()
                            ) as Class<*>
                            val start: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(start, start.toInt(), (start.toInt() or 0xa).toByte(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[997724515] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = holder.index
                    // Characters are read from offset up to offset + length - 1 in order, so
                    // encodedChars must hold at least offset + length entries.
                    val encoded = encodedChars[offset + holder.index]
                    val charCode: Long
                    try {
                        val args = arrayOf<Any?>(encoded.code)
                        var method = ReflectionCache.cache[982565968]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                695 - TextUtils.indexOf("", ""),
                                ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 32,
                                (SystemClock.currentThreadTimeMillis().compareTo(-1L) + 8570).toChar()
                            ) as Class<*>
                            val start: Byte = 0
                            val size = nameBytes!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(start, start.toInt(), size, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[982565968] = method
                        }
                        charCode = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val index = holder.index.toLong()
                    val cipher = cipherKey
                    val result: Long
                    try {
                        val args = arrayOf<Any?>(charCode, index, cipher, key.code)
                        var method = ReflectionCache.cache[-1144030592]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                414 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                35 - (ViewConfiguration.getEdgeSlop() shr 16),
                                (32578 - ExpandableListView.getPackedPositionType(0L)).toChar()
                            ) as Class<*>
                            val start: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(start, start.toInt(), (start + 5).toByte(), name)
                            method = type.getMethod(
                                name[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1144030592] = method
                        }
                        result = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = result
                    try {
                        val args = arrayOf<Any?>(holder, holder)
                        var method = ReflectionCache.cache[997724515]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1142 - Process.getGidForName(""),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 35,
                                (ExpandableListView.getPackedPositionChild(0L) + 24943).toChar()
                            ) as Class<*>
                            val start: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(start, start.toInt(), (start.toInt() or 0xa).toByte(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[997724515] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The counters move on once per character, whichever branch ran.
                val next = decodeCounter + 89
                decodeState = next % 128
            }
            // The second pass restarts the index and again relies on the reflective helper to
            // advance it.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // Only the low 16 bits of each Long survive the conversion through Int to Char.
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.cache[997724515]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1143 - Color.blue(0),
                            36 - SystemClock.uptimeMillis().compareTo(0L),
                            (24943 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar()
                        ) as Class<*>
                        val start: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(start, start.toInt(), (start.toInt() or 0xa).toByte(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[997724515] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result is returned through out[0], the same way decodeGrid and decodeName return
            // theirs.
            out[0] = String(chars)
        }

        // Decodes a string by character pairs over the grid, then applies an XOR mask
        private fun decodeGrid(length: Int, source: String?, shift: Byte, out: Array<Any?>) {
            // An empty source returns an empty string at once. A null source gets past this check
            // but leaves input null.
            if (source == "") { out[0] = ""; return }
            val input: CharArray?
            if (source != null) {
                val step = decodeCounter + 115
                decodeState = step % 128
                input = source.toCharArray()
            } else {
                input = null
            }
            // CipherState carries the pair index, the two characters and their row and column
            // positions between this method and the reflective workers.
            val state = CipherState()
            // When a grid exists, every table character is passed through the same one-argument
            // worker. The mapped copy replaces the table for the lookups below.
            var table = grid
            if (table != null) {
                val size = table.size
                val converted = CharArray(size)
                val step = decodeState + 99
                decodeCounter = step % 128
                for (index in 0 until size) {
                    val current = table[index]
                    val value: Char
                    try {
                        val args = arrayOf<Any?>(current.code)
                        var method = ReflectionCache.cache[-1245877677]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 935,
                                View.resolveSize(0, 0) + 35,
                                TextUtils.indexOf("", "", 0, 0).toChar()
                            ) as Class<*>
                            val start: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(start, start.toInt(), start, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1245877677] = method
                        }
                        // The worker returns a Char, and it is stored at the same index in the new
                        // table.
                        value = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[index] = value
                }
                table = converted
            }
            // The same worker turns gridSize into the width used as the row stride for every table
            // index below.
            val size = gridSize
            val width: Char
            try {
                val args = arrayOf<Any?>(size.code)
                var method = ReflectionCache.cache[-1245877677]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        934 - TextUtils.lastIndexOf("", '0', 0),
                        36 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                        View.resolveSizeAndState(0, 0, 0).toChar()
                    ) as Class<*>
                    val start: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(start, start.toInt(), start, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[-1245877677] = method
                }
                width = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The output has exactly length characters. Input must hold at least that many, or the
            // pair loop reads past its end.
            val output = CharArray(length)
            val evenLength: Int
            // An odd length leaves one trailing character outside the pairs, which is only
            // shifted. For example, length 5 gives evenLength 4, and output[4] = input[4] - shift.
            if (length % 2 != 0) {
                evenLength = length - 1
                output[evenLength] = (input!![evenLength].code - shift).toChar()
            } else {
                evenLength = length
            }
            // With fewer than two characters there are no pairs to process.
            if (evenLength > 1) {
                state.index = 0
                // Characters are taken two at a time. state.index advances by 2 after each pair,
                // and state.index + 1 is always below evenLength.
                while (state.index < evenLength) {
                    val step = decodeCounter + 123
                    decodeState = step % 128
                    // On an even step, both halves of the pair come from the same input character.
                    // That makes them equal, so the next check sends the pair down the shift-only
                    // path.
                    if (step % 2 == 0) {
                        state.first = input!![state.index]
                        state.second = input[state.index]
                    } else {
                        state.first = input!![state.index]
                        state.second = input[state.index + 1]
                    }
                    // Equal characters are not looked up in the table, only shifted. For example,
                    // code 100 with shift 3 gives 97 for both halves.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - shift).toChar()
                        output[state.index + 1] = (state.second.code - shift).toChar()
                        val next = decodeState + 53
                        decodeCounter = next % 128
                    } else {
                        // The worker receives the state and width several times and returns a
                        // column that is compared with state.secondColumn. The comparison picks
                        // one of three lookup rules.
                        val column: Int
                        try {
                            val args = arrayOf<Any?>(
                                state, state, width.code, state, state, width.code, state, state,
                                width.code, state, state, width.code, state
                            )
                            var method = ReflectionCache.cache[811414467]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    SystemClock.elapsedRealtimeNanos().compareTo(0L) + 448,
                                    42 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    (21036 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                                ) as Class<*>
                                val start: Byte = 0
                                // Unlike the other lookups, this seed comes from byte 3 of
                                // nameBytes, negated.
                                val seed = (-nameBytes!![3]).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(start, start.toInt(), seed, name)
                                method = type.getMethod(
                                    name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.cache[811414467] = method
                            }
                            column = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the returned column matches secondColumn, the first index comes
                        // from another worker, while the second index is computed directly as row
                        // times width plus column.
                        if (column == state.secondColumn) {
                            val firstIndex: Int
                            try {
                                val args = arrayOf<Any?>(
                                    state, state, width.code, width.code, state, state, width.code,
                                    width.code, state, width.code, state
                                )
                                var method = ReflectionCache.cache[-2055731456]
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1535,
                                        35 - ((Process.getThreadPriority(0) + 20) shr 6),
                                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                                    ) as Class<*>
                                    val start: Byte = 0
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(start, start.toInt(), (start.toInt() or 8).toByte(), name)
                                    method = type.getMethod(
                                        name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.cache[-2055731456] = method
                                }
                                firstIndex = (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // With width 5, row 2 and column 3, the table index is 2 * 5 + 3 = 13.
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table[secondIndex]
                        }
                    }
                    // Pairs that take the shift path and pairs that take a table lookup both move
                    // on by the same two characters.
                    state.index += 2
                }
            }
            // Every output character, including the shifted trailing one, is XORed with one fixed
            // 16-bit mask before the string is built.
            var position = 0
            while (position < length) {
                output[position] = (output[position].code xor 0x359a).toChar()
                position++
                val next = decodeState + 47
                decodeCounter = next % 128
            }
            // The result goes back through out[0], as in decodeChars.
            out[0] = String(output)
        }

        // Builds a method name from the running sums over nameBytes
        private fun decodeName(count: Byte, offset: Int, seed: Byte, out: Array<Any?>) {
            // Builds a string of count * 4 + 1 characters. The first character is seed + 103, and
            // each later one adds the next nameBytes delta to the running total.
            val source = nameBytes
            // The running value may go past a byte. Only its low 8 bits are kept per character.
            var value = seed + 103
            // Reading starts at index 4 - offset * 2 of nameBytes. With offset 0 that is index 4.
            var position = 4 - offset * 2
            // Every call in this class passes 0 for count and offset, so length is 1. The loop
            // then writes seed + 103 as the only byte and returns before it reads nameBytes.
            val length = count * 4 + 1
            val result = ByteArray(length)
            var index: Int
            // When nameBytes is null, the start value becomes length plus the start position
            // instead of coming from the seed.
            if (source == null) {
                val previous = position
                position++
                value = length + previous
                index = 0
            } else {
                index = 0
            }
            // Each pass writes the current value first, then checks whether that was the last
            // slot, and only then adds the next delta.
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                if (next == length) {
                    // each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                // When more than one character is wanted, nameBytes must hold at least position +
                // length - 1 entries, counted from the start position.
                val delta = source!![position]
                position++
                value += delta
                index = next
            }
        }
    }

    /**
     * Every field can be set through the constructor's named, defaulted parameters. Five of them
     * can also be changed later with fluent setters. The string-valued fields have no setter, so
     * only the constructor can set them.
     */
    class Builder(
        screenName: ScreenName? = null,
        flowName: FlowName? = null,
        buttonLabel: ActionType? = null,
        stringButtonLabel: String? = null,
        subScreenName: EventLabel? = null,
        stringSubScreenName: String? = null,
        email: String? = null,
        text: String? = null,
        pushNotifications: String? = null,
        transactionLimit: String? = null,
        declineInternationalTransaction: String? = null,
        declineOnlineTransaction: String? = null,
        declineAtmTransaction: String? = null,
        amount: String? = null,
        analyticsConfig: AnalyticsConfig? = null
    ) {
        /**
         * Each property can be read from outside but written only inside the builder, either by
         * the setters below or at construction.
         */
        var screenName: ScreenName? = screenName
            private set(value) {
                field = value
            }
        var flowName: FlowName? = flowName
            private set
        var buttonLabel: ActionType? = buttonLabel
            private set
        var stringButtonLabel: String? = stringButtonLabel
            private set
        var subScreenName: EventLabel? = subScreenName
            private set
        var stringSubScreenName: String? = stringSubScreenName
            private set
        var email: String? = email
            private set
        var text: String? = text
            private set
        var pushNotifications: String? = pushNotifications
            private set
        var transactionLimit: String? = transactionLimit
            private set
        var declineInternationalTransaction: String? = declineInternationalTransaction
            private set
        var declineOnlineTransaction: String? = declineOnlineTransaction
            private set
        var declineAtmTransaction: String? = declineAtmTransaction
            private set
        var amount: String? = amount
            private set
        var analyticsConfig: AnalyticsConfig? = analyticsConfig
            private set

        /**
         * Each setter changes the builder in place and returns the same instance, so calls can be
         * chained before build().
         */
        fun setScreenName(screenName: ScreenName?): Builder {
            this.screenName = screenName
            return this
        }

        fun setFlowName(flowName: FlowName?): Builder {
            this.flowName = flowName
            return this
        }

        fun setButtonLabel(buttonLabel: ActionType?): Builder {
            this.buttonLabel = buttonLabel
            return this
        }

        fun setSubScreenName(subScreenName: EventLabel?): Builder {
            this.subScreenName = subScreenName
            return this
        }

        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?): Builder {
            this.analyticsConfig = analyticsConfig
            return this
        }

        /**
         * Each call makes a new payload from the builder's current values. A builder can be
         * reused, and earlier payloads keep their own copies.
         */
        fun build(): ScreenPayload {
            return ScreenPayload(this)
        }

        /**
         * Two builders are equal only when all fifteen fields match under their own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Builder) return false

            if (screenName != other.screenName) return false
            if (flowName != other.flowName) return false
            if (buttonLabel != other.buttonLabel) return false
            if (stringButtonLabel != other.stringButtonLabel) return false
            if (subScreenName != other.subScreenName) return false
            if (stringSubScreenName != other.stringSubScreenName) return false
            if (email != other.email) return false
            if (text != other.text) return false
            if (pushNotifications != other.pushNotifications) return false
            if (transactionLimit != other.transactionLimit) return false
            if (declineInternationalTransaction != other.declineInternationalTransaction) return false
            if (declineOnlineTransaction != other.declineOnlineTransaction) return false
            if (declineAtmTransaction != other.declineAtmTransaction) return false
            if (amount != other.amount) return false
            if (analyticsConfig != other.analyticsConfig) return false

            return true
        }

        /**
         * Combines the same fifteen fields with the multiplier 31, so builders that are equal also
         * get the same hash. Calling a setter changes the hash, so a builder should not be
         * modified while it is a key in a hashed collection.
         */
        override fun hashCode(): Int {
            var result = screenName?.hashCode() ?: 0
            result = 31 * result + (flowName?.hashCode() ?: 0)
            result = 31 * result + (buttonLabel?.hashCode() ?: 0)
            result = 31 * result + (stringButtonLabel?.hashCode() ?: 0)
            result = 31 * result + (subScreenName?.hashCode() ?: 0)
            result = 31 * result + (stringSubScreenName?.hashCode() ?: 0)
            result = 31 * result + (email?.hashCode() ?: 0)
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + (pushNotifications?.hashCode() ?: 0)
            result = 31 * result + (transactionLimit?.hashCode() ?: 0)
            result = 31 * result + (declineInternationalTransaction?.hashCode() ?: 0)
            result = 31 * result + (declineOnlineTransaction?.hashCode() ?: 0)
            result = 31 * result + (declineAtmTransaction?.hashCode() ?: 0)
            result = 31 * result + (amount?.hashCode() ?: 0)
            result = 31 * result + (analyticsConfig?.hashCode() ?: 0)
            return result
        }

        /**
         * Prints every field, including email, amount and the transaction settings, as plain
         * values.
         */
        override fun toString(): String {
            return "Builder(screenName=$screenName, flowName=$flowName, buttonLabel=$buttonLabel, stringButtonLabel=$stringButtonLabel, subScreenName=$subScreenName, stringSubScreenName=$stringSubScreenName, email=$email, text=$text, pushNotifications=$pushNotifications, setTransactionLimit=$transactionLimit, declineInternationalTransaction=$declineInternationalTransaction, declineOnlineTransaction=$declineOnlineTransaction, declineAtmTransaction=$declineAtmTransaction, setAmount=$amount, analyticsConfig=$analyticsConfig)"
        }
    }
}
