/*
 * Builds two navigation graphs once, on first use of the object: a login graph that starts at
 * LoginScreenDestination and lists fourteen destination objects, and a root graph that starts at
 * and nests the login graph. Each graph's route string comes from decodeString, which combines the
 * object's encoded arrays and seeds with methods looked up by reflection and cached in
 * ReflectionCache; an empty result falls back to a string resource. The init block must run
 * initEncodedData and initKeys before any decoding, because decodeString and decodeName read the
 * arrays and seeds they set. The counter, slot and cursor fields are shared mutable state that the
 * getters and the decoder update as side effects.
 */
package com.pelvinex.loginUi.scenes

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.destinations.AppInfoScreenDestination
import com.pelvinex.loginUi.scenes.destinations.ChangePasswordScreenDestination
import com.pelvinex.loginUi.scenes.destinations.ContactUsScreenDestination
import com.pelvinex.loginUi.scenes.destinations.ForgotPasswordOTPScreenDestination
import com.pelvinex.loginUi.scenes.destinations.ForgotPasswordScreenDestination
import com.pelvinex.loginUi.scenes.destinations.ForgotUsernameScreenDestination
import com.pelvinex.loginUi.scenes.destinations.LoginOtpScreenDestination
import com.pelvinex.loginUi.scenes.destinations.LoginScreenDestination
import com.pelvinex.loginUi.scenes.destinations.LoginTwoFactorScreenDestination
import com.pelvinex.loginUi.scenes.destinations.ResetPasswordScreenDestination
import com.pelvinex.loginUi.scenes.destinations.SimWebViewScreenDestination
import com.pelvinex.loginUi.scenes.destinations.TacScreenDestination
import com.pelvinex.loginUi.scenes.destinations.VerifyIdentityScreenDestination
import com.pelvinex.loginUi.scenes.destinations.WebViewScreenDestination
import java.lang.reflect.Method

object NavGraphs {

    // 0xc96f82edaf51df83 as a signed long
    private const val KEY = -0x36907d1250ae207dL

    /**
     * Source array for decodeName; initEncodedData sets it to an empty array.
     */
    private var encodedData: ByteArray? = null
    private var encodedSeed: Int = 0
    private var encodedShorts: ShortArray? = null
    /**
     * When this is an empty array, decodeString returns an empty string at once; initKeys sets it
     * to empty, so both routes end up taken from the string resources.
     */
    private var encodedBytes: ByteArray? = null
    /**
     * The three seeds are set by initKeys and mixed with KEY by xor or and inside decodeString to
     * form indices and length offsets.
     */
    private var seedA: Int = 0
    private var seedC: Int = 0
    private var seedB: Int = 0
    /**
     * Each update takes modulo 128, keeping both counters in 0..127; the parity of counterB + 55
     * picks the position formula in decodeString.
     */
    private var counterA: Int = 0
    private var counterB: Int = 0
    /**
     * slot and cursor are read and written only by the getters and the end of init.
     */
    private var slot: Int = 0
    private var cursor: Int = 0
    private val loginGraph: NavGraph
    private val rootGraph: NavGraph

    val login: NavGraph
        get() {
            val next = slot + 9
            cursor = next % 128
            // This throws only when slot is odd. After init, slot is 86, so next is 95 and the
            // graph is returned.
            if (next % 2 == 0) throw NullPointerException()
            return loginGraph
        }

    val root: NavGraph
        get() {
            val next = slot + 65
            var rest = next % 128
            cursor = rest
            // The parity rule matches the login getter: with slot 86, next is 151, rest is 23, and
            // the call goes on.
            if (next % 2 == 0) throw NullPointerException()
            val result = rootGraph
            rest += 69
            // The new slot equals (slot + 134) % 128, which is slot + 6 modulo 128 and so stays
            // even, keeping both getters on the return path; from 86 it becomes 92.
            slot = rest % 128
            return result
        }

