/*
 * Schedules background work through WorkManager: a 30-minute payment job guarded by a persisted
 * flag, one-time and daily replenish jobs, one-time and daily StringDecryptWorker jobs, and a
 * daily token-provisioning job that carries input data. Each scheduling method builds a
 * connected-network constraint and a request, then enqueues it under a unique name with a KEEP
 * policy, so a repeated call leaves pending work in place. Three of the methods then post a
 * replenish-scheduled tracking event. Log tags, log messages and Data keys are built at runtime by
 * private decoders: decodeChars does a pair lookup in a square char table followed by an XOR pass,
 * decodeString runs a 16-round block scheme keyed by intTable, and decodeName builds the method
 * names that are resolved reflectively and cached in ReflectionCache. All of these share the
 * singleton's mutable tables and counters, and the init block fills the key bytes and tables on
 * first access, before any decoder can run.
 */
package com.pelvinex.android.vdca.app.decrypt

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ReplenishEvent
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import java.time.Duration

/**
 * Singleton whose public methods may be called repeatedly; every piece of mutable state below is a
 * plain var shared by all callers and all decoders.
 */
object SessionManager {

    /**
     * Byte source read by decodeName. Its size also serves as the name seed in decodeChars, so it
     * must be non-null before any char decoding starts.
     */
    private var keyBytes: ByteArray? = null
    /**
     * Set to 71 by initKeyBytes alongside keyBytes.
     */
    private var keySeed: Int = 0
    /**
     * Raw subkey table for decodeString. Each entry passes through a reflected int-to-int
     * conversion before use, and the rounds read indices 0 through 17, so the converted table
     * needs at least 18 entries.
     */
    private var intTable: IntArray? = null
    /**
     * Encoded row length of the square char table. decodeChars converts it with the same reflected
     * method it uses on table entries, and the result is the width used in every row*width+column
     * index.
     */
    private var charValue: Char = '\u0000'
    /**
     * Square char grid stored row by row. A cell at row r and column c lives at r*width+c, where
     * width comes from charValue.
     */
    private var charTable: CharArray? = null
    /**
     * counterA and counterB are stepped modulo 128 inside the decoders. The parity of each sum
     * picks which of two equivalent code paths runs.
     */
    private var counterA: Int = 0
    private var counterB: Int = 0
    /**
     * indexA and indexB are read and written only by the scheduling methods and emitReplenish.
     * Each step adds a constant to one of them and stores the result modulo 128 in the other.
     */
    private var indexA: Int = 0
    private var indexB: Int = 0

    /**
     * Runs once on the object's first access. It fills keyBytes and the tables before any public
     * method can reach a decoder.
     */
    init {
        initKeyBytes()
        counterA = 0
        counterB = 1
        indexA = 0
        indexB = 1
        initTables()
        // With indexB just set to 1, this leaves indexA at (1 + 81) % 128 = 82.
        val next = indexB + 81
        indexA = next % 128
    }

    /**
     * Static entry point that takes its receiver inside an array. The tag, mask and identity
     * arguments are not read; only os is forwarded to dispatchCore.
     */
    @JvmStatic
    fun dispatch(os: Array<Any?>, tag: Int, mask: Int, identity: Int): Any? {
        return dispatchCore(os)
    }

