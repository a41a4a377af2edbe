/*
 * Routes an incoming intent to a registered feature. onCreate reads the feature name from the
 * intent extras, looks up its handler in FeatureRegistry and keeps it in featureGateway. It then
 * starts that handler's main activity with the same extras and waits for a result.
 * onActivityResult hands the returned extras to the handler's featureCompleted and finishes, so
 * the gateway lives for one feature run. The extras key and the error texts come from the
 * companion's reformat routine, whose loop calls helper methods found by reflection and cached in
 * ReflectionCache, while static counters are shared by instance and companion code.
 */
package com.pelvinex.mobileEnablement.featureGateway

import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Gateway activity which is responsible for routing the user to the requested feature
 */
class GatewayActivity: AppCompatActivity() {

    /**
     * Backing field, null until onCreate finds a handler.
     */
    private var featureGatewayValue: FeatureGateway? = null
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException instead of
     * returning null, so onActivityResult depends on onCreate having set it. Both the getter and
     * the setter also advance the shared companion counters.
     */
    var featureGateway: FeatureGateway
        get() {
            val check = flagState + 45
            cursor = check % 128
            val gateway = featureGatewayValue
            if (gateway != null) {
                return gateway
            }
            throw UninitializedPropertyAccessException("")
        }
        set(value) {
            val check = flagState + 9
            cursor = check % 128
            featureGatewayValue = value
            val next = cursor + 43
            flagState = next % 128
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras there is no feature name, and control falls to the exception at the end
        // of onCreate.
        val extras = intent.extras
        val action = if (extras != null) {
            val result = arrayOfNulls<Any>(1)
            reformat("", Color.green(0) + 1488804403, "\u0000\u0000\u0000\u0000",
                ((ViewConfiguration.getLongPressTimeout() shr 16) + 19611).toChar(), "", result)
            // If the decoded key name is empty, the key from the feature_gateway_name_key resource
            // is used instead. The string stored under that key names the feature.
            extras.getString((result[0] as String).ifEmpty { getString(R.string.feature_gateway_name_key) }.intern())
        } else {
            null
        }

        if (action != null) {
            // A name with no registered handler ends onCreate with an exception, so no feature is
            // started that could not be reported back.
            val handler = FeatureRegistry.getHandler(action)
            if (handler != null) {
                featureGateway = handler
            } else {
                val result = arrayOfNulls<Any>(1)
                reformat("", KeyEvent.getMaxKeyCode() shr 16, "\u0000\u0000\u0000\u0000",
                    (-1 - TextUtils.indexOf("", '0')).toChar(), "", result)
                throw Exception((result[0] as String).intern())
            }

            // On recreation the feature activity was already started by the first onCreate, and
            // launching again would run it twice. The handler is still looked up above, so
            // onActivityResult has a gateway to report to.
            if (savedInstanceState != null) return

            // All incoming extras, including the feature name, are copied to the feature activity,
            // so it receives the same parameters the gateway got.
            val target = Intent(this, featureGateway.getMainFeatureActivityClass()?.java).apply {
                intent.extras?.let { extras -> putExtras(extras) }
            }
            // The request code lets onActivityResult pick out this feature's result.
            startActivityForResult(target, REQUEST_CODE_LAUNCHED_FEATURE)
        } else {
            val result = arrayOfNulls<Any>(1)
            reformat("", TextUtils.indexOf("", "", 0) - 1478486354, "\u0000\u0000\u0000\u0000",
                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(), "", result)
            throw Exception((result[0] as String).intern())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_LAUNCHED_FEATURE) {
            val check = flagState + 35
            cursor = check % 128
            val gateway = featureGateway
            if (check % 2 != 0) {
                val trap = 88 / 0
            }
            // The handler gets the returned extras, or null when no data intent came back.
            val extras = if (data != null) {
                data.extras
            } else {
                flagState = (cursor + 19) % 128
                null
            }
            gateway.featureCompleted(extras)
            cursor = (flagState + 75) % 128
        }

        // finish runs for every request code, so any result closes the gateway and returns control
        // to whatever started it.
        finish()
    }

    companion object {
        /**
         * Shared by startActivityForResult and the check in onActivityResult.
         */
        const val REQUEST_CODE_LAUNCHED_FEATURE = 1

        /**
         * Byte table read by decodeString and set in initDecodeTable.
         */
        private var decodeTable: ByteArray? = null
        private var decodeOffset = 0

        /**
         * Mixed into every output char of reformat, each after being xored with keyMask.
         */
        private var keyInt: Int = 0
        private var keyChar: Char = '\u0000'
        private var keyLong: Long = 0

        // Counters driving the always-constant branch checks
        private var decodeCursor: Int = 0
        private var decodeFlag: Int = 0
        private var cursor: Int = 0
        private var flagState: Int = 0

        /**
         * Runs once when the class loads: the table is set first, then the counters are reset,
         * then the keys are set, so both decoding routines find their state ready before any
         * instance code calls them.
         */
        init {
            initDecodeTable()

            decodeCursor = 0
            decodeFlag = 1
            cursor = 0
            flagState = 1

            initKeys()

            // With cursor at 0 here, check is 55, which is odd, so nothing is thrown and flagState
            // becomes 55.
            val check = cursor + 55
            flagState = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
        }

        private fun initKeys() {
            keyLong = -4401602456711640011L
            keyInt = 42347013
            keyChar = '\u4c35'
        }

        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            // decodeOffset and 7 gives 1, because 225 is binary 11100001. That is the base
            // reformat uses for its third helper name.
            decodeOffset = 225
        }

