/*
 * Carries an encrypted payload, a response type and a device-wallet flag between Android
 * components as a Parcelable. The secondary constructor fills responseType by calling
 * decodeResponseType, which runs decodeString. decodeString fetches helper methods by reflection,
 * builds some of their names with decodeChunk, and caches them in ReflectionCache.methodCache
 * under fixed integer keys. The companion's init block fills objMut and the character tables
 * before any decoding can run. writeToParcel and Creator.createFromParcel must keep the same field
 * order.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

data class VCFMerchantsAndPaysRequest(
    val encPayload: String,
    val responseType: String,
    val includeDeviceWallets: Boolean
) : Parcelable {

    /**
     * Callers who pass only the payload get a responseType that is decoded again on every
     * construction, and includeDeviceWallets defaults to true.
     */
    constructor(encPayload: String, includeDeviceWallets: Boolean = true) : this(
        encPayload = encPayload,
        responseType = decodeResponseType(),
        includeDeviceWallets = includeDeviceWallets
    )

    /**
     * Parcel has no Boolean write here, so the flag is stored as the int 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encPayload)
        parcel.writeString(responseType)
        parcel.writeInt(if (includeDeviceWallets) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<VCFMerchantsAndPaysRequest> {
        /**
         * Reads the fields in the order writeToParcel wrote them; a null string in the parcel
         * makes !! throw NullPointerException, and any nonzero int reads as true.
         */
        override fun createFromParcel(parcel: Parcel): VCFMerchantsAndPaysRequest =
            VCFMerchantsAndPaysRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<VCFMerchantsAndPaysRequest?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * objMut is the byte source that decodeChunk sums over, and byteKey seeds the first
         * argument of the second name lookup in decodeString.
         */
        private var objMut: ByteArray? = null
        private var byteKey: Int = 0

        /**
         * charTable is remapped character by character on each decodeString call, and key is
         * turned into the offset subtracted from every output char; reversed is checked before
         * useShift to choose the decode branch.
         */
        private var charTable: CharArray? = null
        private var key: Int = 0
        private var useShift: Boolean = false
        private var reversed: Boolean = false

        /**
         * Runs on first use of the companion, so the tables are set before decodeResponseType can
         * read them.
         */
        init {
            initObjMut()
            initTables()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<VCFMerchantsAndPaysRequest> = Creator()

        private fun initObjMut() {
            objMut = byteArrayOf()
            byteKey = 123
        }

        private fun initTables() {
            charTable = charArrayOf()
            key = 1445548142
            useShift = true
            reversed = true
        }

        private fun decodeResponseType(): String {
            val elapsedCpuTime = Process.getElapsedCpuTime()
            // compareTo gives -1, 0 or 1, so outputIndex is 125, 126 or 127; a positive CPU time
            // gives 127.
            val outputIndex = elapsedCpuTime.compareTo(0L) + 126
            val outputValue = arrayOfNulls<Any>(1)
            decodeString(null, "", null, outputIndex, outputValue)
            // The decoded string comes back through outputValue[0] and is interned so that equal
            // results share one instance.
            return (outputValue[0] as String).intern()
        }

        // Decodes an encoded string through the character table and reflected helper methods;
        // the result is stored in outputValue[0].
        private fun decodeString(data: IntArray?, r: String?, s: String?, outputIndex: Int, outputValue: Array<Any?>) {
            // Empty input yields an empty result without touching the table or reflection.
            if (r == "") { outputValue[0] = ""; return }
            val hashSeed: CharArray? = s?.toCharArray()
            // ISO-8859-1 yields one byte per char; Kotlin bytes are signed, and the table index in
            // the first branch is byte plus outputIndex.
            val outStrBytes: ByteArray? = r?.toByteArray(Charsets.ISO_8859_1)
            val i3 = IndexRange()

            // Decoded characters go into a new array, so charTable keeps its original contents and
            // is remapped again on the next call.
            var table = charTable
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    val arguments = arrayOf<Any?>(table[index].code)
                    val decodedChar = try {
                        // On a cache miss, the class and method name are resolved once and stored,
                        // so later characters and later calls reuse the same Method.
                        var method: Any? = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectionCache.loadClass(
                                1570 - TextUtils.getCapsMode("", 0, 0),
                                36 - Drawable.resolveOpacity(0, 0),
                                (2972 - packedPositionForChild.compareTo(0L)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeChunk(first.toShort(), second.toShort(), second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, *arguments) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the helper's exceptions in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // exception, or e itself if there is no cause.
                        throw e.cause ?: e
                    }
                    decodedTable[index] = decodedChar
                }
                table = decodedTable
            }

            // The helper maps key to intValue, which every branch below subtracts from each table
            // character.
            val currentKey = key
            val intValue = try {
                val arguments = arrayOf<Any?>(currentKey)
                var method: Any? = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionCache.loadClass(
                        Drawable.resolveOpacity(0, 0) + 1641,
                        35 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                        (ImageFormat.getBitsPerPixel(0) + 501).toChar()
                    ) as Class<*>
                    // With byteKey at 123, 123 and 5 gives 1, so first is 1 and second is 0.
                    val first = (byteKey and 5).toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeChunk(first.toShort(), second.toShort(), second.toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, *arguments) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The first branch reads the bytes of r from last to first and adds outputIndex to
            // form each table index.
            if (reversed) {
                i3.end = outStrBytes!!.size
                val outStrChars = CharArray(i3.end)
                i3.begin = 0
                while (i3.begin < i3.end) {
                    // For example, a byte of -100 with outputIndex 127 reads table[27], and the
                    // output char is that entry's code minus intValue, cut to 16 bits by toChar.
                    outStrChars[i3.begin] =
                        (table!![outStrBytes[i3.end - 1 - i3.begin] + outputIndex].code - intValue).toChar()
                    // the reflected helper advances the index
                    try {
                        // Both argument slots hold the same IndexRange, so the helper gets i3
                        // twice and its change to i3.begin is what moves this loop forward.
                        val arguments = arrayOfNulls<Any>(2)
                        arguments[1] = i3
                        arguments[0] = i3
                        var method: Any? = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val complexToFloat = TypedValue.complexToFloat(0)
                            method = (ReflectionCache.loadClass(
                                70 - currentThreadTimeMillis.compareTo(-1L),
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 34,
                                (52707 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *arguments)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Returning here keeps the useShift and data branches from overwriting the result.
                outputValue[0] = String(outStrChars)
                return
            }

            // Reached only when reversed is false: it decodes the chars of s from last to first
            // and subtracts outputIndex instead of adding it, so s must be non-null.
            if (useShift) {
                i3.end = hashSeed!!.size
                val outStrChars = CharArray(i3.end)
                i3.begin = 0
                while (i3.begin < i3.end) {
                    outStrChars[i3.begin] =
                        (table!![hashSeed[i3.end - 1 - i3.begin].code - outputIndex].code - intValue).toChar()
                    // the reflected helper advances the index
                    try {
                        val arguments = arrayOfNulls<Any>(2)
                        arguments[1] = i3
                        arguments[0] = i3
                        var method: Any? = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val first = 69 - KeyEvent.normalizeMetaState(0)
                            val second = ExpandableListView.getPackedPositionChild(0L) + 35
                            val minVolume = AudioTrack.getMinVolume()
                            method = (ReflectionCache.loadClass(
                                first,
                                second,
                                ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *arguments)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                outputValue[0] = String(outStrChars)
                return
            }

            // Reached only when both flags are false; data must be non-null, and this loop
            // advances begin itself without the reflected helper.
            i3.end = data!!.size
            val outStrChars = CharArray(i3.end)
            i3.begin = 0
            while (i3.begin < i3.end) {
                // For example, a data value of 130 with outputIndex 127 reads table[3] before
                // intValue is subtracted.
                outStrChars[i3.begin] = (table!![data[i3.end - 1 - i3.begin] - outputIndex].code - intValue).toChar()
                i3.begin++
            }
            outputValue[0] = String(outStrChars)
        }

        // Builds a method name from objMut; the result is stored in outputValue[0].
        private fun decodeChunk(encAlgoStep: Short, modType: Short, code: Short, outputValue: Array<Any?>) {
            // The result holds 1 - 3*code bytes, and the loop stops when position equals -3*code,
            // so code must be zero or negative; code -1 gives 4 bytes at positions 0 to 3.
            val length = code * 3
            // index is incremented before each read, so the first source byte used is at 4 -
            // 4*modType; modType 0 starts at source[4].
            var index = 3 - modType * 4
            // The first output byte is 121 - 54*encAlgoStep, and each later byte is the previous
            // value plus the next source byte, cut to 8 bits by toByte.
            var value = 121 - encAlgoStep * 54
            val source = objMut
            val result = ByteArray(1 - length)
            val last = 0 - length
            var position: Int
            if (source == null) {
                value = last + index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 turns each byte into the char with the same unsigned value.
                    outputValue[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                index++
                position++
                value += source!![index]
            }
        }
    }
}
