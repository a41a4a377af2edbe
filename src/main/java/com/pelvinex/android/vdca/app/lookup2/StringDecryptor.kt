/*
 * Decodes stored constants with a pair-substitution cipher and uses them to complete a
 * ServiceContext. decryptConfig hands the input to decodeConfig, which copies the input's first
 * values, calls cipherDecode once per constant and creates a fresh request id. cipherDecode reads
 * the object's private table, row-width and key fields. It maps them through methods that
 * buildLookupKey names and that ReflectionCache loads and caches. It then resolves each character
 * pair and XORs the result with a fixed mask. Failures from reflective calls pass through unwrap,
 * which rethrows their cause.
 */
package com.pelvinex.android.vdca.app.lookup2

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
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method
import java.util.UUID

/**
 * Builds a [ServiceContext] from an existing one, filling the remaining values with string
 * constants that are stored encoded and decoded at runtime, plus a fresh request id.
 */
object StringDecryptor {
    /** Seed for the encoded name of the reflectively called pair lookup. */
    private val keySeed = 65

    /** Character table of the pair cipher; each entry is mapped reflectively before use. */
    private val base64Map: CharArray? = charArrayOf()

    /** Once mapped reflectively, gives the row width of the character table. */
    private val specialSymbolEncode = '\uF4EB'

    /** Encoded names of the reflectively called methods. */
    private val key: ByteArray? = byteArrayOf()

    /**
     * This is the single public entry, and all the work happens in decodeConfig.
     */
    fun decryptConfig(encryptedConfig: ServiceContext): ServiceContext {
        return decodeConfig(encryptedConfig)
    }

    /**
     * Copies the first values of [config] and adds the decoded constants and a new request id.
     */
    private fun decodeConfig(config: ServiceContext): ServiceContext {
        // The first eight values are carried over unchanged, in the positional order that the
        // ServiceContext constructor below expects.
        val appId: String = config.appId
        val appVersion: String = config.appVersion
        val platform: String = config.platform
        val osVersion: String = config.osVersion
        val deviceModel: String = config.deviceModel
        val locale: String = config.locale
        val country: String = config.country
        val deviceId: String = config.deviceId

        // Each constant is decoded from a length, an encoded string and a shift byte. intern()
        // returns the pooled JVM instance, so equal decoded values share one String object.
        val channel: String = cipherDecode(
            TextUtils.getTrimmedLength("") + 4,
            "",
            (TextUtils.lastIndexOf("", '0', 0) + 32).toByte(),
        ).intern()

        val source: String = cipherDecode(
            5 - TextUtils.indexOf("", ""),
            "",
            ((KeyEvent.getMaxKeyCode() shr 16) + 125).toByte(),
        ).intern()

        val mode: String = cipherDecode(
            (ViewConfiguration.getPressedStateDuration() shr 16) + 3,
            "",
            TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f).toByte(),
        ).intern()

        val kind: String = cipherDecode(
            51 - AndroidCharacter.getMirror('0').code,
            "",
            (17 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte(),
        ).intern()

        val flavor: String = cipherDecode(
            ViewConfiguration.getScrollFriction().compareTo(0.0f) + 6,
            "",
            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 98).toByte(),
        ).intern()

        // A new random UUID is created on every call, so two contexts built from the same input
        // differ in requestId.
        val uuid1 = UUID.randomUUID().toString().uppercase()