    /**
     * Runs the payment schedule at most once per persisted flag. When ProvisionDataStore reports
     * nothing scheduled, it replaces any unique payment work and records the flag; otherwise it
     * only logs. Every path shown returns null or throws.
     */
    private fun dispatchCore(os: Array<Any?>): Any? {
        // The first array slot must hold SessionManager itself, or the cast throws
        // ClassCastException.
        val sm = os[0] as SessionManager
        // Each log tag and message is rebuilt on every call. A literal is adjusted by a platform
        // call result, then the decoder writes a String into slot 0 of the out array.
        val tagLength = KeyEvent.getModifierMetaStateMask().toByte() + 19
        val tagOffset = ((ViewConfiguration.getTapTimeout() shr 16) + 51).toByte()
        val tagOut = arrayOfNulls<Any>(1)
        decodeChars(tagLength, "", tagOffset, tagOut)
        val tag = (tagOut[0] as String).intern()
        val messageLength = TextUtils.indexOf("", "", 0, 0) + 33
        val messageOut = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), messageLength, messageOut)
        ConsoleLogger.e(tag, (messageOut[0] as String).intern())
        // The persisted flag lets repeated startPeriodicSync calls leave the existing payment
        // schedule alone once it has been set.
        if (!ProvisionDataStore.isScheduled()) {
            // The cancel runs first so the KEEP enqueue below finds no pending work under this
            // name and adds the fresh 30-minute request.
            WorkManager.getInstance(AppState.appContext).cancelUniqueWork(PaymentWorker.Companion.workName())
            val cc: Constraints = Constraints.Builder().apply {
                setRequiredNetworkType(NetworkType.CONNECTED)
            }.build()
            // A 30-minute repeat interval is above WorkManager's 15-minute minimum, so the
            // interval is used as given.
            val reqI: PeriodicWorkRequest = PeriodicWorkRequest.Builder(
                PaymentWorker::class.java, Duration.ofMinutes(30)
            ).setConstraints(cc).build() as PeriodicWorkRequest
            WorkManager.getInstance(AppState.appContext).enqueueUniquePeriodicWork(
                PaymentWorker.Companion.workName(),
                ExistingPeriodicWorkPolicy.KEEP,
                reqI
            )
            // Zero quarter-seconds convert to 0.0 degrees, so the sign term is 0 and the tag
            // length comes out at 18.
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val createdTagLength = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 18
            // A running process has positive elapsed CPU time, so the sign term is normally 1 and
            // the offset becomes 51.
            val cpuTime = android.os.Process.getElapsedCpuTime()
            val createdTagOffset = ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 50).toByte()
            val createdTagOut = arrayOfNulls<Any>(1)
            decodeChars(createdTagLength, "", createdTagOffset, createdTagOut)
            val createdTag = (createdTagOut[0] as String).intern()
            val createdMessageLength = KeyEvent.keyCodeFromString("") + 107
            val createdMessageOut = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), createdMessageLength, createdMessageOut)
            ConsoleLogger.e(createdTag, (createdMessageOut[0] as String).intern())
            // Thread priorities range from -20 to 19. Adding 20 gives 0..39, and shifting right by
            // 6 gives 0, so the length is 18.
            val savedTagLength = 18 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
            val savedTagOffset = (51 - View.MeasureSpec.getSize(0)).toByte()
            val savedTagOut = arrayOfNulls<Any>(1)
            decodeChars(savedTagLength, "", savedTagOffset, savedTagOut)
            val savedTag = (savedTagOut[0] as String).intern()
            val savedMessageLength = 64 - View.MeasureSpec.makeMeasureSpec(0, 0)
            val savedMessageOffset = (24 - View.getDefaultSize(0, 0)).toByte()
            val savedMessageOut = arrayOfNulls<Any>(1)
            decodeChars(savedMessageLength, "", savedMessageOffset, savedMessageOut)
            ConsoleLogger.e(savedTag, (savedMessageOut[0] as String).intern())
            // The flag is set only after the enqueue and the logging, so the next call takes the
            // logging-only branch below.
            ProvisionDataStore.setScheduled(true)
            val next = indexA + 99
            indexB = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }
        // Already scheduled: this branch logs and returns without touching WorkManager.
        val next = indexA + 43
        indexB = next % 128
        val existingTagLength = 18 - Color.blue(0)
        val existingTagOffset = ((KeyEvent.getMaxKeyCode() shr 16) + 51).toByte()
        val existingTagOut = arrayOfNulls<Any>(1)
        decodeChars(existingTagLength, "", existingTagOffset, existingTagOut)
        val existingTag = (existingTagOut[0] as String).intern()
        val existingMessageLength = 40 - KeyEvent.keyCodeFromString("")
        val existingMessageOffset = (99 - View.resolveSize(0, 0)).toByte()
        val existingMessageOut = arrayOfNulls<Any>(1)
        decodeChars(existingMessageLength, "", existingMessageOffset, existingMessageOut)
        ConsoleLogger.e(existingTag, (existingMessageOut[0] as String).intern())
        return null
    }

    /**
     * Public trigger for the payment schedule. It passes two opposite constants and the identity
     * hash, none of which dispatchCore reads.
     */
    fun startPeriodicSync() {
        dispatch(arrayOf(this), 1759936135, -1759936135, System.identityHashCode(this))
    }

    /**
     * Queues one ReplenishWorker2 run carrying token and pass in its input Data. The unique name
     * appends the token to the base work name, so different tokens get separate chains, while a
     * token with pending work keeps its existing request under KEEP.
     */
    fun enqueueOneTime(token: String, pass: String) {
        val tagLength = 18 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val tagOffset = (TextUtils.indexOf("", "", 0, 0) + 51).toByte()
        val tagOut = arrayOfNulls<Any>(1)
        decodeChars(tagLength, "", tagOffset, tagOut)
        val tag = (tagOut[0] as String).intern()
        val messageLength = 33 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        val messageOut = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), messageLength, messageOut)
        ConsoleLogger.e(tag, (messageOut[0] as String).intern())
        // Both Data keys are decoded at call time, and the first key's decoded length is a literal
        // adjusted by the process id shifted right by 22.
        val tokenKeyLength = (android.os.Process.myPid() shr 22) + 33
        val tokenKeyOut = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), tokenKeyLength, tokenKeyOut)
        val tokenPair = (tokenKeyOut[0] as String).intern() to token
        val passKeyLength = 28 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val passKeyOut = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), passKeyLength, passKeyOut)
        // Key order is fixed: the token entry comes first and the pass entry second, and both go
        // into the builder as String values.
        val pairs = arrayOf(tokenPair, (passKeyOut[0] as String).intern() to pass)
        val builder = Data.Builder()
        val next = indexB + 83
        indexA = next % 128
        var index = 0
        // Copies both pairs into the Data builder. A key that decodes to the same string as the
        // other would make the second put overwrite the first.
        while (index < 2) {
            val pair = pairs[index]
            index++
            builder.put(pair.first, pair.second)
        }
        val data = builder.build()
        val logTagLength = AndroidCharacter.getMirror('0').code - 30
        val logTagOffset = (Drawable.resolveOpacity(0, 0) + 51).toByte()
        val logTagOut = arrayOfNulls<Any>(1)
        decodeChars(logTagLength, "", logTagOffset, logTagOut)
        // The tag is decoded here, but the message is a plain literal, unlike the other log calls.
        ConsoleLogger.e((logTagOut[0] as String).intern(), "input data prepared")
        val cc: Constraints = Constraints.Builder().apply {
            setRequiredNetworkType(NetworkType.CONNECTED)
        }.build()
        val reqI: OneTimeWorkRequest = OneTimeWorkRequest.Builder(
            ReplenishWorker2::class.java
        ).setInputData(data).setConstraints(cc).build() as OneTimeWorkRequest
        // beginUniqueWork only builds a continuation. Nothing is queued until enqueue() is called
        // on it.
        WorkManager.getInstance(AppState.appContext).beginUniqueWork(
            ReplenishWorker2.Companion.workName() + token, ExistingWorkPolicy.KEEP, reqI
        ).enqueue()
        val last = indexB + 97
        indexA = last % 128
        if (last % 2 != 0) {
            val unreachable = 46 / 0
        }
    }

    /**
     * Queues one StringDecryptWorker run under a decoded unique name with KEEP, then posts the
     * replenish event. The event is posted on every call, even when KEEP keeps an existing request
     * and adds nothing.
     */
    fun enqueueReplenishOnce() {
        // complexToFloat(0) is 0.0f, so the sign term is 0 and the tag length is 18.
        val complexValue = TypedValue.complexToFloat(0)
        val tagLength = 18 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)
        val tagOffset = ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 51).toByte()
        val tagOut = arrayOfNulls<Any>(1)
        decodeChars(tagLength, "", tagOffset, tagOut)
        val tag = (tagOut[0] as String).intern()
        val messageLength = 29 - ImageFormat.getBitsPerPixel(0)
        val messageOffset = (47 - View.resolveSize(0, 0)).toByte()
        val messageOut = arrayOfNulls<Any>(1)
        decodeChars(messageLength, "", messageOffset, messageOut)
        // Uses ConsoleLogger.log rather than the ConsoleLogger.e used by the payment and one-time
        // replenish paths.
        ConsoleLogger.log(tag, (messageOut[0] as String).intern())
        val cc: Constraints = Constraints.Builder().apply {
            setRequiredNetworkType(NetworkType.CONNECTED)
        }.build()
        val reqI: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(StringDecryptWorker::class.java)
                .setConstraints(cc)
                .build() as OneTimeWorkRequest
        // The unique work name is decoded at call time, so each call must produce the same string
        // for KEEP to match earlier requests.
        val instance = WorkManager.getInstance(AppState.appContext)
        val nameLength = TextUtils.getOffsetBefore("", 0) + 32
        val nameOffset = (Color.green(0) + 123).toByte()
        val nameOut = arrayOfNulls<Any>(1)
        decodeChars(nameLength, "", nameOffset, nameOut)
        instance.beginUniqueWork(
            (nameOut[0] as String).intern(), ExistingWorkPolicy.KEEP, reqI
        ).enqueue()
        emitReplenish()
        val next = indexB + 31
        indexA = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Schedules StringDecryptWorker to repeat every 24 hours under its base work name. The 24-hour
     * initial delay means the first run comes a day after the first call, and KEEP leaves an
     * existing schedule and its timing unchanged on later calls.
     */
    fun schedulePeriodic24h() {
        val tagLength = 18 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        val tagOffset = (51 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte()
        val tagOut = arrayOfNulls<Any>(1)
        decodeChars(tagLength, "", tagOffset, tagOut)
        val tag = (tagOut[0] as String).intern()
        // Child 0 of group 0 packs the child-type flag into the top bit, so the value is negative.
        // The sign term is therefore -1, and the message length becomes 41 - (-1) = 42.
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val messageLength = 41 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
        val messageOut = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), messageLength, messageOut)
        ConsoleLogger.log(tag, (messageOut[0] as String).intern())
        val cc: Constraints = Constraints.Builder().apply {
            setRequiredNetworkType(NetworkType.CONNECTED)
        }.build()
        val reqI: PeriodicWorkRequest = PeriodicWorkRequest.Builder(
            StringDecryptWorker::class.java, Duration.ofHours(24)
        )
            .setConstraints(cc)
            .setInitialDelay(Duration.ofHours(24))
            .build() as PeriodicWorkRequest
        WorkManager.getInstance(AppState.appContext).enqueueUniquePeriodicWork(
            StringDecryptWorker.Companion.workName(), ExistingPeriodicWorkPolicy.KEEP, reqI
        )
        emitReplenish()
        val next = indexB + 55
        indexA = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Schedules TokenProvisionWorker daily with token and date in its input Data and no initial
     * delay. The unique name does not include the token, so while a schedule exists, a later call
     * with different values keeps the first call's input data under KEEP.
     */
    fun enqueuePeriodic(token: String, date: String) {
        val tokenKeyLength = (ViewConfiguration.getPressedStateDuration() shr 16) + 7
        val tokenKeyOut = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), tokenKeyLength, tokenKeyOut)
        val tokenPair = (tokenKeyOut[0] as String).intern() to token
        val dateKeyLength = TextUtils.indexOf("", "") + 17
        val dateKeyOut = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), dateKeyLength, dateKeyOut)
        val pairs = arrayOf(tokenPair, (dateKeyOut[0] as String).intern() to date)
        val builder = Data.Builder()
        val next = indexA + 35
        indexB = next % 128
        var index = 0
        // Adds both pairs to the builder in order, token first and date second, stepping the index
        // counters on each pass.
        while (index < 2) {
            val step = indexB + 55
            indexA = step % 128
            val pair = pairs[index]
            index++
            builder.put(pair.first, pair.second)
        }
        val data = builder.build()
        val cc: Constraints = Constraints.Builder().apply {
            setRequiredNetworkType(NetworkType.CONNECTED)
        }.build()
        val reqI: PeriodicWorkRequest = PeriodicWorkRequest.Builder(
            TokenProvisionWorker::class.java, Duration.ofHours(24)
        )
            .setConstraints(cc)
            .setInputData(data)
            .build() as PeriodicWorkRequest
        WorkManager.getInstance(AppState.appContext).enqueueUniquePeriodicWork(
            TokenProvisionWorker.Companion.workName(), ExistingPeriodicWorkPolicy.KEEP, reqI
        )
        val last = indexB + 1
        indexA = last % 128
    }

    /**
     * Schedules ReplenishWorker2 daily after a 24-hour delay under its base work name alone.
     * One-time requests from enqueueOneTime append the token to that base name, then the method
     * posts the replenish event.
     */
    fun schedulePeriodicWithDelay() {
        val tagLength = TextUtils.indexOf("", "", 0, 0) + 18
        val tagOffset = (51 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte()
        val tagOut = arrayOfNulls<Any>(1)
        decodeChars(tagLength, "", tagOffset, tagOut)
        val tag = (tagOut[0] as String).intern()
        // A positive global-action key timeout gives a sign term of 1, making the message length
        // 44.
        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val messageLength = (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 43
        // Resolving a zero size against a zero spec with no child state gives 0, so the message
        // offset is 0.
        val messageOffset = View.resolveSizeAndState(0, 0, 0).toByte()
        val messageOut = arrayOfNulls<Any>(1)
        decodeChars(messageLength, "", messageOffset, messageOut)
        ConsoleLogger.log(tag, (messageOut[0] as String).intern())
        val cc: Constraints = Constraints.Builder().apply {
            setRequiredNetworkType(NetworkType.CONNECTED)
        }.build()
        val reqI: PeriodicWorkRequest = PeriodicWorkRequest.Builder(
            ReplenishWorker2::class.java, Duration.ofHours(24)
        )
            .setConstraints(cc)
            .setInitialDelay(Duration.ofHours(24))
            .build() as PeriodicWorkRequest
        WorkManager.getInstance(AppState.appContext).enqueueUniquePeriodicWork(
            ReplenishWorker2.Companion.workName(), ExistingPeriodicWorkPolicy.KEEP, reqI
        )
        emitReplenish()
        val next = indexA + 73
        indexB = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Posts a ReplenishEvent to SessionHolder, wrapping a TrackingEvent with flow REPLENISH and
     * label REPLENISH_SCHEDULED. It is called after the enqueue by enqueueReplenishOnce,
     * schedulePeriodic24h and schedulePeriodicWithDelay.
     */
    private fun emitReplenish() {
        SessionHolder.register(
            ReplenishEvent(
                TrackingEvent.Builder().apply {
                    withFlowName(FlowName.REPLENISH)
                    withEventLabel(EventLabel.REPLENISH_SCHEDULED)
                }.build()
            )
        )
        val next = indexA + 67
        indexB = next % 128
    }

    // Decodes packed int data with a 16-round Feistel scheme keyed by intTable.
    private fun decodeString(data: IntArray, length: Int, out: Array<Any?>) {
        // Empty input returns at once without touching intTable. Otherwise each int yields two
        // chars, so the result buffer holds data.size * 2 chars.
        if (data.isEmpty()) { out[0] = ""; return }
        val state = BlockCipher()
        val block = CharArray(4)
        val result = CharArray(data.size * 2)
        // Converts every intTable entry through a static int-to-int method found by reflection.
        // The first lookup loads the class, decodes the method name and stores the Method in
        // ReflectionCache under 1145060368; later calls reuse the cached Method.
        var table = intTable
        if (table != null) {
            val size = table.size
            val decoded = IntArray(size)
            var index = 0
            while (index < size) {
                val next = counterA + 17
                counterB = next % 128
                if (next % 2 == 0) {
                    val entry = table[index]
                    val value = try {
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                View.resolveSizeAndState(0, 0, 0) + 865, 35 - Color.green(0),
                                (43571 - TextUtils.indexOf("", "", 0, 0)).toChar()
                            ) as Class<*>
                            val nameKey: Byte = 0
                            val nameStart = nameKey
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameKey, nameStart.toShort(), (nameStart + 2).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[1145060368] = method
                        }
                        (method as Method).invoke(null, entry) as Int
                    } catch (e: Throwable) {
                        // Rethrows the exception raised inside the invoked method instead of the
                        // reflection wrapper, so callers see the real failure.
                        throw e.cause ?: e
                    }
                    decoded[index] = value
                    index--
                    continue
                }
                // Same lookup and conversion as the branch above, writing the converted entry into
                // decoded at the current index.
                val entry = table[index]
                val value = try {
                    var method = ReflectionCache.methodCache[1145060368]
                    if (method == null) {
                        val firstArg = Color.red(0) + 865
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(
                            firstArg,
                            (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 34,
                            (43619 - AndroidCharacter.getMirror('0').code).toChar()
                        ) as Class<*>
                        val nameKey: Byte = 0
                        val nameStart = nameKey
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameKey, nameStart.toShort(), (nameStart + 2).toByte(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[1145060368] = method
                    }
                    (method as Method).invoke(null, entry) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[index] = value
                index++
            }
            table = decoded
        }
        // Key storage is sized to the converted table. The reads of keys[16] and keys[17] below
        // mean fewer than 18 entries would throw.
        val size = table!!.size
        val keys = IntArray(size)
        // Converts intTable again, entry by entry, through the same cached method to get the
        // subkeys copied into keys.
        var subkeys = intTable
        if (subkeys != null) {
            val next = counterA + 17
            counterB = next % 128
            val count = subkeys.size
            val decoded = IntArray(count)
            for (index in 0 until count) {
                val entry = subkeys[index]
                val value = try {
                    var method = ReflectionCache.methodCache[1145060368]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            865 - Gravity.getAbsoluteGravity(0, 0), View.getDefaultSize(0, 0) + 35,
                            (43571 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                        ) as Class<*>
                        val nameKey: Byte = 0
                        val nameStart = nameKey
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameKey, nameStart.toShort(), (nameStart + 2).toByte(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[1145060368] = method
                    }
                    (method as Method).invoke(null, entry) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[index] = value
            }
            subkeys = decoded
        }
        // Both arrays come from intTable, so subkeys has at least size entries and the copy stays
        // in bounds.
        System.arraycopy(subkeys, 0, keys, 0, size)
        state.index = 0
        // Nothing in this loop body changes state.index except the reflected call at its end, so
        // that call must advance it or the loop never ends.
        while (state.index < data.size) {
            // Each pair of ints forms one block: every int splits into high and low 16-bit chars,
            // and the halves are rebuilt from them. For example, 0x00410042 becomes chars 0x0041
            // and 0x0042, so left equals 0x00410042.
            block[0] = (data[state.index] shr 16).toChar()
            block[1] = data[state.index].toChar()
            // Reads data[state.index + 1], so the input needs an even number of ints.
            block[2] = (data[state.index + 1] shr 16).toChar()
            block[3] = data[state.index + 1].toChar()
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            // Runs once before the rounds and once after the block, so each block starts from the
            // same key arrangement whenever this call undoes itself.
            BlockCipher.reverseSubkeys(keys)
            val next = counterB + 109
            counterA = next % 128
            // Each round XORs the left half with the round's subkey and runs roundFunction on it.
            // A reflected call then combines that output with the state, and the halves rotate so
            // its result becomes the new right half.
            for (round in 0 until 16) {
                state.left = state.left xor keys[round]
                val mixed = BlockCipher.roundFunction(state.left)
                val value = try {
                    val args = arrayOf<Any?>(state, mixed, state, state)
                    var method = ReflectionCache.methodCache[-416496421]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1535 - View.resolveSizeAndState(0, 0, 0),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                            (android.os.Process.myPid() shr 22).toChar()
                        ) as Class<*>
                        val nameKey: Byte = 0
                        val nameStart = nameKey
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameKey, nameStart.toShort(), (nameStart + 1).toByte(), name)
                        method = type.getMethod(
                            name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                            Any::class.java, Any::class.java
                        )
                        ReflectionCache.methodCache[-416496421] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.left = state.right
                state.right = value
            }
            // Undoes the last round's rotation, then whitens with the two extra subkeys 16 and 17.
            val swap = state.left
            state.left = state.right
            state.right = swap
            state.right = state.right xor keys[16]
            state.left = state.left xor keys[17]
            // Unsigned shifts keep the sign bit out of the high char when the halves are split
            // back into 16-bit chars.
            block[0] = (state.left ushr 16).toChar()
            block[1] = state.left.toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = state.right.toChar()
            BlockCipher.reverseSubkeys(keys)
            // Block k writes four chars starting at state.index * 2. With state.index at 0 this
            // fills positions 0 to 3.
            result[state.index * 2] = block[0]
            result[state.index * 2 + 1] = block[1]
            result[state.index * 2 + 2] = block[2]
            result[state.index * 2 + 3] = block[3]
            try {
                // Cached under -1097717680, this reflected call receives the state object twice
                // and finishes each block's pass through the loop.
                val args = arrayOf<Any?>(state, state)
                var method = ReflectionCache.methodCache[-1097717680]
                if (method == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val type = ReflectionCache.loadClass(
                        1926 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                        Color.rgb(0, 0, 0) + 16777252, (13116 - Color.argb(0, 0, 0, 0)).toChar()
                    ) as Class<*>
                    val nameKey: Byte = 0
                    val nameStart = nameKey
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameKey, nameStart.toShort(), nameStart, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1097717680] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Trims the padded output to the requested length, which must not exceed data.size * 2 or
        // the String constructor throws.
        out[0] = String(result, 0, length)
    }

    // Decodes character pairs against the square character table, then unmasks each char.
    private fun decodeChars(length: Int, source: String?, offset: Byte, out: Array<Any?>) {
        // An empty source returns at once, before any table conversion or counter step.
        if (source == "") { out[0] = ""; return }
        val chars: CharArray?
        if (source != null) {
            val next = counterA + 89
            counterB = next % 128
            chars = source.toCharArray()
        } else {
            chars = null
        }
        val state = CipherState()
        // Converts every charTable cell through a reflected static int-to-char method cached under
        // -1245877677. The same method later converts charValue into the table width.
        var table = charTable
        if (table != null) {
            val size = table.size
            val decoded = CharArray(size)
            for (index in 0 until size) {
                val entry = table[index]
                val value = try {
                    var method = ReflectionCache.methodCache[-1245877677]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            Drawable.resolveOpacity(0, 0) + 935,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
                        ) as Class<*>
                        val nameKey: Byte = 0
                        // The method-name seed is the size of keyBytes cast to a byte, so keyBytes
                        // must already be set, which the init block ensures.
                        val nameSeed = keyBytes!!.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameKey, nameKey.toShort(), nameSeed, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1245877677] = method
                    }
                    (method as Method).invoke(null, entry.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[index] = value
            }
            table = decoded
        }
        // The stored width is converted with the same cached method. The first call through either
        // site fills the cache for both.
        val storedWidth = charValue
        val width = try {
            var method = ReflectionCache.methodCache[-1245877677]
            if (method == null) {
                val type = ReflectionCache.loadClass(
                    935 - Drawable.resolveOpacity(0, 0),
                    34 - android.os.Process.getGidForName(""), (KeyEvent.getMaxKeyCode() shr 16).toChar()
                ) as Class<*>
                val nameKey: Byte = 0
                val nameSeed = keyBytes!!.size.toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(nameKey, nameKey.toShort(), nameSeed, name)
                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache[-1245877677] = method
            }
            (method as Method).invoke(null, storedWidth.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val result = CharArray(length)
        val pairEnd: Int
        // For an odd length, the last char skips the table and only has the offset subtracted.
        // Length 5, for example, gives pairEnd 4, result[4] = chars[4] - offset, and pairs (0,1)
        // and (2,3).
        if (length % 2 != 0) {
            pairEnd = length - 1
            result[pairEnd] = chars!![pairEnd] - offset.toInt()
        } else {
            pairEnd = length
        }
        // A pair lookup needs at least two chars, so a length of 0 or 1 skips straight to the XOR
        // pass.
        if (pairEnd > 1) {
            state.position = 0
            while (state.position < pairEnd) {
                val next = counterB + 99
                counterA = next % 128
                run pair@{
                    if (next % 2 != 0) {
                        state.first = chars!![state.position]
                        state.second = chars[state.position]
                        if (state.first == state.second) {
                            result[state.position] = state.first - offset.toInt()
                            result[state.position + 1] = state.second - offset.toInt()
                            return@pair
                        }
                    } else {
                        // Reads the two chars of the current pair. Equal chars take only the
                        // offset subtraction and skip the table.
                        state.first = chars!![state.position]
                        state.second = chars[state.position + 1]
                        if (state.first == state.second) {
                            result[state.position] = state.first - offset.toInt()
                            result[state.position + 1] = state.second - offset.toInt()
                            return@pair
                        }
                    }
                    // The rows and columns read below are not set anywhere else in this method, so
                    // this reflected call, cached under 811414467, is what fills them. It also
                    // returns the value compared against secondColumn.
                    val found = try {
                        val args = arrayOf<Any?>(
                            state, state, width.code, state, state, width.code, state,
                            state, width.code, state, state, width.code, state
                        )
                        var method = ReflectionCache.methodCache[811414467]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                Gravity.getAbsoluteGravity(0, 0) + 449, TextUtils.indexOf("", "", 0) + 42,
                                (21036 - TextUtils.getTrimmedLength("")).toChar()
                            ) as Class<*>
                            val nameKey: Byte = 0
                            val nameStart = nameKey
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameKey, nameStart.toShort(), (nameStart.toInt() or 0xa).toByte(), name)
                            method = type.getMethod(
                                name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java
                            )
                            ReflectionCache.methodCache[811414467] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // When the returned value equals the second column, a second reflected call
                    // gives the first output's table index. The second output comes straight from
                    // secondRow * width + secondColumn.
                    if (found == state.secondColumn) {
                        val column = try {
                            val args = arrayOf<Any?>(
                                state, state, width.code, width.code, state, state,
                                width.code, width.code, state, width.code, state
                            )
                            var method = ReflectionCache.methodCache[-2055731456]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    1535 - TextUtils.getOffsetBefore("", 0),
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                                ) as Class<*>
                                val nameKey: Byte = 0
                                val nameStart = nameKey
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameKey, nameStart.toShort(), (nameStart.toInt() or 0xc).toByte(), name)
                                method = type.getMethod(
                                    name[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache[-2055731456] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        result[state.position] = table!![column]
                        result[state.position + 1] = table!![secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                        state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                        val firstIndex = state.firstRow * width.code + state.firstColumn
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        result[state.position] = table!![firstIndex]
                        result[state.position + 1] = table!![secondIndex]
                    } else {
                        val firstIndex = state.firstRow * width.code + state.secondColumn
                        val secondIndex = state.secondRow * width.code + state.firstColumn
                        result[state.position] = table!![firstIndex]
                        result[state.position + 1] = table!![secondIndex]
                    }
                }
                // Advances one whole pair. The equal-char early return also reaches this step,
                // because it only leaves the run block.
                state.position += 2
            }
        }
        // Runs after the table step on every output char, including equal pairs and an odd
        // trailing char. For example, 0x359b becomes 0x0001.
        for (index in 0 until length) {
            result[index] = (result[index].code xor 0x359a).toChar()
        }
        out[0] = String(result)
    }

    /**
     * Sets the char table, its encoded width and the int subkey table. Both decoders read these
     * only through their reflected conversions, never raw.
     */
    private fun initTables() {
        charTable = charArrayOf()
        charValue = '\uf4e8'
        intTable = intArrayOf()
    }

    /**
     * Builds count * 4 + 1 bytes. The first byte is seed + 99, each later byte is the previous one
     * minus keyBytes[keyIndex], and keyIndex starts at 4 - start * 4. With count 0, as every
     * caller here passes, the loop stores the first byte and returns before reading keyBytes.
     */
    private fun decodeName(count: Byte, start: Short, seed: Byte, out: Array<Any?>) {
        val last = count * 4
        var keyIndex = 4 - start * 4
        var value = seed + 99
        val key = keyBytes
        val result = ByteArray(last + 1)
        var index: Int
        // With no key bytes, the start value becomes last minus the seeded value, and the key
        // index moves forward by one.
        if (key == null) {
            value = -value + last
            keyIndex++
            index = 0
        } else {
            index = 0
        }
        while (true) {
            result[index] = value.toByte()
            // The check comes after each store, so index reaches last inclusive, filling all last
            // + 1 slots.
            if (index == last) {
                // Each byte becomes a char with a zero high byte.
                out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                return
            }
            index++
            value = -key!![keyIndex] + value
            keyIndex++
        }
    }

    /**
     * Sets keyBytes, whose size decodeChars reads as a seed. That is why init calls this before
     * any decoder can run.
     */
    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        keySeed = 71
    }
}
