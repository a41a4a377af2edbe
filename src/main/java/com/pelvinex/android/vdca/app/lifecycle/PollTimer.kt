/*
 * Runs a repeating check of a suspend condition on its own background HandlerThread and calls
 * onExpired once the check has failed too many times in a row. Messages drive the whole cycle.
 * onStop starts the thread and its Handler the first time it runs. Each START launches a PollLoop,
 * which checks the condition and schedules the next START after intervalMillis; STOP marks the
 * timer expired and fires the callback, and RESET clears the counter and restarts polling. The
 * state field is the counter shared by the message callbacks and PollLoop.
 */
package com.pelvinex.android.vdca.app.lifecycle

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ClassRegistry
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PollTimer(
    private val intervalMillis: Long,
    private val condition: suspend () -> Boolean,
    private val onExpired: () -> Unit
) : SessionLifecycle, Handler.Callback {

    /**
     * Consecutive-failure counter: STATE_IDLE after a passing check, 1 to 5 after that many
     * failures in a row, STATE_STOPPED once expired. Both handleMessage and PollLoop write it.
     */
    private var state = 0
    /**
     * Stays null until the first onStop starts the thread; every send goes through ?. so any
     * earlier send is dropped.
     */
    private var handler: Handler? = null
    /**
     * Created unstarted at background priority; onStop treats the thread state NEW as meaning
     * setup has not happened yet.
     */
    private val thread: HandlerThread = HandlerThread(
        decodeStringValue(
            intArrayOf(),
            24 - SystemClock.uptimeMillis().let { if (it < 0L) -1 else if (it == 0L) 0 else 1 }
        ).intern(),
        Process.THREAD_PRIORITY_BACKGROUND
    )

    override fun onStart() {
        HttpLogger.log(decodeStringValue(intArrayOf(), 35 - (Process.myTid() shr 22)).intern())
        // Only schedules a poll if onStop has already created the handler; otherwise nothing is
        // sent.
        handler?.sendEmptyMessage(MSG_START_LOOP)
    }

    override fun onStop() {
        // Holding the thread's lock makes the NEW check, the start and the handler creation one
        // step, so two concurrent onStop calls cannot both start the thread.
        synchronized(thread) {
            when {
                thread.state == Thread.State.NEW -> {
                    HttpLogger.log(
                        decodeStringValue(intArrayOf(), (ViewConfiguration.getTapTimeout() shr 16) + 28).intern()
                    )
                    thread.start()
                    // HandlerThread.getLooper waits until the started thread has prepared its
                    // looper, so the Handler is bound to that running thread.
                    handler = Handler(thread.looper, this)
                    handler!!.sendEmptyMessage(MSG_START_LOOP)
                }

                // A live thread whose timer has already expired is restarted through RESET; a live
                // timer that has not expired is left as it is.
                isAlive() && isStopped() -> handler?.sendEmptyMessage(MSG_RESET_LOOP)
            }
        }
    }

    private fun isStopped() = state == STATE_STOPPED

    private fun isAlive() = thread.isAlive

    /**
     * Runs on the handler thread. Returning true tells the Handler that the message was consumed.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_START_LOOP -> {
                // Dropping queued STARTs first keeps at most one poll pending, since each run
                // schedules its own successor.
                handler?.removeMessages(MSG_START_LOOP)
                // Dispatchers.Unconfined starts runLoop at once on the handler thread; if
                // condition suspends, the rest resumes on whichever thread resumes it.
                CoroutineScope(Dispatchers.Unconfined).launch {
                    PollLoop(this@PollTimer).runLoop()
                }
            }

            MSG_STOP_LOOP -> {
                // Clearing pending STARTs before marking the timer stopped keeps an already
                // scheduled poll from running after expiry.
                handler?.removeMessages(MSG_START_LOOP)
                state = STATE_STOPPED
                onExpired()
                HttpLogger.log(decodeStringValue(intArrayOf(), TextUtils.indexOf("", '0', 0) + 30).intern())
            }

            MSG_RESET_LOOP -> {
                HttpLogger.log(decodeStringValue(intArrayOf(), Color.blue(0) + 29).intern())
                state = STATE_IDLE
                // Clearing both pending STOP and START before sending one fresh START restarts
                // polling from a zero counter, with no stale expiry and no duplicate poll.
                handler?.removeMessages(MSG_STOP_LOOP)
                handler?.removeMessages(MSG_START_LOOP)
                handler?.sendEmptyMessage(MSG_START_LOOP)
            }
        }
        return true
    }

    /**
     * Does one check of the condition per START message and then either reschedules or expires the
     * timer.
     */
    private class PollLoop(private val owner: PollTimer) {
        suspend fun runLoop() {
            val shouldContinue = owner.condition()

            when {
                // Failure path with STATE_LIMIT 6: starting from 0, failures one to five leave
                // state at 1 to 5 and reschedule. The sixth failure in a row makes it 6, so STOP
                // is sent at once instead.
                shouldContinue.not() -> {
                    owner.state += 1
                    if (owner.state < STATE_LIMIT) {
                        owner.handler?.sendEmptyMessageDelayed(MSG_START_LOOP, owner.intervalMillis)
                        HttpLogger.log(owner.state.toString())
                    } else {
                        owner.handler?.sendEmptyMessage(MSG_STOP_LOOP)
                        HttpLogger.log(decodeMessage("", 1 - (ViewConfiguration.getTapTimeout() shr 16)).intern())
                    }
                }

                else -> {
                    // A passing check resets the counter, so only an unbroken run of failures can
                    // expire the timer, and polling carries on every intervalMillis.
                    owner.state = STATE_IDLE
                    owner.handler?.sendEmptyMessageDelayed(MSG_START_LOOP, owner.intervalMillis)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    HttpLogger.log(
                        decodeMessage("", 1 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).intern()
                    )
                }
            }
        }

        companion object {
            private const val MESSAGE_KEY = -4218782660893394257L
            private val NAME_TABLE = byteArrayOf()

            // Decodes an obfuscated message by permuting its characters and then mixing each one reflectively.
            private fun decodeMessage(text: String, length: Int): String {
                // An empty input returns at once. Otherwise CharPermuter.permute reorders the
                // characters under a key derived from MESSAGE_KEY, and the first four permuted
                // characters then act as a repeating mask over the rest.
                if (text == "") return ""
                val chars = text.toCharArray()
                val permuter = CharPermuter()
                val output = CharPermuter.permute(MESSAGE_KEY xor 0x5cfb41d05d94ffa8L, chars, length)
                permuter.position = 4
                // The loop never advances permuter.position itself; it ends only when the second
                // reflective call changes the permuter it is given.
                while (permuter.position < output.size) {
                    permuter.index = permuter.position - 4
                    // Captured before the calls so the result goes back into the slot that was
                    // read.
                    val position = permuter.position
                    // Each character from index 4 on is XORed with mask character position % 4;
                    // for example, position 6 uses output[2]. The index counts from 0 over the
                    // payload.
                    val mixed = (output[permuter.position].code xor output[permuter.position % 4].code).toLong()
                    val index = permuter.index.toLong()
                    val decoded = unwrapping {
                        // Resolved once for this id and then reused from ClassRegistry.methodCache
                        // on later iterations and calls.
                        cachedMethod(-1580678376) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val holder = ClassRegistry.loadClass(
                                (Process.myPid() shr 22) + 796,
                                36 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                (KeyEvent.normalizeMetaState(0) + 13331).toChar()
                            ) as Class<*>
                            holder.getMethod(
                                expandName(0, 0, -1),
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType
                            )
                        }.invoke(null, mixed, index, MESSAGE_KEY) as Char
                    }
                    output[position] = decoded
                    unwrapping {
                        cachedMethod(-158238883) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val holder = ClassRegistry.loadClass(
                                1784 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                37 - (if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1),
                                (Process.myPid() shr 22).toChar()
                            ) as Class<*>
                            holder.getMethod(expandName(0, 1, -1), Any::class.java, Any::class.java)
                        }.invoke(null, permuter, permuter)
                    }
                }
                // Drops the four mask characters, so a 10-character output gives a 6-character
                // message.
                return String(output, 4, output.size - 4)
            }

            // Rebuilds a reflected method name from the name table.
            private fun expandName(count: Byte, shift: Short, offset: Byte): String {
                // Produces count*2+1 bytes. The first is 116-shift, and each later byte adds the
                // next table entry, starting at offset+5. With count 0, as called here, one byte
                // is written and the table is never read.
                val length = count * 2
                val table = NAME_TABLE
                var index = offset + 4
                var value = 116 - shift
                val bytes = ByteArray(length + 1)
                var position = -1
                while (true) {
                    index++
                    position++
                    bytes[position] = value.toByte()
                    if (position == length) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    value += table[index]
                }
            }
        }
    }

    companion object {
        /**
         * Message codes that handleMessage acts on.
         */
        private const val MSG_START_LOOP = 1
        private const val MSG_STOP_LOOP = 2
        private const val MSG_RESET_LOOP = 3

        private const val STATE_IDLE = 0
        private const val STATE_STOPPED = -1
        /**
         * Number of failures in a row that expires the timer; reaching it sends STOP.
         */
        private const val STATE_LIMIT = 6

        private val KEYS = intArrayOf()
        private val NAME_TABLE = byteArrayOf()

        // Decrypts an obfuscated string: 16 Feistel rounds per 64-bit block with the transformed key schedule.
        private fun decodeStringValue(data: IntArray, length: Int): String {
            // An empty array returns at once. Each pair of ints forms one 64-bit block, and each
            // int is split into two 16-bit chars; data.size must be even because index+1 is read.
            if (data.isEmpty()) return ""
            val cipher = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)
            // transformKeys runs twice, once for the count and once for the copy; keys is a
            // private working array that reverseKeys may reorder in place.
            val keyCount = transformKeys().size
            val keys = IntArray(keyCount)
            System.arraycopy(transformKeys(), 0, keys, 0, keyCount)
            cipher.index = 0
            while (cipher.index < data.size) {
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                BlockCipher.reverseKeys(keys)
                // Sixteen rounds: XOR left with the round key, pass it through roundFunction,
                // combine the result through the reflective method into the new right half, and
                // move the old right half to the left. The key array needs at least 18 entries,
                // because entries 16 and 17 are applied to the halves afterwards.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor keys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val next = unwrapping {
                        cachedMethod(-416496421) {
                            val holder = ClassRegistry.loadClass(
                                1535 - TextUtils.getOffsetBefore("", 0),
                                34 - ImageFormat.getBitsPerPixel(0),
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                            ) as Class<*>
                            holder.getMethod(
                                unscrambleName(-1, 0, 1),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                        }.invoke(null, cipher, mixed, cipher, cipher) as Int
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // Undoes the last round's swap before the final two keys are applied.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.reverseKeys(keys)
                // cipher.index counts ints, so a block's chars land at twice that offset, two
                // chars per int.
                output[cipher.index * 2] = block[0]
                output[cipher.index * 2 + 1] = block[1]
                output[cipher.index * 2 + 2] = block[2]
                output[cipher.index * 2 + 3] = block[3]
                // Nothing in the loop increments cipher.index; the loop depends on this reflective
                // call to move it forward.
                unwrapping {
                    cachedMethod(-1097717680) {
                        val holder = ClassRegistry.loadClass(
                            1925 - TextUtils.indexOf("", "", 0),
                            36 - ((Process.getThreadPriority(0) + 20) shr 6),
                            (13116 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                        ) as Class<*>
                        holder.getMethod(unscrambleName(-1, 0, 2), Any::class.java, Any::class.java)
                    }.invoke(null, cipher, cipher)
                }
            }
            // Trims to length; for example, four ints decode to eight chars, and a length of 7
            // keeps the first seven.
            return String(output, 0, length)
        }

        // Runs every key through the reflected key transform.
        private fun transformKeys(): IntArray {
            // Each KEYS entry passes through the same reflective int-to-int method, one call per
            // key, in order.
            val keys = KEYS
            val transformed = IntArray(keys.size)
            for (i in keys.indices) {
                transformed[i] = unwrapping {
                    cachedMethod(1145060368) {
                        val holder = ClassRegistry.loadClass(
                            865 - Color.red(0),
                            35 - (Process.myTid() shr 22),
                            (43571 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                        ) as Class<*>
                        holder.getMethod(unscrambleName(-1, 0, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, keys[i]) as Int
                }
            }
            return transformed
        }

        // Rebuilds a reflected method name from the name table.
        private fun unscrambleName(offset: Int, count: Byte, seed: Byte): String {
            // Builds 1-count*3 bytes, so count is zero or negative; count -2 gives 7 bytes. The
            // first byte is 101-seed and each later one subtracts the next table entry, from
            // offset+5 on. With count 0 only one byte is written.
            val table = NAME_TABLE
            var index = offset + 4
            val tripled = count * 3
            var value = 101 - seed
            val bytes = ByteArray(1 - tripled)
            val last = 0 - tripled
            var position = 0
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value += -table[index]
            }
        }

        // Rethrows the cause of a failed reflective call when there is one.
        private fun <T> unwrapping(block: () -> T): T =
            try {
                // Method.invoke wraps whatever its target throws in InvocationTargetException, so
                // throwing the cause brings out the original exception. A throwable without a
                // cause is rethrown as it is.
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * Looks up the id in ClassRegistry.methodCache and calls resolve only on a miss, storing
         * the result under that id, so each id must stand for the same method everywhere it is
         * used.
         */
        private fun cachedMethod(id: Int, resolve: () -> Method): Method {
            var method = ClassRegistry.methodCache[id]
            if (method == null) {
                method = resolve()
                ClassRegistry.methodCache[id] = method
            }
            return method as Method
        }
    }
}
