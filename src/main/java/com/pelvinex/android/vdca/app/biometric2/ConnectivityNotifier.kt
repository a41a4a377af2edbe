/*
 * Reports whether NFC is enabled and whether the active network has validated internet over Wi-Fi
 * or cellular, and posts high-priority, auto-cancelling notifications on a dedicated channel.
 * System service names, the log tag and message, the channel id format and the notification
 * category come from decode, which reads charTable through reflective helpers cached in
 * ReflectionLoader.methodCache. Service lookups fall back to string resources when decode yields
 * an empty string. The object's init fills both tables and the key before any member runs, and the
 * mod-128 counters are shared mutable state updated along each path.
 */
package com.pelvinex.android.vdca.app.biometric2

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.nfc.NfcManager
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.reflect.ReflectionLoader
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R

import java.lang.reflect.Method
import java.security.SecureRandom

/**
 * Checks NFC and network state and posts local notifications.
 */
internal object ConnectivityNotifier {

    // Tables and key used by the string decoders.
    private var nameTable: ByteArray? = null
    /**
     * Masked with 0xe and 0xd in decode to form the first byte handed to decodeName when resolving
     * reflective method names.
     */
    private var nameSeed = 0
    /**
     * Passed unchanged as the third long argument of the mixing method for every character decode
     * produces.
     */
    private var key = 0L
    /**
     * Assigned only by initCharTable; decode reads it by index around offset, so offset and length
     * together must stay inside its bounds.
     */
    private lateinit var charTable: CharArray

    // State counters updated along the control flow.
    private var decodeCounter = 0
    /**
     * Only read in decode, where its value plus 61 picks the read direction by parity and, taken
     * mod 128, is stored in decodeCounter.
     */
    private var decodeStep = 1
    /**
     * Each update sets one of this pair to the other plus a constant, mod 128, so an updated value
     * always lies in 0..127.
     */
    private var flowCounter = 0
    private var flowStep = 1

    /**
     * Runs once on first access to the object, so nameTable, nameSeed, charTable and key are set
     * before any public member calls decode.
     */
    init {
        initNameTable()
        initCharTable()
        // With flowStep still at 1, this sets flowCounter to 20.
        flowCounter = (flowStep + 19) % 128
    }

    /**
     * Returns true only when the device reports a default NFC adapter and that adapter is enabled;
     * any other case returns false.
     */
    fun isNfcEnabled(context: Context): Boolean {
        flowStep = (flowCounter + 35) % 128
        // The decode arguments are built from platform calls with fixed inputs instead of
        // literals.
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val serviceName = decode(
            TextUtils.getCapsMode("", 0, 0).toChar(),
            packedPositionForGroup.compareTo(0L),
            3 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
        ).intern()
        // If decode yields an empty name, the nfc_service_name resource is used; a null service
        // fails the cast to the non-null NfcManager type.
        val systemService: NfcManager = context.getSystemService(serviceName.ifEmpty { context.getString(R.string.nfc_service_name) }) as NfcManager

        // Null on devices without NFC hardware, which falls through to false.
        val adapter = systemService.defaultAdapter

        if (adapter != null) {
            flowCounter = (flowStep + 51) % 128
            if (adapter.isEnabled) {
                return true
            }
        }
        return false
    }

