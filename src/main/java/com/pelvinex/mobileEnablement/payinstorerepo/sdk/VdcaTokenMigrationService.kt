/*
 * Implements TokenMigrationService by writing a log line around each reperso phase. In
 * initiateReperso it also hands the second call argument, as a TokenKey, to
 * TokenReperso.migrateTokenKey together with the injected VtsSdkManager. The TAG and every logged
 * message are built at run time by decodeString. decodeString turns key, table and data characters
 * into a String with four static methods that it finds by reflection and keeps in
 * ReflectionCache.methodCache. decodeName builds the names of three of those methods from the
 * nameBytes table that initTables sets up. The companion's counters are static state shared by all
 * instances, with no locking, and every decode and interface call updates them.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.sdk

import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.reperso.TokenReperso
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.cbp.sdk.facade.TokenMigrationService
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import java.lang.reflect.Method

/**
 * vtsSdkManager is kept only so it can be passed to TokenReperso.migrateTokenKey in
 * initiateReperso.
 */
class VdcaTokenMigrationService(private val vtsSdkManager: VtsSdkManager) : TokenMigrationService {

    /**
     * Set once in init from decodeString's output and interned. Every log call in this class uses
     * it as the tag.
     */
    private val TAG: String

    /**
     * Both decodes run on each construction, so creating an instance always writes one log line.
     * TAG is assigned before that log call uses it.
     */
    init {
        val tagOffset = (ViewConfiguration.getWindowTouchSlop() shr 8) + 645437786
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // This is a sign test on the timeout, and its result becomes the key mask. A positive
        // timeout gives 1 - 1 = 0, zero gives 1, and a negative timeout gives 2.
        val tagMask = (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
        val tagOut = arrayOfNulls<Any>(1)
        decodeString("", tagOffset, "", tagMask, "", tagOut)
        // decodeString returns its result through out[0], so this cast relies on it having stored
        // a String there.
        TAG = (tagOut[0] as String).intern()
        val messageOffset = ViewConfiguration.getMaximumFlingVelocity() shr 16
        val decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val messageMask = (if (decDegrees > 0.0) 1 else if (decDegrees == 0.0) 0 else -1).toChar()
        val messageOut = arrayOfNulls<Any>(1)
        decodeString("", messageOffset, "", messageMask, "", messageOut)
        ConsoleLogger.logLong(TAG, (messageOut[0] as String).intern())
    }

    companion object {
        /**
         * decodeName reads this as its byte table. The companion init calls initTables to set it
         * before any decode can run.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        // Opaque-predicate counters maintained alongside the real work
        private var decodeState = 0
        private var decodeToggle = 0
        private var callState = 0
        private var callToggle = 0

        private var keyLong = 0L
        private var keyInt = 0
        private var keyChar = '\u0000'

        /**
         * initTables runs when the class loads, which is before any instance init can reach
         * decodeName through decodeString.
         */
        init {
            initTables()
            decodeState = 0
            decodeToggle = 1
            callState = 0
            callToggle = 1
            keyLong = 7849375850325910308L
            keyInt = -449360843
            keyChar = '\u4c35'
        }

        // Decodes an obfuscated string and stores it in out[0]
        private fun decodeString(
            keyText: String?,
            tableOffset: Int,
            tableText: String?,
            keyMask: Char,
            dataText: String?,
            out: Array<Any?>
        ) {
            // decodeState only stores values derived from decodeToggle. Nothing in decodeString
            // reads it back.
            decodeState = (decodeToggle + 85) % 128
            val data = dataText?.toCharArray()
            val table: CharArray?
            if (tableText != null) {
                table = tableText.toCharArray()
                decodeState = (decodeToggle + 65) % 128
            } else {
                table = null
            }
            val keyChars: CharArray?
            if (keyText != null) {
                keyChars = keyText.toCharArray()
                decodeState = (decodeToggle + 3) % 128
            } else {
                keyChars = null
            }
            // state carries the loop position, and each step reads state.output after the
            // reflected calls have run.
            val state = DecodeState3()
            val keyLength = keyChars!!.size
            val key = CharArray(keyLength)
            val tableLength = table!!.size
            val tableCopy = CharArray(tableLength)
            // The key and table are copied so that the mask, the offset and the writes inside the
            // loop never change the caller's text.
            System.arraycopy(keyChars, 0, key, 0, keyLength)
            System.arraycopy(table, 0, tableCopy, 0, tableLength)
            // Only the first key char is XORed with keyMask, and only the third table char is
            // shifted by tableOffset. The same texts given a different mask or offset therefore
            // decode differently.
            key[0] = (key[0].code xor keyMask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + tableOffset).toChar()
            val dataLength = data!!.size
            val result = CharArray(dataLength)
            state.position = 0
            // The loop produces one output char per data char. state.position is both the loop
            // index and the input that the reflected methods read.
            while (state.position < dataLength) {
                var first = 0
                var second = 0
                try {
                    val firstArgs = arrayOf<Any?>(state)
                    // Each reflected method is resolved once per process. The first lookup loads
                    // the class by id, builds the method name with decodeName and stores the
                    // Method under a fixed cache key. Later steps and later calls reuse that
                    // cached entry.
                    var firstMethod = ReflectionCache.methodCache.get(-134573372)
                    if (firstMethod == null) {
                        val classId = 1890 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val cls = ReflectionCache.loadClass(
                            classId,
                            35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (633 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        ) as Class<*>
                        val lengthSeed: Byte = 0
                        val startSeed: Byte = lengthSeed
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(lengthSeed, startSeed, startSeed.toShort(), nameOut)
                        firstMethod = cls.getMethod(nameOut[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, firstMethod)
                    }
                    // first and second come from two reflected calls on state. They are then used
                    // as indexes into tableCopy and key, so they must fall within those arrays.
                    first = (firstMethod as Method).invoke(null, *firstArgs) as Int
                    val secondArgs = arrayOf<Any?>(state)
                    var secondMethod = ReflectionCache.methodCache.get(1197667147)
                    if (secondMethod == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.loadClass(
                            312 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 34,
                            (27612 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        ) as Class<*>
                        val lengthSeed: Byte = 0
                        val startSeed = (lengthSeed + 2).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(lengthSeed, startSeed, (startSeed - 2).toByte().toShort(), nameOut)
                        secondMethod = cls.getMethod(nameOut[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, secondMethod)
                    }
                    second = (secondMethod as Method).invoke(null, *secondArgs) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException. Rethrowing the cause gives the caller the
                    // original exception.
                    throw e.cause ?: e
                }
                // position % 4 cycles through key[0] to key[3], so the key needs at least four
                // chars. For example, position 5 reads key[1].
                val keyProduct = key[state.position % 4].code * 32718
                val tableChar = tableCopy[first]
                try {
                    // The arguments are filled in as state, keyProduct and then the table char.
                    // This matches the lookup below, which asks for one Object and two int
                    // parameters.
                    val updateArgs = arrayOfNulls<Any>(3)
                    updateArgs[2] = tableChar.code
                    updateArgs[1] = keyProduct
                    updateArgs[0] = state
                    var updateMethod = ReflectionCache.methodCache.get(326162110)
                    if (updateMethod == null) {
                        val classId = Drawable.resolveOpacity(0, 0) + 1108
                        val length = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.loadClass(
                            classId,
                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 35,
                            (42735 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                        ) as Class<*>
                        val lengthSeed: Byte = 0
                        val startSeed = (lengthSeed + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(lengthSeed, startSeed, (startSeed - 1).toByte().toShort(), nameOut)
                        updateMethod = cls.getMethod(
                            nameOut[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, updateMethod)
                    }
                    (updateMethod as Method).invoke(null, *updateArgs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The mix step combines key[second] with tableCopy[first] through the fourth
                // reflected method. Its char result then replaces tableCopy[second].
                val mixProduct = key[second].code * 32718
                val mixChar = tableCopy[first]
                val mixed: Char
                try {
                    val mixArgs = arrayOfNulls<Any>(2)
                    mixArgs[1] = mixChar.code
                    mixArgs[0] = mixProduct
                    var mixMethod = ReflectionCache.methodCache.get(115901644)
                    if (mixMethod == null) {
                        val classId = 103 - (android.os.Process.myTid() shr 22)
                        val nameLength = 35 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        mixMethod = (ReflectionCache.loadClass(
                            classId,
                            nameLength,
                            (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, mixMethod)
                    }
                    mixed = (mixMethod as Method).invoke(null, *mixArgs) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // tableCopy and key are written back on every step, so each output char depends on
                // all earlier steps. The chars can only be produced in order.
                tableCopy[second] = mixed
                // key[second] takes whatever state.output holds after this step's reflected calls.
                // The XOR below then uses that updated char.
                key[second] = state.output
                val position = state.position
                val dataChar = data[state.position]
                // The result is the XOR of the updated key char, the data char and three values
                // derived from keyLong, keyInt and keyChar. Those three values are the same on
                // every step. The final toInt().toChar() keeps only the low 16 bits.
                result[position] = (key[second].code.toLong()
                        xor dataChar.code.toLong()
                        xor (keyLong xor -0x3d15a21d1ac8b3cbL)
                        xor (keyInt.toLong() xor -0x3d15a21d1ac8b3cbL).toInt().toLong()
                        xor (keyChar.code.toLong() xor -0x3d15a21d1ac8b3cbL).toInt().toChar().code.toLong()).toInt().toChar()
                state.position++
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from the byte table and stores it in out[0]
        private fun decodeName(lengthSeed: Byte, startSeed: Byte, offsetSeed: Short, out: Array<Any?>) {
            // Every call in this class passes a lengthSeed of 0, so length is 0 * 4 + 1 = 1 and
            // each name is one byte long.
            val length = lengthSeed * 4 + 1
            val bytes = nameBytes
            // The first byte is startSeed + 117. The three lookups pass startSeeds of 0, 1 and 2,
            // so their names differ.
            var current = startSeed + 117
            // index is incremented before each read. With offsetSeed 0, the first nameBytes entry
            // read is index 4.
            var index = 3 - offsetSeed * 4
            val decoded = ByteArray(length)
            var pos: Int
            // When nameBytes is null, the first byte becomes index minus current instead.
            if (bytes == null) {
                current = -current + index
                pos = 0
            } else {
                pos = 0
            }
            while (true) {
                index++
                val next = pos + 1
                decoded[pos] = current.toByte()
                // With length 1, the method returns after storing the first byte and never reads
                // nameBytes.
                if (next == length) {
                    // ISO-8859-1 maps each byte to the char with the same value, so the name keeps
                    // every byte as it is.
                    out[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                // Each further byte subtracts the next nameBytes entry from the running value.
                current = -bytes!![index] + current
                pos = next
            }
        }

        private fun initTables() {
            nameBytes = byteArrayOf()
            nameSeed = 133
        }
    }

    override fun preInitiateReperso(context: Context?, vararg args: Any?) {
        // callToggle gets (callState + 67) % 128, and the parity of the unreduced sum chooses the
        // offset and mask formula. For example, callState 0 gives 67, which is odd, so the second
        // branch runs.
        val next = callState + 67
        callToggle = next % 128
        val tag: String
        val message: Any?
        if (next % 2 == 0) {
            tag = TAG
            // For Int, shr uses only the low five bits of the shift count, so shr 74 shifts by 10.
            val offset = (ViewConfiguration.getKeyRepeatDelay() shr 74) * 1617260129
            val mask = (-1 / MotionEvent.axisFromString("")).toChar()
            val out = arrayOfNulls<Any>(1)
            decodeString("", offset, "", mask, "", out)
            message = out[0]
        } else {
            tag = TAG
            val offset = 1617260129 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
            val mask = (-1 - MotionEvent.axisFromString("")).toChar()
            val out = arrayOfNulls<Any>(1)
            decodeString("", offset, "", mask, "", out)
            message = out[0]
        }
        ConsoleLogger.logLong(tag, (message as String).intern())
    }

    override fun postInitiateReperso(context: Context?, vararg args: Any?) {
        // callState is first set from callToggle + 45 and later overwritten from callToggle + 13,
        // after the log line is written.
        val first = callToggle + 45
        callState = first % 128
        val tag = TAG
        val offset = KeyEvent.getMaxKeyCode() shr 16
        val mask = (KeyEvent.getModifierMetaStateMask().toByte() + 61818).toChar()
        val out = arrayOfNulls<Any>(1)
        decodeString("", offset, "", mask, "", out)
        ConsoleLogger.logLong(tag, (out[0] as String).intern())
        val second = callToggle + 13
        callState = second % 128
        if (second % 2 != 0) {
            throw NullPointerException()
        }
    }

    override fun initiateReperso(context: Context?, vararg args: Any?) {
        val first = callState + 43
        callToggle = first % 128
        val tag = TAG
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // This is a sign test on elapsedRealtime: a positive clock gives an offset of 0.
        val offset = 1 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
        val minVolume = AudioTrack.getMinVolume()
        val mask = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
        val out = arrayOfNulls<Any>(1)
        decodeString("", offset, "", mask, "", out)
        ConsoleLogger.logLong(tag, (out[0] as String).intern())
        // args[1] is taken as the token key, so callers must pass at least two vararg values with
        // a TokenKey or null second. A shorter array throws ArrayIndexOutOfBoundsException, and
        // any other type throws ClassCastException.
        TokenReperso.migrateTokenKey(vtsSdkManager, args[1] as TokenKey?)
        // callState is updated only after migration returns. If migrateTokenKey throws, callState
        // keeps its earlier value.
        val second = callToggle + 101
        callState = second % 128
    }
}