        /**
         * Method for decoding string; the decoded text is stored in result[0]
         */
        private fun reformat(key: String?, shift: Int, table: String?, mask: Char,
                             data: String?, result: Array<Any?>) {
            // Null or empty data returns an empty string before key or table are touched.
            if (data.isNullOrEmpty()) { result[0] = ""; return }
            var counter = decodeCursor
            val check = counter + 113
            decodeFlag = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
            val dataChars: CharArray?
            if (data != null) {
                counter += 87
                decodeFlag = counter % 128
                dataChars = data.toCharArray()
            } else {
                dataChars = null
            }
            val tableChars = table?.toCharArray()
            val keyChars: CharArray?
            if (key != null) {
                decodeFlag = (decodeCursor + 61) % 128
                keyChars = key.toCharArray()
            } else {
                keyChars = null
            }
            val state = DecodeState3()
            // Past this point key and table must be non-null, or the !! throws
            // NullPointerException. The key needs at least four chars for position % 4, and the
            // table needs at least three for index 2. Both must also cover the indices the helpers
            // return.
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            // Only the working copies change: the first key char is xored with mask and the third
            // table char is raised by shift. So the same strings with a different mask or shift
            // give different output.
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            // data is non-null past the early return, and output gets one char per data char.
            val dataLength = dataChars!!.size
            val output = CharArray(dataLength)
            state.position = 0
            decodeFlag = (decodeCursor + 71) % 128
            val keyMask = 0xc2ea5de2e5374c35UL.toLong()

            // state carries the position, plus a value, between the reflective helpers. Each pass
            // handles one data char.
            while (state.position < dataLength) {
                val tableIndex = try {
                    // Each helper Method is resolved once per id and then reused from
                    // ReflectionCache.methodCache. The id serves only as the cache key.
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val classSeed = 1890 - KeyEvent.normalizeMetaState(0)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val targetClass = ReflectionCache.resolveClass(classSeed,
                            36 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            (KeyEvent.normalizeMetaState(0) + 633).toChar()) as Class<*>
                        val base = 2.toByte()
                        val count = (base - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // A count of 0 makes decodeString return a one-byte name without reading
                        // its table.
                        decodeString(base, count.toInt(), (count - 1).toByte(), name)
                        method = targetClass.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause gives callers the helper's own exception.
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    var method = ReflectionCache.methodCache.get(1197667147)
                    if (method == null) {
                        val classSeed = KeyEvent.keyCodeFromString("") + 312
                        val classLength = TextUtils.indexOf("", "", 0, 0) + 34
                        val minVolume = AudioTrack.getMinVolume()
                        val targetClass = ReflectionCache.resolveClass(classSeed, classLength,
                            (27612 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()) as Class<*>
                        val base = 0.toByte()
                        val count = base
                        val name = arrayOfNulls<Any>(1)
                        decodeString(base, count.toInt(), (count - 1).toByte(), name)
                        method = targetClass.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Key chars are used in rotation by position modulo 4; for example, position 5
                // uses keyCopy[1].
                val keyProduct = keyCopy[state.position % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                // The return value of this call is ignored. state.value, read below, is taken
                // after it runs.
                try {
                    var method = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val classSeed = ExpandableListView.getPackedPositionChild(0L) + 1109
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val targetClass = ReflectionCache.resolveClass(classSeed,
                            36 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 42734).toChar()) as Class<*>
                        val base = (decodeOffset and 7).toByte()
                        val count = (base - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeString(base, count.toInt(), (count - 1).toByte(), name)
                        method = targetClass.getMethod(name[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, keyProduct, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val valueProduct = keyCopy[keyIndex].code * 32718
                val nextTableChar = tableCopy[tableIndex]
                val mixed = try {
                    var method = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(TextUtils.indexOf("", "") + 103,
                            35 - TextUtils.getOffsetBefore("", 0),
                            (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, valueProduct, nextTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The table and key copies are written on every pass, so later passes read the
                // values written here.
                tableCopy[keyIndex] = mixed
                keyCopy[keyIndex] = state.value
                val position = state.position
                val dataChar = dataChars[state.position]
                // The updated key char is xored with the data char, then with keyLong, keyInt and
                // keyChar, each first xored with keyMask. The Int and Char narrowings keep only
                // the low 32 and 16 bits of those terms, and the final toInt().toChar() keeps the
                // low 16 bits.
                output[position] = (keyCopy[keyIndex].code xor dataChar.code).toLong()
                    .xor(keyLong xor keyMask)
                    .xor((keyInt.toLong() xor keyMask).toInt().toLong())
                    .xor((keyChar.code.toLong() xor keyMask).toInt().toChar().code.toLong())
                    .toInt().toChar()
                state.position++
            }
            // Callers read the text from result[0] and cast it to String.
            result[0] = String(output)
        }

        /**
         * Method for decoding string; the decoded text is stored in result[0]
         */
        private fun decodeString(base: Byte, count: Int, offset: Byte, result: Array<Any?>) {
            // Output length is count*2+1. All three calls in reformat pass count 0, which gives
            // one byte and returns before the table is read.
            val length = count * 2 + 1
            var index = offset + 4
            val table = decodeTable
            var value = 119 - base
            val decodedBytes = ByteArray(length)
            var position: Int
            // Only when the table is null is the first value also lowered by index, that is
            // offset+4.
            if (table == null) {
                value += -index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                decodedBytes[position] = value.toByte()
                index++
                if (next == length) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned code, 0 to 255.
                    result[0] = String(decodedBytes, Charsets.ISO_8859_1)
                    return
                }
                // Each further byte subtracts the next table entry, starting at index offset+5,
                // because index is raised before it is read.
                value += -table!![index]
                position = next
            }
        }
    }
}