    init {
        initEncodedData()
        counterA = 0
        counterB = 1
        slot = 0
        cursor = 1
        // This must run before either decodeString call, since the decoder reads seedA, seedB,
        // seedC and encodedBytes.
        initKeys()
        val loginRoute = run {
            // The five keys come from platform calls at run time. They are passed, in order, as
            // decodeString's encoded length, xor key, first-character key, add key and offset.
            val lengthKey = -89 - (KeyEvent.getMaxKeyCode() shr 16)
            val xorKey = (ViewConfiguration.getJumpTapTimeout() shr 16).toByte()
            val firstCharKey = 1475605937 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
            val addKey =
                (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) - 20).toShort()
            val offset = -81665644 + (ViewConfiguration.getKeyRepeatDelay() shr 16)
            val out = arrayOfNulls<Any>(1)
            decodeString(
                lengthKey,
                xorKey,
                firstCharKey,
                addKey,
                offset,
                out,
            )
            (out[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_graph) }
        }
        // The start destination, LoginScreenDestination, also appears in the destination list
        // passed as the third argument.
        loginGraph = NavGraph(
            loginRoute,
            LoginScreenDestination,
            listOf(
                AppInfoScreenDestination,
                ChangePasswordScreenDestination,
                ContactUsScreenDestination,
                ForgotPasswordScreenDestination,
                ForgotUsernameScreenDestination,
                LoginScreenDestination,
                LoginOtpScreenDestination,
                LoginTwoFactorScreenDestination,
                ForgotPasswordOTPScreenDestination,
                ResetPasswordScreenDestination,
                SimWebViewScreenDestination,
                TacScreenDestination,
                VerifyIdentityScreenDestination,
                WebViewScreenDestination,
            ),
        )
        val rootRoute = run {
            val lengthKey = SystemClock.currentThreadTimeMillis().compareTo(-1L) - 91
            val xorKey = (ViewConfiguration.getScrollDefaultDelay() shr 16).toByte()
            val firstCharKey = AndroidCharacter.getMirror('0').code + 1475605894
            val addKey = (PointF.length(0.0f, 0.0f).compareTo(0.0f) + 36).toShort()
            val offset = KeyEvent.normalizeMetaState(0) - 81665640
            val out = arrayOfNulls<Any>(1)
            decodeString(
                lengthKey,
                xorKey,
                firstCharKey,
                addKey,
                offset,
                out,
            )
            (out[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_root_graph) }
        }
        // loginGraph is passed both as the second argument and as the only entry of the
        // fourth-argument list, and the third-argument list is empty.
        rootGraph = NavGraph(
            rootRoute,
            loginGraph,
            emptyList(),
            listOf(
                loginGraph,
            ),
        )
        // Sets slot to (1 + 85) % 128 = 86, an even value that the getters need in order to return
        // rather than throw.
        slot = (cursor + 85) % 128
    }

    // Rebuilds an encoded string into out[0]; reflective failures are rethrown as their cause.
    private fun decodeString(
        encodedLength: Int,
        xorKey: Byte,
        firstCharKey: Int,
        addKey: Short,
        offset: Int,
        out: Array<Any?>,
    ) {
        // A null encodedBytes does not match this test, so decoding goes on and falls back to
        // encodedShorts where bytes are absent.
        if (encodedBytes?.isEmpty() == true) { out[0] = ""; return }
        // charSlot holds the previous char (first), the current char (second), the loop count
        // (index) and the read position (length).
        val charSlot = CharSlot()
        val builder = StringBuilder()
        val lengthSeed = seedB
        // The length comes from a two-int method, called with encodedLength and seedB. It is
        // looked up once under key 846770629 and reused from the cache afterward.
        var length: Int = try {
            var method: Any? = ReflectionCache.methods.get(846770629)
            if (method == null) {
                val cls = ReflectionCache.loadClass(
                    936 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                    35 - TextUtils.indexOf("", "", 0, 0),
                    (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                ) as Class<*>
                val nameLength: Byte = 0
                val nameKey = (nameLength + 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(nameLength.toShort(), nameKey.toInt(), (-nameKey).toByte().toInt(), name)
                method = cls.getMethod(
                    name[0] as String,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                )
                ReflectionCache.methods.put(846770629, method)
            }
            (method as Method).invoke(null, encodedLength, lengthSeed) as Int
        } catch (t: Throwable) {
            throw t.cause ?: t
        }

        // A result of -1 means the real length is stored in the encoded array and must be read
        // from it below.
        val encrypted = length == -1
        if (encrypted) {
            var bytes = encodedBytes
            if (bytes != null) {
                val size = bytes.size
                val decoded = ByteArray(size)
                // Every byte passes through a one-int reflective method into a new array. Only the
                // local bytes variable points to that array; encodedBytes is left unchanged.
                for (index in 0 until size) {
                    val value = bytes[index]
                    val decodedValue = try {
                        var method: Any? = ReflectionCache.methods.get(-1246920362)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                935 - TextUtils.indexOf("", "", 0),
                                34 - ExpandableListView.getPackedPositionChild(0L),
                                (SystemClock.elapsedRealtime().compareTo(0L) - 1).toChar(),
                            ) as Class<*>
                            val nameLength: Byte = 0
                            val nameKey = nameLength
                            val name = arrayOfNulls<Any>(1)
                            decodeName(
                                nameLength.toShort(),
                                nameKey.toInt(),
                                (nameKey - 1).toByte().toInt(),
                                name,
                            )
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(-1246920362, method)
                        }
                        (method as Method).invoke(null, value.toInt()) as Byte
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    decoded[index] = decodedValue
                }
                val next = counterA + 57
                counterB = next % 128
                bytes = decoded
            }
            // bytes is non-null here exactly when encodedBytes is non-null, so this branch chooses
            // between the byte source and the short source.
            if (bytes != null) {
                val source = encodedBytes
                val indexSeed = seedA
                val sourceIndex = try {
                    var method: Any? = ReflectionCache.methods.get(846770629)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            935 - (android.os.Process.myTid() shr 22),
                            35 - PointF.length(0.0f, 0.0f).compareTo(0.0f),
                            Color.argb(0, 0, 0, 0).toChar(),
                        ) as Class<*>
                        val nameLength: Byte = 0
                        val nameKey = (nameLength + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameLength.toShort(), nameKey.toInt(), (-nameKey).toByte().toInt(), name)
                        method = cls.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.methods.put(846770629, method)
                    }
                    (method as Method).invoke(null, offset, indexSeed) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // The stored length is read at sourceIndex, xored with KEY, offset by seedB xor
                // KEY and then cut to a byte, so this path yields at most 127.
                length = ((source!![sourceIndex].toLong() xor KEY).toInt().toByte() +
                        (seedB.toLong() xor KEY).toInt()).toByte().toInt()
            } else {
                // The short path cuts the same sum to a short instead, which allows lengths up to
                // 32767.
                length = ((encodedShorts!![offset + (seedA.toLong() xor KEY).toInt()].toLong() xor KEY)
                    .toInt().toShort() + (seedB.toLong() xor KEY).toInt()).toShort().toInt()
            }
        }

        // A length of zero or less skips the whole loop, so out[0] becomes an empty string.
        if (length > 0) {
            val next = counterB + 55
            counterA = next % 128
            val position: Int
            val flag: Int
            // Both formulas add flag, which is 1 only when the length came from the encoded array.
            if (next % 2 != 0) {
                position = (offset + length) / 3 + (seedA.toLong() and KEY).toInt()
                flag = if (!encrypted) 0 else 1
            } else {
                position = offset + length - 2 + (seedA.toLong() xor KEY).toInt()
                flag = if (!encrypted) 0 else 1
            }
            // This start position is counted down once for each later char, so characters are read
            // from the end of the array toward its start.
            charSlot.length = position + flag
            val charSeed = seedC
            // The first char comes from a four-argument method given charSlot, firstCharKey, seedC
            // and builder. The code then needs the return value to be a StringBuilder and
            // charSlot.second to be set.
            val firstResult = try {
                var method: Any? = ReflectionCache.methods.get(-219123484)
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        276 - TextUtils.indexOf("", '0', 0, 0),
                        34 - android.os.Process.getGidForName(""),
                        (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                    )
                    ReflectionCache.methods.put(-219123484, method)
                }
                (method as Method).invoke(null, charSlot, firstCharKey, charSeed, builder)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            (firstResult as StringBuilder).append(charSlot.second)
            charSlot.first = charSlot.second

            var bytes = encodedBytes
            if (bytes != null) {
                val size = bytes.size
                val decoded = ByteArray(size)
                var index = 0
                while (index < size) {
                    val step = counterA + 107
                    counterB = step % 128
                    val current = counterB
                    decoded[index] = (bytes[index].toLong() xor KEY).toInt().toByte()
                    index++
                    val after = current + 23
                    counterA = after % 128
                }
                bytes = decoded
            }
            // useBytes is true exactly when encodedBytes is non-null, and the loop below reads
            // encodedBytes directly and xors each value with KEY again.
            val useBytes = bytes != null
            charSlot.index = 1
            val step = counterB + 109
            counterA = step % 128
            // Each character is derived from the previous one
            while (charSlot.index < length) {
                if (useBytes) {
                    // The next char is the previous char code plus ((value + addKey) cut to a
                    // byte, xor xorKey); for example, a previous code of 97 and a step of 1 gives
                    // 98.
                    val value = (encodedBytes!![charSlot.length--].toLong() xor KEY).toInt().toByte()
                    charSlot.second =
                        (charSlot.first.code + ((value + addKey).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    // This is the same step, but each value is cut to a short, so a single step
                    // can move by more than 255.
                    val value = (encodedShorts!![charSlot.length--].toLong() xor KEY).toInt().toShort()
                    charSlot.second =
                        (charSlot.first.code + ((value + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(charSlot.second)
                charSlot.first = charSlot.second
                charSlot.index++
            }
        }
        // Callers read out[0] and call intern and ifEmpty on it, so it must always be set to a
        // String.
        out[0] = builder.toString()
    }

    /**
     * Fixes the three seeds and empties encodedBytes; init calls it before the first decodeString
     * call.
     */
    private fun initKeys() {
        seedA = -1416642065
        seedB = -1353588771
        seedC = 123589951
        encodedBytes = byteArrayOf()
    }

    /**
     * Builds a string of 1 - 4 * s1 chars. The first comes from i * 54 + 68, and each later one
     * adds the next source byte, starting at index j + 5. With s1 of 0, as in every call shown,
     * the name has one char and source is never indexed.
     */
    private fun decodeName(s1: Short, i: Int, j: Int, out: Array<Any?>) {
        var runningValue = i * 54 + 68
        var idx = j + 4
        val source = encodedData
        val arrLength = 1 - s1 * 4
        val result = ByteArray(arrLength)
        val pos0: Int
        if (source == null) {
            pos0 = 0
            runningValue += arrLength
        } else {
            pos0 = 0
        }
        var pos = pos0
        while (true) {
            result[pos] = runningValue.toByte()
            pos++
            idx++
            if (pos == arrLength) {
                // Each byte becomes one char with a zero high byte
                out[0] = String(CharArray(arrLength) { (result[it].toInt() and 0xFF).toChar() })
                return
            }
            runningValue += source!![idx].toInt()
        }
    }

    /**
     * Runs first in init, so decodeName sees a non-null source.
     */
    private fun initEncodedData() {
        encodedData = byteArrayOf()
        encodedSeed = 117
    }
}
