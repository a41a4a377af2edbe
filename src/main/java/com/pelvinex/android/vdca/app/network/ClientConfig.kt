/*
 * Builds the configuration object a client sends, with fields named for Gson through
 * SerializedName. A Builder collects a tenancy ClientInfo and UEBA payloads, and the ClientConfig
 * constructor copies them and fills the version, id, mode hint and OAuth2 version strings. Those
 * strings come from the private companion's decode, which maps input characters through a
 * character table, applies a shift returned by a reflected call, and writes the result into a
 * one-slot out array. Each reflected method is looked up once and then kept in
 * ReflectionCache.methodCache under a fixed integer key, and the companion's shared fields start
 * from values set in its init block.
 */
package com.pelvinex.android.vdca.app.network

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

/**
 * Client Configuration
 *
 * Use the [Builder] for a easy instantiation.
 *
 * For instance:
 *
 *      val config = ClientConfig.Builder().withTenancyContext(someClientPlatformConfig).addUeba(someUebaPayload).build()
 */
class ClientConfig(builder: Builder) {
    /**
     * Fluent collector whose setters return the same Builder so calls can be chained, and build
     * hands the whole builder to the ClientConfig constructor, which reads it once.
     */
    @Suppress("unused")
    class Builder {
        /**
         * When left null, the constructor derives this value itself, and the same holds for
         * softwareVersion and softwareModeHint below.
         */
        internal var softwareId: String? = null
        internal var softwareVersion: String? = null
        internal var softwareModeHint: String? = null
        internal var tenancyContext: ClientInfo? = null
        /**
         * Payloads accumulate in call order and duplicates are kept, because addUeba appends
         * without any check.
         */
        internal var uebasList: ArrayList<UebaPayload> = ArrayList()

        /**
         * Calling this again replaces the previous context, so the last call before build wins.
         */
        fun withTenancyContext(tenancy: ClientInfo): Builder {
            tenancyContext = tenancy
            return this
        }

        fun addUeba(ueba: UebaPayload): Builder {
            uebasList.add(ueba)
            return this
        }

        /**
         * Every call makes a new ClientConfig from the builder's current state, so one builder can
         * produce several configs.
         */
        fun build(): ClientConfig {
            return ClientConfig(this)
        }

        companion object
    }

    /**
     * State here is shared by every ClientConfig instance and every decode call, and branchState
     * is overwritten during decoding.
     */
    private companion object {
        private var nameBytes: ByteArray? = null
        private var nameByteMask: Int = 0
        private var seedCounter: Int = 0
        private var branchState: Int = 0
        private var charTable: CharArray? = null
        private var charSeed: Int = 0
        private var useCharInput: Boolean = false
        private var useByteInput: Boolean = false

        /**
         * Must run before decodeName reads nameBytes, which is why init calls it first.
         */
        @JvmStatic
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameByteMask = 255
        }

        /**
         * Runs once, when the companion is first used, so these values are in place before the
         * constructor's first decode call.
         */
        init {
            initNameBytes()
            seedCounter = 0
            branchState = 1
            charTable = charArrayOf()
            charSeed = 1445548143
            useCharInput = true
            useByteInput = true
        }

