
package com.pelvinex.android.vdca.app.cardinfo

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.analytics2.ErrorEvent2
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.decoder.DecodeState
import com.pelvinex.android.vdca.app.event.ActionEvent
import com.pelvinex.android.vdca.app.event.ActionEvent2
import com.pelvinex.android.vdca.app.keystore.RsaKeyStore
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.cache.PreferenceStore as SecureStorage
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.crypto8.SecureStrings
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel as EventLabel2
import com.pelvinex.android.vdca.app.eventtypes.EventType2
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.mobileEnablement.utilities.NotificationHub
import com.pelvinex.mobileEnablement.utilities.NotificationMessage
import com.pelvinex.payinstoreservice.model.CardDetail
import java.lang.reflect.Method
import java.net.NetworkInterface
import java.net.SocketException

// Tables used by the string decoder
object CardFormatter {

private val methodNameBytes: ByteArray? = byteArrayOf()
private val methodNameSeed = 209
private var charTable: CharArray? = charArrayOf()
private var charKey = 1445548104
private var decodeFromChars = true
private var decodeFromBytes = true

private val session = RsaKeyStore(AppState.envConfig.extAppId + AppState.envConfig.vAppId)
private const val MAX_NICKNAME_LENGTH = 20

/**
 * Returns the store created from the environment configuration
 */
fun getSession(): SecureStorage = session as SecureStorage

/**
 * Formats the given [card] as its nickname, truncated to 20 characters,
 * followed by the last 4 digits of the card
 *
 * @param card The card details
 * @return A string containing the nickname and last 4 digits of the card
 */
fun formatCard(card: CardDetail): String {
    return truncateNickname(card.nickname) + "" + card.last4
}

private fun describeCardInternal(card: CardDetail): String {
    return card.nickname + "" + normalizeSpaces(card.last4)
}

/**
 * Joins the given [list] of strings, appending a separator after each item
 * and dropping the last character of the result
 *
 * @param list The list of strings to join
 * @return The joined string, or an empty string if [list] is empty
 */
fun joinWithSpaces(list: List<String>): String {
    return if (list.isNotEmpty()) {
        val builder = StringBuilder()
        for (i in list.indices) {
            builder.append(list[i]).append(decode(null, "", null, 127))
        }
        builder.toString().let { it.substring(0, it.length - 1) }
    } else {
        ""
    }
}

/**
 * Tracks an exception event with the given [message], adding the screen
 * and flow to the event
 *
 * @param message The error message to attach to the event
 */
fun logException(message: String) {
    val errorEvent = ErrorEvent2.ErrorEventBuilder()
            .screenName(ScreenName.DEFAULT_VALUE)
            .flowName(FlowName.PAYMENTS)
            .errorMessage(message)
            .build()
    SessionHolder.register(
            ActionEvent2(EventType2.EXCEPTION, errorEvent))
}

/**
 * Returns the local device IP address
 * @return The address, or null if it could not be retrieved
 */
fun describeDefault(): String? {
    return localIpAddress()
}

/**
 * Returns the nickname of the passed in CardDetail object followed by its
 * last 4 digits separated by spaces
 * @param carddetail CardDetail Object
 * @return String
 */
fun describeCard(carddetail: CardDetail): String {
    return describeCardInternal(carddetail)
}

/**
 * Tracks an event with the given [eventType] and attaches the given [message] to the event
 *
 * @param eventType The type of event to track
 * @param message The message to attach to the tracking event
 */
fun logMessage(eventType: EventType2, message: String) {
    val trackingEvent = TrackingEvent.Builder()
            .withScreenName(ScreenName.DEFAULT_VALUE)
            .withFlowName(FlowName.PAYMENTS)
            .withStringLabel(message)
            .build()
    SessionHolder.register(ActionEvent2(eventType, trackingEvent))
}

/**
 * Tracks an event with the given [eventType] and attaches the given [code]
 *
 * @param eventType The type of event to track
 * @param code The event label to attach to the tracking event
 */
fun logWithCode(eventType: EventType2, code: EventLabel2) {
    val trackingEvent = TrackingEvent.Builder()
            .withScreenName(ScreenName.DEFAULT_VALUE)
            .withFlowName(FlowName.PAYMENTS)
            .withEventLabel(code)
            .build()
    SessionHolder.register(ActionEvent2(eventType, trackingEvent))
}

/**
 * Tries to acquire the local device IP address from the first address on the
 * network interfaces that is not a loopback address.
 *
 * @return A string containing the current device's IP address; null if the address could not be
 * retrieved.
 */
private fun localIpAddress(): String? {
    try {
        val networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces()
        while (networkInterfaceEnumeration.hasMoreElements()) {
            val networkInterface = networkInterfaceEnumeration.nextElement()
            val inetAddressEnumeration = networkInterface.inetAddresses

            while (inetAddressEnumeration.hasMoreElements()) {
                val inetAddress = inetAddressEnumeration.nextElement()
                if (!inetAddress.isLoopbackAddress) {
                    return inetAddress.hostAddress
                }
            }
        }
    } catch (ex: SocketException) {
        ConsoleLogger.log(decode(null, "", null, 127), ex.message)
    }

    return null
}

/**
 * Sends a notification message through [NotificationHub]
 *
 * @param notificationHub The notification hub
 */
fun sendLogEntry(notificationHub: NotificationHub) {
    val error = ""
    NotificationHub.send(NotificationMessage(decode(null, error, null, 127)))
}

/**
 * Checks whether the given [token] carries a label that differs from the default label.
 *
 * @return true if the token's label is not empty and differs from the default label, else false
 */
fun isTokenMismatch(token: SecureStrings): Boolean {
    val label = token.label
    if (!label.isNullOrEmpty()) {
        return decode(null, "", null, 127) != token.label
    }
    return false
}

private fun truncateNickname(nickname: String?): String {
    val length   = MAX_NICKNAME_LENGTH
    if (nickname.isNullOrEmpty()) {
        return decode(null, "", null, 127)
    } else if (nickname.length > length) {
        return nickname!!.substring(0, length)
    }
    return nickname
}

private fun normalizeSpaces(raw: String): String {
    if (raw.isEmpty()) return ""

    var str = ""
    raw.forEachIndexed { index, c -> str += "$c ".toString() }

    var leading = 0
    var tailing = str.length - 1

    var leadingSpace = true

    for (i in 0..tailing) {
        val char = str[if (leadingSpace) leading else tailing]
        if (char.code <= 0x20) {
            if (leadingSpace) leading++ else tailing--
        } else if (leadingSpace) {
            leadingSpace = false
        } else {
            break
        }
    }
    return str.subSequence(leading, tailing + 1).toString()
}

/**
 * Decodes an obfuscated string from [encodedBytes], [encodedChars] or [codes]
 * by looking each value up in the character table shifted by [offset].
 */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
private fun decode(codes: IntArray?, encodedBytes: String?, encodedChars: String?, offset: Int): String {
    val chars = encodedChars?.toCharArray()
    if (encodedBytes == "") return ""
    val bytes = encodedBytes?.let { (it as java.lang.String).getBytes("") }
    val state = DecodeState()
    var table = charTable
    if (table != null) {
        val mapped = CharArray(table.size)
        for (i in table.indices) {
            mapped[i] = try {
                var method = ClassResolver.methodCache.get(844744935)
                if (method == null) {
                    val resolved = ClassResolver.resolveClass(1570, 36, 2973.toChar()) as Class<*>
                    method = resolved.getMethod(methodName(0, 1, 0), Int::class.java)
                    ClassResolver.methodCache.put(844744935, method)
                }
                (method as Method).invoke(null, table[i].code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        table = mapped
    }
    val key = try {
        var method = ClassResolver.methodCache.get(843897544)
        if (method == null) {
            val resolved = ClassResolver.resolveClass(1641, 35, 500.toChar()) as Class<*>
            method = resolved.getMethod(methodName(0, 0, 0), Int::class.java)
            ClassResolver.methodCache.put(843897544, method)
        }
        (method as Method).invoke(null, charKey) as Int
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
    if (decodeFromBytes) {
        state.length = bytes!!.size
        val decoded = CharArray(state.length)
        state.index = 0
        while (state.index < state.length) {
            decoded[state.index] = table!![bytes[state.length - 1 - state.index] + offset] - key
            // Advances the decoder position
            try {
                var method = ClassResolver.methodCache.get(-1148378032)
                if (method == null) {
                    val resolved = ClassResolver.resolveClass(69, 34, 52707.toChar()) as Class<*>
                    method = resolved.getMethod("", Any::class.java, Any::class.java)
                    ClassResolver.methodCache.put(-1148378032, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(decoded)
    }
    if (decodeFromChars) {
        state.length = chars!!.size
        val decoded = CharArray(state.length)
        state.index = 0
        while (state.index < state.length) {
            decoded[state.index] = table!![chars[state.length - 1 - state.index].code - offset] - key
            // Advances the decoder position
            try {
                var method = ClassResolver.methodCache.get(-1148378032)
                if (method == null) {
                    val resolved = ClassResolver.resolveClass(69, 34, 52707.toChar()) as Class<*>
                    method = resolved.getMethod("", Any::class.java, Any::class.java)
                    ClassResolver.methodCache.put(-1148378032, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(decoded)
    }
    state.length = codes!!.size
    val decoded = CharArray(state.length)
    state.index = 0
    while (state.index < state.length) {
        decoded[state.index] = table!![codes[state.length - 1 - state.index] - offset] - key
        state.index++
    }
    return String(decoded)
}

/**
 * Builds the name of a decoder method from the method name table.
 */
private fun methodName(count: Int, seed: Short, start: Short): String {
    val last = count * 2
    val source = methodNameBytes
    var value = seed * 54 + 67
    var position = 4 - start * 3
    val result = ByteArray(last + 1)
    var index = 0
    if (source == null) {
        value = -value + last
        position++
    }
    while (true) {
        result[index] = value.toByte()
        if (index == last) {
            return String(result, Charsets.ISO_8859_1)
        }
        index++
        value = -source!![position] + value
        position++
    }
}
}
