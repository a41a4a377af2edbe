/*
 * Implements a one-argument suspend lambda with two steps. Its first step passes the owning
 * StartupController and a fresh DecryptingLambdaHelper to StartupController.handleResult and
 * returns that outcome, and its resumed step returns the delivered value. invoke goes through
 * startSuspend, which builds a fresh instance with create and drives invokeSuspend with a Unit
 * result. Companion counters stateG and stateI are shared by every instance and are rewritten in
 * turn by each of these methods, and their parity selects whether a call returns or throws. The
 * text for an invalid state comes from decodeChars, which resolves helper methods by reflection,
 * caches them in ReflectionCache.methodCache and uses decodeBytes to rebuild their names.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.errorstore

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class DecryptingLambda(private val outer: StartupController, continuation: Continuation<Any?>?) : SuspendLambda(1, continuation), Function1<Continuation<StartupController.Outcomes.Outcome>, Any?> {
    /**
     * State-machine position: 0 before the first step and 1 once handleResult has been called; any
     * other value reaches the error branch.
     */
    private var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Each counter update adds a constant and keeps the sum in 0..127 with % 128; for example,
        // with stateI at its initial 0, stateG becomes 59.
        val entry = stateI + 59
        stateG = entry % 128
        val suspended = COROUTINE_SUSPENDED
        return when (label) {
            0 -> {
                // Rethrows if the resumed result carries an exception, before any work starts.
                result.getOrThrow()
                // label is advanced before calling out, so that if the call suspends and this
                // continuation is later resumed, the next invokeSuspend lands in branch 1.
                label = 1
                val outcome = StartupController.handleResult(outer, DecryptingLambdaHelper(outer, null), this)
                // A suspension marker is passed straight up to the caller, and only the counters
                // change here; for example stateG 101 gives (101 + 109) % 128 = 82.
                if (outcome === suspended) {
                    val step = stateG + 109
                    stateI = step % 128
                }
                outcome
            }
            1 -> {
                // Resumption path: the value delivered to this continuation becomes the lambda's
                // result, or its exception is rethrown by getOrThrow.
                val value = result.getOrThrow()
                val step = stateI + 33
                stateG = step % 128
                value
            }
            else -> {
                // The sign of the converted degrees is folded to -1, 0 or 1 and added to 127 to
                // form the offset passed to decodeChars.
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val offset = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 127
                // The message is decoded from an empty encoded string and interned before being
                // thrown.
                throw IllegalStateException(decodeChars(null, "", null, offset).intern())
            }
        }
    }

    // Decodes an obfuscated string from bytes, chars or codes through the char table and reflectively resolved helpers.
    private fun decodeChars(codes: IntArray?, encodedString: String?, encodedChars: String?, offset: Int): String {
        // Output is built from exactly one of three inputs, picked by the companion flags: flagF
        // uses the ISO-8859-1 bytes of encodedString, otherwise flagE uses encodedChars, otherwise
        // the int codes. Whichever source is read must be non-null, or its !! throws
        // NullPointerException.
        val entry = indexA + 85
        indexB = entry % 128
        val currentCharacters = encodedChars?.toCharArray()
        var encodedBytes: ByteArray? = null
        if (encodedString != null) {
            encodedBytes = encodedString.toByteArray(charset("ISO-8859-1"))
            val step = indexB + 87
            indexA = step % 128
        }
        // positionRange carries the loop cursor: begin is the output slot and end is the input
        // length.
        val positionRange = IndexRange()

        // A converted copy of charTable is built with every entry passed through a reflected
        // Int-to-Char method, so the shared table itself is not overwritten.
        var localCharTable = charTable
        if (localCharTable != null) {
            val charArrayLength = localCharTable.size
            val modifiedCharTable = CharArray(charArrayLength)
            var i = 0
            while (i < charArrayLength) {
                val step = indexB + 23
                indexA = step % 128
                // On an odd step the entry is converted and continue skips the i++ at the bottom,
                // so index i is visited again; on an even step the same conversion runs and i
                // advances.
                if (step % 2 != 0) {
                    val code = localCharTable[i].code
                    modifiedCharTable[i] = try {
                        // Resolved methods are cached under an integer key, so the class lookup
                        // and the name rebuild through decodeBytes run only when the cache has no
                        // entry.
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val cls = ReflectionCache.resolveClass(
                                ExpandableListView.getPackedPositionGroup(0L) + 1570,
                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 36,
                                (TextUtils.lastIndexOf("", '0', 0) + 2974).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0, 0, name)
                            method = cls.getMethod(name[0] as String, Int::class.java)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, code) as Char
                    } catch (throwable: Throwable) {
                        // A reflective call wraps the callee's exception, so rethrowing its cause
                        // surfaces the callee's own error, with a fallback to the wrapper when
                        // there is no cause.
                        throw throwable.cause ?: throwable
                    }
                    continue
                }
                val code = localCharTable[i].code
                modifiedCharTable[i] = try {
                    var method = ReflectionCache.methodCache.get(844744935)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(
                            (Process.myPid() shr 22) + 1570,
                            Color.red(0) + 36,
                            (TextUtils.getOffsetBefore("", 0) + 2973).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.methodCache.put(844744935, method)
                    }
                    (method as Method).invoke(null, code) as Char
                } catch (throwable: Throwable) {
                    throw throwable.cause ?: throwable
                }
                i++
            }
            val step = indexB + 121
            indexA = step % 128
            localCharTable = modifiedCharTable
        }
        // intValue is subtracted from every decoded char code; it is keyA passed through another
        // cached reflected method.
        val obfuscatedValue = keyA
        val intValue = try {
            var method = ReflectionCache.methodCache.get(843897544)
            if (method == null) {
                val cls = ReflectionCache.resolveClass(
                    1640 - KeyEvent.getModifierMetaStateMask().toByte(),
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                    (500 - Color.green(0)).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeBytes(1, 0, 0, name)
                method = cls.getMethod(name[0] as String, Int::class.java)
                ReflectionCache.methodCache.put(843897544, method)
            }
            (method as Method).invoke(null, obfuscatedValue) as Int
        } catch (throwable: Throwable) {
            throw throwable.cause ?: throwable
        }

        // With flagE and flagF both true as initialised, this byte path is the one taken.
        if (flagF) {
            positionRange.end = encodedBytes!!.size
            val result = CharArray(positionRange.end)
            positionRange.begin = 0
            while (positionRange.begin < positionRange.end) {
                // Input is read back to front: for end 3, output slot 0 takes input[2] and slot 2
                // takes input[0]. Each signed byte plus offset indexes the converted table.
                val byteToCharOffset = encodedBytes[positionRange.end - 1 - positionRange.begin] + offset
                result[positionRange.begin] = (localCharTable!![byteToCharOffset].code - intValue).toChar()
                // begin is not incremented in this loop body; positionRange is handed to the
                // reflected method as both arguments on every pass.
                try {
                    var method = ReflectionCache.methodCache.get(-1148378032)
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        method = (ReflectionCache.resolveClass(
                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 69,
                            Color.alpha(0) + 34,
                            (52707 - Drawable.resolveOpacity(0, 0)).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1148378032, method)
                    }
                    (method as Method).invoke(null, positionRange, positionRange)
                } catch (throwable: Throwable) {
                    throw throwable.cause ?: throwable
                }
            }
            return result.concatToString()
        }
        if (flagE) {
            positionRange.end = currentCharacters!!.size
            val result = CharArray(positionRange.end)
            positionRange.begin = 0
            while (positionRange.begin < positionRange.end) {
                // Same reversed walk over chars, but here offset is subtracted from the char code
                // rather than added.
                val charOffset = currentCharacters[positionRange.end - 1 - positionRange.begin].code - offset
                result[positionRange.begin] = (localCharTable!![charOffset].code - intValue).toChar()
                try {
                    var method = ReflectionCache.methodCache.get(-1148378032)
                    if (method == null) {
                        val first = 69 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        val second = 34 - Color.green(0)
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        method = (ReflectionCache.resolveClass(
                            first,
                            second,
                            ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 52707).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1148378032, method)
                    }
                    (method as Method).invoke(null, positionRange, positionRange)
                } catch (throwable: Throwable) {
                    throw throwable.cause ?: throwable
                }
            }
            return result.concatToString()
        }
        // Fallback over int codes, the only path whose loop advances begin itself.
        positionRange.end = codes!!.size
        val result = CharArray(positionRange.end)
        positionRange.begin = 0
        while (positionRange.begin < positionRange.end) {
            // For codes [a, b], slot 0 uses b - offset and slot 1 uses a - offset as table
            // indexes.
            val codeOffset = codes[positionRange.end - 1 - positionRange.begin] - offset
            result[positionRange.begin] = (localCharTable!![codeOffset].code - intValue).toChar()
            ++positionRange.begin
        }
        return result.concatToString()
    }

    /**
     * Runs the lambda through startSuspend. Afterwards an even counter sum throws
     * NullPointerException in place of the value, and an odd one returns it; from the initial
     * stateG 1, entry is 94.
     */
    override fun invoke(p1: Continuation<StartupController.Outcomes.Outcome>): Any? {
        val entry = stateG + 93
        stateI = entry % 128
        val value = startSuspend(p1)
        val step = stateI + 39
        stateG = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Builds a fresh instance with create and starts it with a Unit result. When the counter sum
     * is odd the step still runs, but NullPointerException is thrown instead of returning.
     */
    fun startSuspend(p1: Continuation<in StartupController.Outcomes.Outcome>): Any? {
        val entry = stateG + 61
        stateI = entry % 128
        val parity = entry % 2
        // The cast is needed because create is declared to return Continuation<Unit>.
        val lambda = create(p1) as DecryptingLambda
        val obj = Unit
        if (parity != 0) {
            lambda.invokeSuspend(Result.success(obj))
            throw NullPointerException()
        }
        val value = lambda.invokeSuspend(Result.success(obj))
        val step = stateI + 65
        stateG = step % 128
        return value
    }

    /**
     * The new instance keeps the same outer controller and completes into completion. When the
     * counter sum is odd, NullPointerException is thrown instead of returning it.
     */
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val created = DecryptingLambda(outer, completion as Continuation<Any?>)
        val step = stateG + 41
        stateI = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return created
    }

    // Rebuilds a member name from the encoded byte table.
    private fun decodeBytes(
        offsetBase: Int,
        lengthSeed: Int,
        byteParam: Short,
        output: Array<Any?>
    ) {
        // Produces 1 - 2 * lengthSeed bytes, so a lengthSeed of 0 yields one byte and the loop
        // returns after its first write without reading source. Each later byte subtracts the next
        // source byte from a running value.
        val lengthOffset1 = lengthSeed * 2
        var offset = 3 - byteParam * 4
        val source = encodedBytes
        var offsetIndex = 121 - offsetBase * 54
        val result = ByteArray(1 - lengthOffset1)
        val index = 0 - lengthOffset1
        var iteration = -1
        // Without a source table, the starting value is shifted down by offset before the loop.
        if (source == null) {
            offsetIndex += -offset
            iteration = -1
        }
        while (true) {
            iteration++
            result[iteration] = offsetIndex.toByte()
            offset++
            if (iteration == index) {
                output[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            // Reached only when more bytes are needed; source is indexed at offset, which was
            // already incremented on this pass.
            offsetIndex += -source!![offset]
        }
    }

    /**
     * Shared by all instances: the counters updated on each call, the char table and key used by
     * decodeChars, and the flags that choose its input path.
     */
    companion object {
        private const val seedB: Int = 186
        private var encodedBytes: ByteArray? = ByteArray(0)

        private var indexA = 0
        private var indexB = 1
        private var stateI = 0
        private var stateG = 1
        private var charTable: CharArray? = CharArray(0)
        private var keyA = 1445548416
        private var flagE = true
        private var flagF = true
    }
}