        val separator: String = cipherDecode(
            1 - TextUtils.indexOf("", ""),
            "",
            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 74).toByte(),
        ).intern()

        // Every occurrence of the decoded separator is removed, and appending an empty literal
        // leaves the value unchanged.
        val requestId = uuid1.replace(separator, "") + ""

        val clientTag: String = cipherDecode(
            View.combineMeasuredStates(0, 0) + 17,
            "",
            (TextUtils.lastIndexOf("", '0') + 1).toByte(),
        ).intern()

        // Arguments up to requestId are positional, so their order must match the constructor.
        // clientTag and baseUrl are named, and baseUrl is read again from the input rather than
        // taken from the copies above.
        return ServiceContext(
            appId,
            appVersion,
            platform,
            osVersion,
            deviceModel,
            locale,
            country,
            deviceId,
            channel,
            source,
            mode,
            kind,
            flavor,
            requestId,
            clientTag = clientTag,
            baseUrl = config.baseUrl(),
        )
    }

    /**
     * Decodes [str_len] characters of [encoded]. Character pairs are resolved through the mapped
     * table, an odd last character is only shifted by [len], and every result is XORed with 0x359a.
     */
    @SuppressWarnings("unchecked")
    private fun cipherDecode(str_len: Int, encoded: String?, len: Byte): String {
        // An empty encoded string returns before any table mapping or reflective lookup runs.
        if (encoded == "") return ""
        // A null input gives a null array, which is dereferenced through !! only when characters
        // are read.
        val key_arr = encoded?.toCharArray()

        // The state is created fresh per call, so pair positions do not carry over between
        // decodes. The same instance is passed to the reflective helpers, and the branches below
        // read its row and column fields.
        val state = CipherState()

        // The table is remapped on every call, entry by entry, and the mapped copy replaces
        // base_arr. If the field were null, base_arr would stay null and any pair lookup would
        // fail on !!.
        val table = base64Map
        var base_arr: CharArray? = table
        if (table != null) {
            val mapped = CharArray(table.size)
            for (i in table.indices) {
                mapped[i] = try {
                    // getOrPut resolves the class and method once and reuses the cached Method
                    // afterwards. The row-width lookup below shares this cache key, so whichever
                    // lookup runs first fills it for both.
                    val method = ReflectionCache.methodCache.getOrPut(-1245877677) {
                        val c = ReflectionCache.loadClass(
                            935 - TextUtils.getTrimmedLength(""),
                            35 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                        ) as Class<*>
                        val nameLength = key!!.size.toByte()
                        val nameStart = (nameLength - 4).toByte()
                        c.getMethod(
                            buildLookupKey(nameLength, nameStart, nameStart),
                            Int::class.javaPrimitiveType,
                        )
                    } as Method
                    // The call is static, with a null receiver; it takes the character code and
                    // returns the mapped Char.
                    method.invoke(null, table[i].code) as Char
                } catch (t: Throwable) {
                    // The underlying failure is rethrown instead of the reflection wrapper. unwrap
                    // returns Nothing, so this branch still types as Char.
                    unwrap(t)
                }
            }
            base_arr = mapped
        }

        /** Row width of the character table */
        val specialSymbol: Char = try {
            val method = ReflectionCache.methodCache.getOrPut(-1245877677) {
                val c = ReflectionCache.loadClass(
                    ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 934,
                    34 - Process.getGidForName(""),
                    (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1).toChar(),
                ) as Class<*>
                val nameLength = key!!.size.toByte()
                val nameStart = (nameLength - 4).toByte()
                c.getMethod(
                    buildLookupKey(nameLength, nameStart, nameStart),
                    Int::class.javaPrimitiveType,
                )
            } as Method
            // The row width comes back as a Char, and its code is the width in every row-major
            // index below. For example, width 5 places row 2, column 3 at index 13.
            method.invoke(null, specialSymbolEncode.code) as Char
        } catch (t: Throwable) {
            unwrap(t)
        }

        /** bytes: The decoded characters */
        val bytes = CharArray(str_len)

        // Only the even prefix is decoded in pairs. For example, str_len 5 shifts index 4 alone
        // and then decodes pairs (0,1) and (2,3).
        var len_real = str_len
        /** An odd last character has no partner and is only shifted */
        if (len_real % 2 != 0) {
            // len is a signed byte, so a negative value raises the code instead of lowering it.
            bytes[len_real - 1] = (key_arr!![len_real - 1].code - len).toChar()
            len_real -= 1
        }
        if (len_real > 1) {
            // index advances by two each round, so reading index + 1 needs len_real to be even;
            // the odd-length step above ensures this.
            state.index = 0

            while (state.index < len_real) {
                /** 2 characters of the encoded string */
                state.first = key_arr!![state.index]
                state.second = key_arr[state.index + 1]

                // The branches are tried in order: equal pair, the reflective column test, same
                // row, and finally the rectangle case.
                when {
                    (state.first == state.second) -> { // Equal characters are only shifted.
                        bytes[state.index] = (state.first.code - len).toChar()
                        bytes[state.index + 1] = (state.second.code - len).toChar()
                    }
                    (try {
                        // The thirteen slots match the signature resolved below: object, object,
                        // int repeated four times, then a final object. The state fills the object
                        // slots and the row width fills the int slots.
                        val args = arrayOfNulls<Any>(13)
                        args[12] = state
                        args[11] = specialSymbol.code
                        args[10] = state
                        args[9] = state
                        args[8] = specialSymbol.code
                        args[7] = state
                        args[6] = state
                        args[5] = specialSymbol.code
                        args[4] = state
                        args[3] = state
                        args[2] = specialSymbol.code
                        args[1] = state
                        args[0] = state

                        val method = ReflectionCache.methodCache.getOrPut(811414467) {
                            val c = ReflectionCache.loadClass(
                                SystemClock.uptimeMillis().compareTo(0L) + 448,
                                42 - TextUtils.getCapsMode("", 0, 0),
                                (21035 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            ) as Class<*>

                            // Only the low three bits of keySeed affect the method name built
                            // here.
                            val nameLength = (keySeed and 7).toByte()
                            val nameStart = (nameLength - 1).toByte()
                            c.getMethod(
                                buildLookupKey(nameLength, nameStart, nameStart),
                                Any::class.java,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                            )
                        } as Method

                        // The Int result is compared with state.secondCol, and a match selects
                        // this branch.
                        method.invoke(
                            null,
                            *args,
                        ) as Int
                    } catch (t: Throwable) {
                        unwrap(t)
                    } == state.secondCol) -> {
                        val position1 = try {
                            // The eleven slots follow the resolved signature: object, object, int,
                            // int, object, object, int, int, object, int, object.
                            val args = arrayOfNulls<Any>(11)
                            args[10] = state
                            args[9] = specialSymbol.code
                            args[8] = state
                            args[7] = specialSymbol.code
                            args[6] = specialSymbol.code
                            args[5] = state
                            args[4] = state
                            args[3] = specialSymbol.code
                            args[2] = specialSymbol.code
                            args[1] = state
                            args[0] = state

                            val method = ReflectionCache.methodCache.getOrPut(-2055731456) {
                                val c = ReflectionCache.loadClass(
                                    ExpandableListView.getPackedPositionType(0L) + 1535,
                                    (ViewConfiguration.getTapTimeout() shr 16) + 35,
                                    CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toChar(),
                                ) as Class<*>

                                c.getMethod(
                                    buildLookupKey(0, 0, 0),
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                )
                            } as Method

                            method.invoke(
                                null,
                                *args,
                            ) as Int
                        } catch (t: Throwable) {
                            unwrap(t)
                        }
                        // The second character keeps its own row and column and is indexed
                        // row-major into the mapped table.
                        val position2 = state.secondRow * specialSymbol.code + state.secondCol
                        bytes[state.index] = base_arr!![position1]
                        bytes[state.index + 1] = base_arr[position2]
                    }
                    (state.firstRow == state.secondRow) -> {
                        // In the same row, each column moves one step left with wraparound. Adding
                        // the width first keeps the operand non-negative; for example, width 5
                        // turns column 0 into 4 and column 3 into 2.
                        state.firstCol = ((state.firstCol + specialSymbol.code - 1) % specialSymbol.code)
                        state.secondCol = ((state.secondCol + specialSymbol.code - 1) % specialSymbol.code)

                        val position1 = state.firstRow * specialSymbol.code + state.firstCol
                        val position2 = state.secondRow * specialSymbol.code + state.secondCol

                        bytes[state.index] = base_arr!![position1]
                        bytes[state.index + 1] = base_arr[position2]
                    }
                    else -> {
                        // In different rows, each character takes the other's column within its
                        // own row. For example, positions (1,4) and (3,0) become (1,0) and (3,4).
                        val position1 = state.firstRow * specialSymbol.code + state.secondCol
                        val position2 = state.secondRow * specialSymbol.code + state.firstCol

                        bytes[state.index] = base_arr!![position1]
                        bytes[state.index + 1] = base_arr[position2]
                    }
                }
                state.index += 2
            }
        }

        /** Unscramble every character with the fixed mask */
        for (i in 0 until str_len) {
            // The mask applies to every position, including the odd last character and equal
            // pairs. For example, code 0x359b becomes 0x0001.
            bytes[i] = (bytes[i].code xor 0x359a).toChar()
        }

        return String(bytes)
    }

    /** Decodes a method name from [key]. */
    private fun buildLookupKey(valueSeed: Byte, offsetSeed: Byte, lengthSeed: Byte): String {
        // The output has 1 - 3*lengthSeed bytes, so lengthSeed must be zero or negative. For
        // example, lengthSeed -1 gives four bytes at indices 0 to 3.
        val lengthTerm = lengthSeed * 3
        // The first byte is 111 - 2*valueSeed, and each later byte subtracts the next key byte,
        // starting at offsetSeed*4 + 4. For example, valueSeed 2 and offsetSeed -1 give 107, then
        // 107 - key[0], and so on.
        var value = 111 - valueSeed * 2
        val source = key
        var index = offsetSeed * 4 + 4
        val arr = ByteArray(1 - lengthTerm)
        val last = 0 - lengthTerm
        var i: Int
        if (source == null) {
            val previous = index
            i = 0
            index++
            value = last + -previous
        } else {
            i = 0
        }
        // The loop ends after writing index last, so lengthSeed 0 returns one character without
        // reading key. toByte keeps only the low eight bits of each running value.
        while (true) {
            arr[i] = value.toByte()
            if (i == last) {
                // Each byte becomes the char with that low byte and a zero high byte.
                return String(CharArray(arr.size) { (arr[it].toInt() and 0xff).toChar() })
            }
            i++
            val delta = source!![index]
            index++
            value += -delta
        }
    }

    /**
     * Method.invoke wraps a thrown exception in InvocationTargetException, so rethrowing its cause
     * surfaces the original error. A throwable without a cause is rethrown as is.
     */
    @Throws(Throwable::class)
    private fun unwrap(t: Throwable): Nothing {
        val c = t.cause
        if (c != null) throw c else throw t
    }
}
