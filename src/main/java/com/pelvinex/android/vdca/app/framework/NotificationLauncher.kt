/*
 * Posts high-priority notifications on a per-package channel and chooses which screen a tapped
 * notification opens. dispatch's posting path, showNotification, the public postNotification and
 * startAppScreen all end in the private postNotification. That method gets the manager, registers
 * the channel, builds the notification and posts it under a random ID. startAppScreen first picks
 * an activity from app state and the default card, which resolveCardName reads back through
 * dispatch with keys that select resolveDefaultCard. Service, channel-format and category names
 * come from decryptString, which reads the key fields set in init, with string resources as
 * fallback where its result is empty.
 */
package com.pelvinex.android.vdca.app.framework

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.mep.card.AddCardTransitActivity
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.vdca.addEditCard.view.AddCardActivity
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.deeplink.MenuRouter
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.splash.SplashActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import java.lang.reflect.Method
import java.security.SecureRandom

object NotificationLauncher {

    // Mask applied to the key constants while decoding strings
    private const val KEY_MASK = -0x3d15a21d1ac8b3cbL

    /**
     * Source bytes for decodeName. initKeyBytes sets this to a non-null array during init, before
     * any decodeName call can run.
     */
    private var keyBytes: ByteArray? = null
    private var keyIndex: Int = 0
    /**
     * decryptString XORs these three key values with KEY_MASK and mixes them into every output
     * char. initKeys assigns them.
     */
    private var xorKeyLong: Long = 0L
    private var xorKeyInt: Int = 0
    private var xorKeyChar: Char = '\u0000'

    /**
     * Runs once when the object is first used, so the key fields are set before decryptString or
     * decodeName can read them.
     */
    init {
        initKeyBytes()
        initKeys()
    }

    /**
     * Routes a call by its three keys: a selector of 1 resolves the default card,
     * anything else posts a notification from the packed arguments.
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
        // When first + second == 1, the bitwise terms always sum to 1 whatever third is. For
        // example, first=-934672609 and second=934672610 give -375*1 + 376*1 = 1, so the call
        // returns the default card.
        val notFirst = first.inv()
        val neither = (first or second).inv()
        val selector = first * -375 + second * -375 +
                ((second.inv() or notFirst).inv() or third or neither) * 376 +
                ((first or third.inv()).inv() or neither) * -376 +
                ((notFirst or third).inv() or second) * 376
        // Any selector other than 1 reads args as context, request code, optional intent, message,
        // title and a flags int. args therefore needs at least six entries of those types, or the
        // casts throw.
        return if (selector != 1) {
            val context = args[0] as Context
            val id = (args[1] as Number).toInt()
            val intent = args[2] as Intent?
            val message = args[3] as String?
            var title = args[4] as String?
            val defaultsMask = (args[5] as Number).toInt()
            // Bit 0x10 of the flags discards the passed title and uses the app name. For example,
            // flags 0x11 give the app name and 0x01 keep the passed title.
            if (defaultsMask and 0x10 != 0) {
                title = context.getString(R.string.app_name)
            }
            postNotification(context, id, intent, message, title)
            null
        } else {
            // Returns the default card string, which resolveCardName casts to String.
            resolveDefaultCard()
        }
    }

    /**
     * Posts without a content intent, so tapping only dismisses the notification through
     * auto-cancel.
     */
    @JvmStatic
    fun showNotification(context: Context, id: Int, message: String, title: String?) {
        postNotification(context, id, null, message, title)
    }

    /**
     * Same as the private overload with the argument order changed; tapping launches intent.
     */
    @JvmStatic
    fun postNotification(context: Context, id: Int, message: String, title: String?, intent: Intent) {
        postNotification(context, id, intent, message, title)
    }

    /**
     * Returns an empty string, never null, when no pay-in-store service or default card is
     * available. Unsupported devices read the legacy stored value instead.
     */
    private fun resolveDefaultCard(): String {
        val defaultCard: String
        if (DeviceInfoHelper.isSupported()) {
            val store = PayInStoreProvider.getPayInStore()
                    ?: return ""
            defaultCard = store.getDefaultAlwaysOnCard() ?: return ""
        } else {
            defaultCard = SecureStore.getLegacyValue() ?: ""
        }
        return defaultCard
    }

    /**
     * Goes through dispatch with keys summing to 1, so the time value passed as third has no
     * effect. The result is always resolveDefaultCard's string.
     */
    private fun resolveCardName(): String =
            dispatch(arrayOfNulls<Any>(0), -934672609, 934672610, System.currentTimeMillis().toInt()) as String

