package com.pelvinex.android.vdca.app.crypto4

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.identity.StringDecryptor
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.token.ServiceLocator
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

class DeviceInfoProvider : DeviceInfo2 {

    private fun storeFirst(value: String?) {
        value?.let {
            val out = arrayOfNulls<Any>(1)
            keyOut("", View.combineMeasuredStates(0, 0), out)
            values[(out[0] as String).intern()] = it
        }
    }

    private fun storeSecond(value: String?) {
        value?.let {
            val length = PointF.length(0.0f, 0.0f)
            val seed = if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1
            val out = arrayOfNulls<Any>(1)
            keyOut("", seed, out)
            values[(out[0] as String).intern()] = it
        }
    }

    private fun storeThird(value: String?) {
        if (value != null) {
            val out = arrayOfNulls<Any>(1)
            keyOut("", Color.red(0), out)
            values[(out[0] as String).intern()] = value
        }
    }

    private fun storeFourth(value: String?) {
        value?.let {
            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
            val seed = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 1
            val out = arrayOfNulls<Any>(1)
            keyOut("", seed, out)
            values[(out[0] as String).intern()] = it
        }
    }

    override fun loadProperties() {
        val info = StringDecryptor.getErrorSink()
        storeFirst(info.token.deviceIdentifier)
        storeSecond(info.token.deviceKeyIdentifier)
        storeThird(info.id)
        storeFourth(info.secret)
    }

    override val serial: String?
        get() {
            val out = arrayOfNulls<Any>(1)
            keyOut("", ViewConfiguration.getLongPressTimeout() shr 16, out)
            return values[(out[0] as String).intern()]
        }

    override val osVersion: String?
        get() {
            val complex = TypedValue.complexToFloat(0)
            val seed = if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1
            val out = arrayOfNulls<Any>(1)
            keyOut("", seed, out)
            return values[(out[0] as String).intern()]
        }

    override val model: String?
        get() {
            val out = arrayOfNulls<Any>(1)
            keyOut("", ViewConfiguration.getMinimumFlingVelocity() shr 16, out)
            return values[(out[0] as String).intern()]
        }

    override val brand: String?
        get() {
            val out = arrayOfNulls<Any>(1)
            keyOut("", ViewConfiguration.getTapTimeout() shr 16, out)
            return values[(out[0] as String).intern()]
        }

    override fun refresh() {
        val out = arrayOfNulls<Any>(1)
        keyOut("", View.resolveSize(0, 0), out)
        val stored = values[(out[0] as String).intern()]
        if (ServiceLocator.repository.deviceId != stored) {
            values.clear()
            val newOut = arrayOfNulls<Any>(1)
            keyOut("", ViewConfiguration.getTouchSlop() shr 8, newOut)
            values[(newOut[0] as String).intern()] = ServiceLocator.repository.deviceId
        }
    }

    @get:Throws(Exception::class)
    override val versionCode: Long
        get() = DeviceInfo2.DeviceInfoHelper.versionCode(this)

    @get:Throws(Exception::class)
    override val versionName: String?
        get() = DeviceInfo2.DeviceInfoHelper.versionName(this)

    override val manufacturer: String
        get() = DeviceInfo2.DeviceInfoHelper.manufacturer(this)

    override val isComplete: Boolean
        get() = DeviceInfo2.DeviceInfoHelper.isComplete(this)

    @get:Throws(Exception::class)
    override val config: Token
        get() = DeviceInfo2.DeviceInfoHelper.config(this)

    companion object {
        private val values = mutableMapOf<String, String?>()

        private var encodedBytes: ByteArray? = null
        private var tableSize: Int = 0
        private var xorKey: Long = 0L

        init {
            encodedBytes = byteArrayOf()
            tableSize = 22
            xorKey = 3314174663585239236L
        }

        // Builds a method name from the encoded byte table.
        @JvmStatic
        private fun decodeName(offset: Byte, base: Byte, length: Byte, out: Array<Any?>) {
            var index = 3 - offset * 4
            val last = length * 4
            var current = 116 - base
            val table = encodedBytes
            val bytes = ByteArray(last + 1)
            var position = 0
            if (table == null) {
                current += index
            }
            while (true) {
                index++
                bytes[position] = current.toByte()
                if (position == last) {
                    // each byte becomes one character with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                current += table!![index]
            }
        }

        // Decodes a map key; the result is stored in out[0].
        @JvmStatic
        private fun keyOut(encoded: String?, seed: Int, out: Array<Any?>) {
            val data = encoded?.toCharArray()
            val permuter = CharPermuter()
            val result = CharPermuter.permute(xorKey xor 0x5CFB41D05D94FFA8L, data, seed)
            permuter.offset = 4
            while (permuter.offset < result.size) {
                permuter.count = permuter.offset - 4
                val position = permuter.offset
                val mixed = (result[permuter.offset].code xor result[permuter.offset % 4].code).toLong()
                val count = permuter.count.toLong()
                val key = xorKey
                try {
                    var method = ReflectionCache.methodCache[-1580678376]
                    if (method == null) {
                        val uptime = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.loadClass(
                            796 - Color.argb(0, 0, 0, 0),
                            (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 34,
                            (13331 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1580678376] = method
                    }
                    result[position] = (method as Method).invoke(null, mixed, count, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    var method = ReflectionCache.methodCache[-158238883]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1784,
                            84 - AndroidCharacter.getMirror('0').code,
                            View.resolveSizeAndState(0, 0, 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 1, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-158238883] = method
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result, 4, result.size - 4)
        }
    }
}
