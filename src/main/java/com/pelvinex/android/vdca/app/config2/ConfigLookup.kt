/*
 * Resolves a string value for the in-app module by trying three sources in order: the value
 * already held in InAppCoreManager.titleValue, an entry in the otherInfo map of the InAppConfig
 * returned by InAppCoreManager.dispatch, and finally a Profiler run built from that config's
 * environment. The map key is not kept as a literal. decodeString builds it from charBuffer by
 * calling static methods that are located through ReflectionCache and cached in its methodCache.
 * decodeName supplies the names of those methods from byteTable. The tables, mask and method cache
 * are shared by every call.
 */
package com.pelvinex.android.vdca.app.config2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.profiling.Profiler
import com.pelvinex.android.vdca.app.profiling.ProfilingConfig
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.strings3.SdkProfilerConfig
import com.pelvinex.android.vdca.app.strings3.StringHolder
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.module.inAppCore.InAppConfig
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager
import java.lang.reflect.Method

/**
 * Has no instance members; everything is called through the companion object.
 */
class ConfigLookup {
    companion object {
        /**
         * Returns the first non-empty value it finds. Both a config hit and a profiler result are
         * passed to InAppCoreManager.dispatch with the same pair of codes before being returned.
         */
        suspend fun fetchValue(context: Context) : String {
            if (InAppCoreManager.titleValue.isNotEmpty()) {
                return InAppCoreManager.titleValue
            }
            val keyHolder = arrayOfNulls<Any>(1)
            decodeString(
                (TextUtils.lastIndexOf("", '0') + 65155).toChar(),
                TextUtils.indexOf("", "", 0, 0),
                -16777204 - Color.rgb(0, 0, 0),
                keyHolder
            )
            // The decoded key is interned so that repeated calls share one String instance for the
            // map lookups.
            val lookupKey = (keyHolder[0] as String).intern()
            // The result of dispatch with these codes is cast to InAppConfig, so any other return
            // type throws ClassCastException here.
            val otherInfo = (InAppCoreManager.dispatch(
                arrayOf<Any?>(InAppCoreManager),
                -542447176, 542447177,
                System.identityHashCode(InAppCoreManager)
            ) as InAppConfig).otherInfo
            // The entry must exist and its toString must be non-empty. A present but empty entry
            // falls through to the profiler path.
            if (otherInfo != null && otherInfo.containsKey(lookupKey) &&
                otherInfo[lookupKey].toString().isNotEmpty()) {
                // Remember the value found in the configuration
                InAppCoreManager.dispatch(
                    arrayOf<Any?>(InAppCoreManager, otherInfo[lookupKey].toString()),
                    764746800, -764746800,
                    System.identityHashCode(InAppCoreManager)
                )
                return otherInfo[lookupKey].toString()
            }

            // A second dispatch call supplies the environment, which resolveName maps to an
            // SdkProfilerConfig that createRequest turns into the ProfilingConfig.
            val profiler = Profiler()
            val req = createRequest(
                StringHolder.decryptor.resolveName(
                    (InAppCoreManager.dispatch(
                        arrayOf<Any?>(InAppCoreManager),
                        -542447176, 542447177,
                        System.identityHashCode(InAppCoreManager)
                    ) as InAppConfig).environment
                ),
                context)
            val result = profiler.profile(req)

            // Unlike the config path, the profiler result is stored and returned even when it is
            // empty.
            InAppCoreManager.dispatch(
                arrayOf<Any?>(InAppCoreManager, result.resultValue),
                764746800, -764746800,
                System.identityHashCode(InAppCoreManager)
            )
            return result.resultValue
        }

        /**
         * Copies only id, serverUrl and networkTimeOut from the resolved config, and passes the
         * context through unchanged.
         */
        private fun createRequest(config: SdkProfilerConfig, context: Context) : ProfilingConfig {
            return ProfilingConfig(context, config.id, config.serverUrl, config.networkTimeOut)
        }
        private var byteTable: ByteArray = byteArrayOf()
        private var charBuffer: CharArray = charArrayOf()
        /**
         * Passed unchanged as the third argument of the per-char combining method for every char.
         */
        private var keyMask: Long = -4984083793408333612L

        // Decodes `length` chars of charBuffer starting at `offset` through reflectively resolved helpers
        private fun decodeString(
            key: Char,
            offset: Int,
            length: Int,
            out: Array<Any?>,
        ) {
            if (charBuffer.isEmpty()) { out[0] = ""; return }
            val holder: IndexHolder = IndexHolder()
            // Holds one intermediate long per output char. Length must not exceed charBuffer.size
            // minus offset, or the read at charBuffer[offset + index] throws.
            val decoded: LongArray = LongArray(length)
            holder.index = 0
            // Nothing in this loop body assigns holder.index directly, so the loop ends only
            // because the third reflective call, given holder twice, changes holder.index.
            while (holder.index < length) {
                val slot: Int = holder.index
                val code = charBuffer[offset + holder.index].code
                val mapped: Long = try {
                    // Each Method is looked up once and kept in ReflectionCache.methodCache under
                    // a fixed key, so later chars and later calls reuse it.
                    var func = ReflectionCache.methodCache[982565968]
                    if (func == null) {
                        func = (ReflectionCache.lookupClass(
                            695 - View.MeasureSpec.getMode(0),
                            33 - (if (ExpandableListView.getPackedPositionForGroup(0) < 0) -1 else if (ExpandableListView.getPackedPositionForGroup(
                                    0
                                ) == 0L
                            ) 0 else 1),
                            (8571 + TextUtils.getCapsMode("", 0, 0)).toChar()
                        ) as Class<*>).getMethod(decodeName(0.toByte().toInt(), 0.toShort(), 0.toByte()), Int::class.java)
                        ReflectionCache.methodCache[982565968] = func
                    }

                    (func as Method).invoke(null, code) as Long
                } catch (t: Throwable) {
                    // Reflection wraps failures in InvocationTargetException. Rethrowing the cause
                    // lets callers see the original exception, and the wrapper itself is thrown
                    // when there is no cause.
                    throw t.cause ?: t
                }
                // Position equals slot at this point. It is taken as a long for the four-argument
                // method, together with keyMask and the key char's code.
                val position: Long = holder.index.toLong()
                val n = keyMask
                decoded[slot] = try {
                    var m = ReflectionCache.methodCache[-1144030592]
                    if (m == null) {
                        m =
                            (ReflectionCache.lookupClass(
                                413 + if (SystemClock.currentThreadTimeMillis() < -1) -1 else if (SystemClock.currentThreadTimeMillis() == -1L) 0 else 1,
                                KeyEvent.normalizeMetaState(0) + 35,
                                (Color.argb(
                                    0,
                                    0,
                                    0,
                                    0
                                ) + 32578).toChar()
                            ) as Class<*>)
                                .getMethod(
                                    decodeName(
                                        0.toByte().toInt(),
                                        0.toShort(),
                                        (0.toByte() + 1).toByte()
                                    ),
                                    Long::class.java,
                                    Long::class.java,
                                    Long::class.java,
                                    Int::class.java
                                )
                        ReflectionCache.methodCache[-1144030592] = m
                    }
                    (m as Method).invoke(null, mapped, position, n, key.code) as Long

                } catch (t: Throwable) {
                    throw t.cause ?: t
                }


                // The second loop reads and writes the same cache key, so whichever loop resolves
                // it first supplies the method for both.
                try {
                    var func = ReflectionCache.methodCache[997724515]
                    if (func == null) {
                        func = (ReflectionCache.lookupClass(
                            1143 - KeyEvent.keyCodeFromString(""),
                            35 - (Process.myPid() shr 22),
                            (Color.red(0) + 24942).toChar()
                        ) as Class<*>)
                            .getMethod(
                                decodeName(
                                    0.toByte().toInt(),
                                    0.toShort(),
                                    (0.toByte().toInt() or 6).toByte()
                                ), Any::class.java, Any::class.java
                            )
                        ReflectionCache.methodCache[997724515] = func
                    }

                    (func as Method).invoke(null, holder, holder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // The second pass narrows each long to a char by keeping its low 16 bits. For example,
            // 65601 becomes char code 65.
            val c1: CharArray = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                c1.set(holder.index, decoded[holder.index].toInt().toChar())
                try {
                    var func = ReflectionCache.methodCache[997724515]
                    if (func == null) {
                        func = (ReflectionCache.lookupClass(
                            1143 - Drawable.resolveOpacity(0, 0),
                            TextUtils.indexOf(
                                "",
                                '0',
                                0,
                                0
                            ) + 36,
                            (Color.red(0) + 24942).toChar()
                        ) as Class<*>)
                            .getMethod(
                                decodeName((2 xor 2), 0.toShort(), (0.toByte().toInt() or 6).toByte()),
                                Any::class.java,
                                Any::class.java
                            )
                        ReflectionCache.methodCache[997724515] = func
                    }

                    (func as Method).invoke(null, holder, holder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }

            }
            // The result goes back through out[0], which fetchValue reads and casts to String.
            out[0] = String(c1)
        }

        // Builds a member name from byteTable; each byte is taken as one char
        private fun decodeName(seed: Int, count: Short, shift: Byte): String {
            // Every call here passes count 0, which gives len 1. Seed 0 (2 xor 2 is also 0) gives
            // sourcePos 4.
            val len: Int = count * 2 + 1
            var sourcePos: Int = seed * 3 + 4
            // Shift offsets the first char: shift 0, 1 and 6 give first values 107, 108 and 113.
            var step: Int = shift + 107
            val table: ByteArray? = byteTable
            val result = ByteArray(len)
            var endPos = 0
            var value: Int

            if (table == null) {
                value = sourcePos
            } else {
                // The first char is step itself. With len 1 the method returns here without
                // reading the table.
                value = step
                result[endPos] = value.toByte()
                endPos += 1
                if (endPos == len) {
                    return String(result, Charsets.ISO_8859_1)
                }
                step = table[sourcePos].toInt()
            }
            while (true) {
                // Each later char is the previous value minus the next table byte, read one
                // position further on; toByte keeps only the low 8 bits.
                value -= step
                sourcePos += 1
                result[endPos] = value.toByte()
                endPos += 1
                if (endPos == len) {
                    break
                }
                step = table!![sourcePos].toInt()
            }
            // ISO_8859_1 maps each byte to exactly one char, so the name has exactly len chars.
            return String(result, Charsets.ISO_8859_1)
        }

    }
}