    @JvmStatic
    @JvmOverloads
    fun startAppScreen(context: Context, message: String, id: Int = 0, link: String? = null, linkData: String? = null) {
        // Keeps only the text after the last occurrence of the delimiter. If the delimiter is
        // absent, lastIndexOf returns -1, so substring(0) keeps the whole link.
        val target: String? = if (link != null) {
            val friction = ViewConfiguration.getScrollFriction()
            val delimiter = decryptString("",
                    (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) - 1446506838, "",
                    ((Process.myPid() shr 22) + 32555).toChar(), "")
            link.substring(link.lastIndexOf(delimiter.intern()) + 1)
        } else {
            null
        }
        // A null link skips feature configuration, but the notification is still posted.
        if (target != null) {
            MenuRouter.configureFeature(target, linkData)
        }
        val credentialsConfig = AppState.getInstance().isEnabled
        // If the app is enabled and an instrument is cached for the default card, the main menu
        // opens. If enabled without one, the add-card flow opens, in its transit variant when PIN
        // management is on. If disabled, the splash screen opens.
        val intent: Intent = if (credentialsConfig && AppState.getInstance().cache.getInstrument(resolveCardName()) != null) {
            Intent(context, MainMenuActivity::class.java)
        } else if (credentialsConfig) {
            if (FeatureUtils.isPinManagementEnabled())
                Intent(context, AddCardTransitActivity::class.java)
            else
                Intent(context, AddCardActivity::class.java)
        } else {
            Intent(context, SplashActivity::class.java)
        }
        // NEW_TASK is needed to start from a non-activity context. Combined with it, CLEAR_TASK
        // replaces any existing task so the chosen screen becomes its root.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Title is omitted here, so the default parameter supplies the app name.
        postNotification(context, id, intent, message)
    }