        /**
         * Decodes an obfuscated string from one of the given inputs and stores it in out[0].
         */
        @JvmStatic
        private fun decode(codes: IntArray?, byteInput: String?, charInput: String?, offset: Int, out: Array<Any?>) {
            // An empty byteInput returns at once, before any table, shift or reflection work is
            // done.
            if (byteInput == "") { out[0] = ""; return }
            var raw: Any? = byteInput
            // seedCounter is set to 0 in init and is not changed in the code shown, so first is
            // 103, which is odd, and the throw is skipped.
            val first = seedCounter + 103
            branchState = first % 128
            if (first % 2 == 0) {
                throw NullPointerException()
            }
            // chars stays null when charInput is null, so the char path below would fail on
            // chars!! in that case.
            val chars = charInput?.toCharArray()
            if (byteInput != null) {
                // With seedCounter at 0, second is 15, which is odd, so byteInput is converted
                // with ISO-8859-1, giving one byte per char.
                val second = seedCounter + 15
                branchState = second % 128
                if (second % 2 == 0) {
                    byteInput.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                raw = byteInput.toByteArray(Charsets.ISO_8859_1)
            }
            // bytes is null whenever byteInput was null, and the byte path's bytes!! would then
            // throw.
            val bytes = raw as ByteArray?
            val range = IndexRange()
            // Each table char is replaced by the result of a reflected call, and the new array
            // becomes the lookup table. With the empty table set in init, the length is 0 and the
            // loop body never runs.
            var table = charTable
            if (table != null) {
                val length = table.size
                val decoded = CharArray(length)
                var index = 0
                while (index < length) {
                    // With seedCounter at 0, step is 7, which is odd, so each iteration takes the
                    // lower path at 141.
                    val step = seedCounter + 7
                    branchState = step % 128
                    if (step % 2 == 0) {
                        val ch = table[index]
                        val charValue = try {
                            val args = arrayOf<Any?>(ch.code)
                            var method = ReflectionCache.methodCache.get(844744935)
                            if (method == null) {
                                // Color.blue(0) and View.getDefaultSize(0, 0) both give 0, so the
                                // seed is 1570 and the length is 36, and a positive key timeout
                                // makes the char code 2973.
                                val classSeed = 1570 - Color.blue(0)
                                val classLength = View.getDefaultSize(0, 0) + 36
                                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val owner = ReflectionCache.resolveClass(
                                    classSeed,
                                    classLength,
                                    ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 2972).toChar()
                                ) as Class<*>
                                val low: Byte = 0
                                val high = (low + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(low.toShort(), high.toShort(), (high - 1).toByte().toShort(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(844744935, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Unwraps the exception thrown by the reflected call so callers see
                            // the target's own exception instead of the wrapper.
                            throw e.cause ?: e
                        }
                        decoded[index] = charValue
                        index = index shl 1
                        continue
                    }
                    val ch = table[index]
                    val charValue = try {
                        val args = arrayOf<Any?>(ch.code)
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            // These come to 1570, 36 and 2973 as well, because Color.alpha(0) and
                            // resolveSizeAndState(0, 0, 0) are 0 and a scroll bar size below 256
                            // shifted right by 8 is 0. That matches the arguments used in the
                            // upper branch.
                            val owner = ReflectionCache.resolveClass(
                                1570 - Color.alpha(0),
                                36 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (2973 - View.resolveSizeAndState(0, 0, 0)).toChar()
                            ) as Class<*>
                            val low: Byte = 0
                            val high = (low + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(low.toShort(), high.toShort(), (high - 1).toByte().toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                    index++
                }
                table = decoded
            }
            // shift is obtained by passing charSeed to a reflected int method. Its class name is
            // built by decodeName with all seeds at 0, and the method is then cached under key
            // 843897544.
            val seed = charSeed
            val shift = try {
                val args = arrayOf<Any?>(seed)
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    // complexToFloat(0) is 0.0, so the first argument is 1641, and
                    // resolveOpacity(0, 0) returns 0, so the char code is 500.
                    val scaled = TypedValue.complexToFloat(0)
                    val owner = ReflectionCache.resolveClass(
                        (if (scaled > 0.0f) 1 else if (scaled == 0.0f) 0 else -1) + 1641,
                        34 - Process.getGidForName(""),
                        (500 - Drawable.resolveOpacity(0, 0)).toChar()
                    ) as Class<*>
                    val low: Byte = 0
                    val high = low
                    val name = arrayOfNulls<Any>(1)
                    decodeName(low.toShort(), high.toShort(), high.toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // init sets useByteInput to true, so this branch runs first and returns before the
            // char and code branches are reached.
            if (useByteInput) {
                // range.endIndex holds the input length, and range.startIndex is the output
                // position, which is read through the range object.
                range.endIndex = bytes!!.size
                val decoded = CharArray(range.endIndex)
                range.startIndex = 0
                while (range.startIndex < range.endIndex) {
                    val step = seedCounter + 33
                    branchState = step % 128
                    // With seedCounter at 0, step is 33, which is odd, so the else branch at 217
                    // runs.
                    if (step % 2 == 0) {
                        decoded[range.startIndex] =
                            (table!![bytes[range.endIndex - range.startIndex] * offset].code shl shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = range
                            args[0] = range
                            var method = ReflectionCache.methodCache.get(-1148378032)
                            if (method == null) {
                                // Color.rgb(0, 0, 0) is -16777216, so the first argument is 69.
                                // getPackedPositionGroup(0L) is 0, giving 34, and lastIndexOf on
                                // an empty text returns -1, giving 52707.
                                method = (ReflectionCache.resolveClass(
                                    -16777147 - Color.rgb(0, 0, 0),
                                    ExpandableListView.getPackedPositionGroup(0L) + 34,
                                    (52706 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Output is filled in reverse: for a 3-byte input, decoded[0] comes from
                        // bytes[2] and decoded[2] from bytes[0], each byte plus offset used as an
                        // index into the table and the char then lowered by shift.
                        decoded[range.startIndex] =
                            table!![bytes[range.endIndex - 1 - range.startIndex] + offset] - shift
                        // startIndex is not incremented in this loop, so the loop's progress
                        // depends on the reflected call, which receives the range object as both
                        // arguments.
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = range
                            args[0] = range
                            var method = ReflectionCache.methodCache.get(-1148378032)
                            if (method == null) {
                                // Color.argb of zeros is 0 and getPackedPositionChild(0L) is -1,
                                // so the arguments are again 69, 34 and 52707.
                                method = (ReflectionCache.resolveClass(
                                    69 - Color.argb(0, 0, 0, 0),
                                    33 - ExpandableListView.getPackedPositionChild(0L),
                                    (View.resolveSizeAndState(0, 0, 0) + 52707).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                out[0] = String(decoded)
                return
            }
            if (useCharInput) {
                range.endIndex = chars!!.size
                val decoded = CharArray(range.endIndex)
                range.startIndex = 0
                while (range.startIndex < range.endIndex) {
                    // Same reverse mapping as the byte path, except that each char's code minus
                    // offset is used as the table index.
                    decoded[range.startIndex] =
                        table!![chars[range.endIndex - 1 - range.startIndex].code - offset] - shift
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            // For a thread id below 2^22, a fling velocity below 65536 and a pid
                            // below 2^22, the shifts are 0, which gives 69, 34 and 52707.
                            method = (ReflectionCache.resolveClass(
                                (Process.myTid() shr 22) + 69,
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 34,
                                ((Process.myPid() shr 22) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            // Unlike the other paths, this loop advances startIndex itself, and codes!! throws if
            // codes is null.
            range.endIndex = codes!!.size
            val decoded = CharArray(range.endIndex)
            range.startIndex = 0
            while (range.startIndex < range.endIndex) {
                decoded[range.startIndex] = table!![codes[range.endIndex - 1 - range.startIndex] - offset] - shift
                range.startIndex++
            }
            out[0] = String(decoded)
        }

        /**
         * Builds a reflective method name from [nameBytes] and stores it in out[0].
         */
        @JvmStatic
        private fun decodeName(offsetSeed: Short, valueSeed: Short, lengthSeed: Short, out: Array<Any?>) {
            // For seeds (0, 1, 0), offset starts at 4, value at 121 and tripled at 0.
            var offset = offsetSeed * 2 + 4
            val source = nameBytes
            val tripled = lengthSeed * 3
            var value = valueSeed * 54 + 67
            // A lengthSeed of 0 gives a one-byte result with last 0, so the first write returns
            // without reading source. A positive lengthSeed makes the size negative, and the
            // allocation throws.
            val result = ByteArray(1 - tripled)
            val last = 0 - tripled
            var position: Int
            // nameBytes is set to a non-null array in init, so this adjustment runs only if it
            // were null.
            if (source == null) {
                position = 0
                value = offset++ + -value
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    // This String constructor takes a high byte of 0, so each byte becomes one
                    // char with a code from 0 to 255.
                    out[0] = java.lang.String(result, 0)
                    return
                }
                position++
                val next = source!![offset]
                offset++
                value += -next
            }
        }
    }

    // Client Kid
    @SerializedName("client_kid")
    private var clientKid: String? = null

    // UEBA Payloads
    @SerializedName("uebas")
    private var uebas: Array<UebaPayload> = arrayOf()

    /**
     * These four non-null fields have no initializer, so the init block must assign each one
     * before the constructor finishes.
     */
    @SerializedName("software_version")
    private var softwareVersion: String

    @SerializedName("software_id")
    private var softwareId: String

    // Hint for the software mode
    @SerializedName("software_mode_hint")
    private var softwareModeHint: String

    // Version of OAuth2
    @SerializedName("oauth2_version")
    private var oauth2Version: String

    // Contains client platform information.
    @SerializedName("tenancy_context")
    private var tenancyContext: ClientInfo?

    init {
        // A value supplied through the builder is used as it is, and decoding happens only when it
        // is null.
        if (builder.softwareVersion != null) {
            softwareVersion = builder.softwareVersion!!
        } else {
            // View.getDefaultSize(0, 0) is 0, so the offset is 127, which is the same offset
            // computed for the other three decode calls in this block.
            val offset = View.getDefaultSize(0, 0) + 127
            val out = arrayOfNulls<Any>(1)
            decode(null, "", null, offset, out)
            // Takes the part of the app version after the decoded delimiter. Kotlin's
            // substringAfter returns the whole version when the delimiter is not found.
            softwareVersion = AppEnvironmentConfig.internalAppVersion.substringAfter((out[0] as String).intern())
        }
        // softwareId is always decoded, even though the builder has a softwareId field.
        // normalizeMetaState(0) is 0, giving an offset of 127.
        val idOffset = KeyEvent.normalizeMetaState(0) + 127
        val idOut = arrayOfNulls<Any>(1)
        decode(null, "", null, idOffset, idOut)
        softwareId = (idOut[0] as String).intern()
        if (builder.softwareModeHint != null) {
            softwareModeHint = builder.softwareModeHint!!
        } else {
            // TextUtils.indexOf on an empty text returns -1, so the offset is 127.
            val offset = 126 - TextUtils.indexOf("", '0', 0)
            val out = arrayOfNulls<Any>(1)
            decode(null, "", null, offset, out)
            softwareModeHint = (out[0] as String).intern()
        }
        val versionOffset = View.resolveSizeAndState(0, 0, 0) + 127
        val versionOut = arrayOfNulls<Any>(1)
        decode(null, "", null, versionOffset, versionOut)
        oauth2Version = (versionOut[0] as String).intern()
        tenancyContext = builder.tenancyContext
        // toTypedArray copies the list, so calling addUeba on the builder after build does not
        // change this config.
        uebas = builder.uebasList.toTypedArray()
    }
}