    /**
     * True only when the active network has capabilities, has INTERNET and VALIDATED, and uses
     * Wi-Fi or cellular; any other transport, or a missing capability, gives false.
     */
    val isOnline: Boolean
        get() {
            val context = AppBootstrap.getAppContext()
            val serviceName = decode(
                ((ViewConfiguration.getEdgeSlop() shr 16) + 4585).toChar(),
                Color.argb(0, 0, 0, 0) + 3,
                11 - TextUtils.indexOf("", '0', 0),
            ).intern()
            val connectivityManager = context
                .getSystemService(serviceName.ifEmpty { context.getString(R.string.connectivity_service_name) }) as ConnectivityManager
            // nc may be null, for example with no active network; that case skips every check and
            // returns false.
            val nc = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

            var online = false
            if (nc != null) {
                flowStep = (flowCounter + 113) % 128
                if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    flowStep = (flowCounter + 75) % 128
                    if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        flowCounter = (flowStep + 125) % 128
                        // Wi-Fi skips the cellular test and goes straight to true; with neither
                        // transport the getter returns false early.
                        if (!nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            flowCounter = (flowStep + 25) % 128
                            if (!nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                return online
                            }
                        }
                        online = true
                    }
                }
            }
            return online
        }

    /**
     * Logs through ConsoleLogger, formats the channel id with the package name, registers the
     * channel, then builds and posts the notification; the flow counter is updated last.
     */
    fun showNotification(title: String, message: String) {
        val logTag = decode(
            (Color.rgb(0, 0, 0) + 16777216).toChar(),
            15 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
            19 - KeyEvent.getDeadChar(0, 0),
        ).intern()
        ConsoleLogger.log(
            logTag,
            decode(
                (36005 - TextUtils.getOffsetAfter("", 0)).toChar(),
                TextUtils.lastIndexOf("", '0', 0, 0) + 35,
                36 - (android.os.Process.myPid() shr 22),
            ).intern(),
        )
        val channelIdFormat = decode(
            (-1 - MotionEvent.axisFromString("")).toChar(),
            70 - signOf(AudioTrack.getMinVolume()),
            (ViewConfiguration.getTapTimeout() shr 16) + 14,
        ).intern()
        val context = AppState.appContext
        val serviceName = decode(
            (17559 - Color.argb(0, 0, 0, 0)).toChar(),
            TextUtils.indexOf("", "", 0) + 84,
            KeyEvent.normalizeMetaState(0) + 12,
        ).intern()
        val notificationManager = context
            .getSystemService(serviceName.ifEmpty { context.getString(R.string.notification_service_name) }) as NotificationManager
        // If the decoded format has no placeholder, String.format ignores the extra package-name
        // argument.
        val channelId = String.format(channelIdFormat, AppState.appContext.packageName)
        val channelName = AppState.appContext.getString(R.string.notification_default_channel)

        // Registered on every call, so the channel exists before notify runs on the same id.
        notificationManager.createNotificationChannel(createChannel(channelId, channelName))

        // BigTextStyle shows the whole message when expanded; the builder priority applies on
        // devices without channels, while the channel importance governs newer ones.
        val notificationBuilder = NotificationCompat.Builder(AppState.appContext, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setDefaults(Notification.DEFAULT_ALL)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setColor(ContextCompat.getColor(AppState.appContext, R.color.default_primary))
        val category = decode(
            Color.blue(0).toChar(),
            MotionEvent.axisFromString("") + 97,
            (ViewConfiguration.getEdgeSlop() shr 16) + 3,
        ).intern()
        val notification = notificationBuilder
            .setCategory(category)
            .setAutoCancel(true)
            .build()

        // A random id means each call posts a separate notification instead of replacing the
        // previous one.
        notificationManager.notify(SecureRandom().nextInt(), notification)
        flowStep = (flowCounter + 67) % 128
    }

    /**
     * Builds a high-importance channel with green lights and vibration; VISIBILITY_PRIVATE shows
     * the notification on a secure lock screen but hides its content.
     */
    @TargetApi(26)
    private fun createChannel(channelId: String, notificationChannelName: String): NotificationChannel {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, notificationChannelName, importance)
        channel.enableLights(true)
        channel.lightColor = Color.GREEN
        channel.enableVibration(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        flowStep = (flowCounter + 43) % 128
        return channel
    }

    /** Sign of [value] as -1, 0 or 1; NaN counts as -1. */
    private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    /** Returns the method cached under [id], resolving and caching it on first use. */
    private inline fun cachedMethod(
        id: Int,
        nameFirst: Byte,
        nameSecond: Byte,
        parameterTypes: Array<Class<*>>,
        loadType: () -> Any?,
    ): Method {
        // Looks up id in the shared ReflectionLoader.methodCache; on a miss it runs loadType,
        // resolves the public method by decoded name and parameter types, and stores it, so later
        // calls with the same id skip loadType.
        var method = ReflectionLoader.methodCache[id]
        if (method == null) {
            // Throws ClassCastException if loadType returns something other than a Class.
            val type = loadType() as Class<*>
            // The second name byte is passed as both the second and third arguments of decodeName.
            method = type.getMethod(
                decodeName(nameFirst.toShort(), nameSecond.toShort(), nameSecond.toInt()),
                *parameterTypes,
            )
            ReflectionLoader.methodCache[id] = method
        }
        return method as Method
    }

    /** Decodes a string of [length] chars from [charTable], starting at [offset]. */
    private fun decode(seed: Char, offset: Int, length: Int): String {
        // Returns before any reflective call, which lets callers fall back through ifEmpty.
        if (charTable.isEmpty()) return ""
        // The third reflective method receives cursor as both arguments, and the loop relies on
        // that call to advance cursor.index, because the loop body never increments it itself.
        val cursor = IndexHolder()
        val codes = LongArray(length)
        cursor.index = 0
        try {
            while (cursor.index < length) {
                // Example: decodeStep 1 gives step 62, which is even, so the else branch reads
                // charTable forward from offset; an odd step reads backward from offset instead.
                val step = decodeStep + 61
                decodeCounter = step % 128
                val position = cursor.index
                if (step % 2 != 0) {
                    val encoded = charTable[offset - cursor.index]
                    // Each char code is widened to a long by one cached method, then mixed with
                    // the index, key and seed by another, and the result is stored in this
                    // iteration's slot.
                    val expanded = cachedMethod(
                        982565968, (nameSeed and 0xe).toByte(), 0,
                        arrayOf<Class<*>>(Int::class.java),
                    ) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        ReflectionLoader.loadClass(
                            signOf(scrollFriction) + 694,
                            32 - packedPositionForChild.compareTo(0L),
                            (8571 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                        )
                    }.invoke(null, encoded.code) as Long
                    val mixSeed = (nameSeed and 0xd).toByte()
                    val mixed = cachedMethod(
                        -1144030592, mixSeed, (mixSeed - 5).toByte(),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java),
                    ) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        ReflectionLoader.loadClass(
                            414 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            35 - View.resolveSizeAndState(0, 0, 0),
                            (elapsedCpuTime.compareTo(0L) + 32577).toChar(),
                        )
                    }.invoke(null, expanded, cursor.index.toLong(), key, seed.code) as Long
                    // position was captured before the cursor-advancing call, so the store never
                    // lands in the next slot.
                    codes[position] = mixed
                    cachedMethod(
                        997724515, 0, 0,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    ) {
                        ReflectionLoader.loadClass(
                            1143 - View.resolveSize(0, 0),
                            35 - (ViewConfiguration.getScrollBarSize() shr 8),
                            ((KeyEvent.getMaxKeyCode() shr 16) + 24942).toChar(),
                        )
                    }.invoke(null, cursor, cursor)
                } else {
                    val encoded = charTable[offset + cursor.index]
                    val expanded = cachedMethod(
                        982565968, (nameSeed and 0xe).toByte(), 0,
                        arrayOf<Class<*>>(Int::class.java),
                    ) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        ReflectionLoader.loadClass(
                            KeyEvent.getDeadChar(0, 0) + 695,
                            34 - elapsedRealtimeNanos.compareTo(0L),
                            (8570 - android.os.Process.getGidForName("")).toChar(),
                        )
                    }.invoke(null, encoded.code) as Long
                    val mixSeed = (nameSeed and 0xd).toByte()
                    val mixed = cachedMethod(
                        -1144030592, mixSeed, (mixSeed - 5).toByte(),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java),
                    ) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        ReflectionLoader.loadClass(
                            AndroidCharacter.getMirror('0').code + 366,
                            packedPositionForChild.compareTo(0L) + 36,
                            (32579 - currentThreadTimeMillis.compareTo(-1L)).toChar(),
                        )
                    }.invoke(null, expanded, cursor.index.toLong(), key, seed.code) as Long
                    codes[position] = mixed
                    cachedMethod(
                        997724515, 0, 0,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    ) {
                        ReflectionLoader.loadClass(
                            Color.argb(0, 0, 0, 0) + 1143,
                            signOf(AudioTrack.getMinVolume()) + 35,
                            (24942 - TextUtils.getOffsetBefore("", 0)).toChar(),
                        )
                    }.invoke(null, cursor, cursor)
                }
            }
            // The second pass keeps the low 16 bits of each mixed long as a char, again letting
            // the cached call move the cursor.
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                chars[cursor.index] = codes[cursor.index].toInt().toChar()
                cachedMethod(
                    997724515, 0, 0,
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                ) {
                    ReflectionLoader.loadClass(
                        1143 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        TextUtils.indexOf("", '0', 0, 0) + 36,
                        (TextUtils.getCapsMode("", 0, 0) + 24942).toChar(),
                    )
                }.invoke(null, cursor, cursor)
            }
            val decoded = String(chars)
            val finalStep = decodeStep + 65
            decodeCounter = finalStep % 128
            return decoded
        } catch (e: Throwable) {
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException;
            // rethrowing the cause surfaces the target's own exception.
            throw e.cause ?: e
        }
    }

    /** Decodes a reflective member name from [nameTable]. */
    private fun decodeName(first: Short, second: Short, third: Int): String {
        // Builds 1 - second*4 bytes, starting from 113 - first and reading nameTable from 4 -
        // third*3. Example: second 0 gives a one-byte array holding 113 - first, returned before
        // any table read.
        val table = nameTable
        var index = 4 - third * 3
        val size = second * 4
        var current = 113 - first
        val bytes = ByteArray(1 - size)
        val last = 0 - size
        if (table == null) {
            current = last + -index
            index++
        }
        var position = 0
        while (true) {
            // Stores the running value, stops once the last slot is written, and otherwise
            // subtracts the next table byte.
            bytes[position] = current.toByte()
            if (position == last) {
                // Each byte becomes the low half of a char.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            position++
            current += -table!![index]
            index++
        }
    }

    /**
     * Called only from init, which runs it after initNameTable.
     */
    private fun initCharTable() {
        charTable = charArrayOf()
        key = -8077613260957638439L
    }

    /**
     * Sets the name table and the seed that decode masks for its reflective name lookups.
     */
    private fun initNameTable() {
        nameTable = byteArrayOf()
        nameSeed = 247
    }

}