    private fun initKeys() {
        xorKeyLong = 2058927807662027696L
        xorKeyInt = -449360843
        xorKeyChar = '\u4c35'
    }

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        keyIndex = 156
    }

    /**
     * Requires non-null key, table and data. table needs at least three chars, and key needs four
     * once data has four or more, or the array accesses throw. Works on copies, so the caller's
     * strings stay untouched. Each round fetches two indices and updates state through reflected
     * methods, writes a mixed char into the table and state.value into the key. It then XORs the
     * new key char with the data char and the three masked key fields.
     */
    private fun decryptString(key: String?, shift: Int, table: String?, seed: Char, data: String?): String {
        if (data == "") return ""
        val dataChars = data?.toCharArray()
        val tableSource = table?.toCharArray()
        val keySource = key?.toCharArray()
        val state = DecodeState3()
        val keyChars = keySource!!.copyOf()
        val tableChars = tableSource!!.copyOf()
        keyChars[0] = (keyChars[0].code xor seed.code).toChar()
        tableChars[2] = tableChars[2] + shift
        val result = CharArray(dataChars!!.size)
        state.index = 0
        while (state.index < result.size) {
            val firstIndex = try {
                // Each reflected method is looked up once and stored in
                // ReflectionCache.methodCache under a fixed int key. Later rounds and calls reuse
                // the cached Method.
                var method = ReflectionCache.methodCache.get(-134573372)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1890 - (ViewConfiguration.getTouchSlop() shr 8),
                            35 - Color.blue(0), (633 - View.resolveSizeAndState(0, 0, 0)).toChar()) as Class<*>
                    method = owner.getMethod(decodeName(2, 0, 0), Any::class.java)
                    ReflectionCache.methodCache.put(-134573372, method)
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                // invoke wraps the target's exception as its cause; rethrowing the cause surfaces
                // the original exception to the caller.
                throw e.cause ?: e
            }
            val secondIndex = try {
                var method = ReflectionCache.methodCache.get(1197667147)
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.loadClass(KeyEvent.getModifierMetaStateMask().toByte() + 313,
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 35,
                            (27612 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()) as Class<*>
                    method = owner.getMethod(decodeName(0, 0, 0), Any::class.java)
                    ReflectionCache.methodCache.put(1197667147, method)
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val mixedKey = keyChars[state.index % 4].code * 32718
            val tableChar = tableChars[firstIndex]
            // Called for its effect on state; the return value is ignored.
            try {
                var method = ReflectionCache.methodCache.get(326162110)
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.loadClass((ViewConfiguration.getDoubleTapTimeout() shr 16) + 1108,
                            35 - (KeyEvent.getMaxKeyCode() shr 16),
                            (42734 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar()) as Class<*>
                    method = owner.getMethod(decodeName(1, 0, 0), Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(326162110, method)
                }
                (method as Method).invoke(null, state, mixedKey, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val secondKey = keyChars[secondIndex].code * 32718
            val secondChar = tableChars[firstIndex]
            val mixedChar = try {
                var method = ReflectionCache.methodCache.get(115901644)
                if (method == null) {
                    method = (ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0, 0) + 104,
                            35 - View.MeasureSpec.getMode(0), View.resolveSizeAndState(0, 0, 0).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(115901644, method)
                }
                (method as Method).invoke(null, secondKey, secondChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Both arrays change before the output char is computed, so every round depends on the
            // earlier ones and chars must be produced in order.
            tableChars[secondIndex] = mixedChar
            keyChars[secondIndex] = state.value
            val position = state.index
            val dataChar = dataChars[state.index]
            val mixed = keyChars[secondIndex].code.toLong() xor dataChar.code.toLong() xor (xorKeyLong xor KEY_MASK)
            // Only the low 16 bits survive the final toInt().toChar().
            result[position] = ((xorKeyInt.toLong() xor KEY_MASK).toInt().toLong() xor mixed
                    xor (xorKeyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
        }
        return String(result)
    }

    /**
     * Output length is 1 - 2 * lengthKey, so lengthKey 0 gives one char and returns before reading
     * keyBytes. For example, first 2 gives a single char with code 117. Longer outputs subtract
     * successive keyBytes entries, starting one past 3 - 3 * second.
     */
    private fun decodeName(first: Int, second: Int, lengthKey: Int): String {
        var index = 3 - second * 3
        var current = 119 - first
        val source = keyBytes
        val length = 1 - lengthKey * 2
        val bytes = ByteArray(length)
        if (source == null) {
            current += -index
        }
        var position = 0
        while (true) {
            val next = position + 1
            bytes[position] = current.toByte()
            index++
            if (next == length) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
            }
            current += -source!![index]
            position = next
        }
    }

    private fun getNotificationManager(context: Context): NotificationManager {
        val serviceId = ViewConfiguration.getLongPressTimeout() shr 16

        val keyPart = ViewConfiguration.getMaximumFlingVelocity() shr 16
        val system = decryptString("", serviceId, "", keyPart.toChar(), "")
        // When decryptString returns an empty name, the service name comes from a string resource
        // instead; the result is cast to NotificationManager.
        return context.getSystemService(system.intern().ifEmpty { context.getString(R.string.notification_service_name) }) as NotificationManager
    }

    /**
     * High importance lets notifications on this channel appear as heads-up alerts, with lights
     * and vibration.
     */
    private fun createNotificationChannel(id: String, name: String): NotificationChannel {
        val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.enableVibration(true)
        channel.lightColor = Color.GREEN
        channel.lockscreenVisibility = 0 //Notification.VISIBILITY_PRIVATE
        return channel
    }

    /**
     * Title defaults to the app name only when the caller omits it; an explicit null is passed
     * through.
     */
    private fun postNotification(context: Context, id: Int, intent: Intent?, message: String?,
                                 title: String? = context.getString(R.string.app_name)) {
        val manager = getNotificationManager(context)
        // API 31 and later require a mutability flag on PendingIntents, so FLAG_IMMUTABLE is added
        // only there.
        val pendingFlags = if (Build.VERSION.SDK_INT <= 30) 0 else PendingIntent.FLAG_IMMUTABLE

        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val channelFormat = decryptString("", ViewConfiguration.getJumpTapTimeout() shr 16, "",
                (17641 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(), "")
        // The channel ID is a format string with the package name substituted. It falls back to a
        // resource format when decryptString returns empty.
        val channelId = String.format(channelFormat.intern().ifEmpty { context.getString(R.string.notification_channel_id_format) },
                context.packageName)
        val channelName = context.getString(R.string.notification_default_channel)
        // Registered on every post; creating a channel again with an existing ID does not reset
        // settings the user changed, such as importance.
        manager.createNotificationChannel(createNotificationChannel(channelId, channelName))
        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(context, R.color.default_primary))
        val categoryFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val category = decryptString("", Color.green(0) - 2083280902, "",
                (14702 - (if (categoryFraction > 0.0f) 1 else if (categoryFraction == 0.0f) 0 else -1)).toChar(), "")
        val notificationBuilder = builder
                .setCategory(category.intern())
                .setAutoCancel(true)
        // The caller's id serves as the PendingIntent request code, so different ids keep separate
        // pending intents for the same target.
        if (intent != null) notificationBuilder.setContentIntent(PendingIntent.getActivity(context, id, intent, pendingFlags))
        // A random notification ID means each post adds a new notification rather than replacing
        // one with the same id.
        val notificationId = SecureRandom().nextInt()
        manager.notify(notificationId, notificationBuilder.build())
    }
}
