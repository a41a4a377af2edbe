/*
 * Turns enrollment-flow markers into analytics events and hands them to an EventListener2.
 * processEvent passes each Marker2 to trackScreenEvent, which asks mapToCalls for zero, one or two
 * EnrollAnalyticsEvent entries, builds a property map for each and sends it as an Event. Property
 * keys and some values come from the companion's decoders, decodeRotated and decodeIndexed. These
 * rebuild text from character tables through helper methods found by reflection and cached in
 * RuntimeClasses.methodCache. The companion init must set the tables, key and method-name bytes
 * before any decode runs, and shared counters in the companion are stepped on every call.
 */
package com.pelvinex.android.vdca.app.enroll3

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics8.StringTable
import com.pelvinex.android.vdca.app.enrollevent.Attempt
import com.pelvinex.android.vdca.app.enrollevent.Choice
import com.pelvinex.android.vdca.app.enrollevent.Marker2
import com.pelvinex.android.vdca.app.enrollevent.Notice
import com.pelvinex.android.vdca.app.enrollevent.Outcome
import com.pelvinex.android.vdca.app.reflect.RuntimeClasses
import com.pelvinex.android.vdca.app.events3.Event
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.events3.StringDecryptor
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import kotlin.NoWhenBranchMatchedException
import kotlin.math.sign

/**
 * tracker is the only sink for this class: each mapped entry ends in exactly one tracker.onEvent
 * call, made synchronously on the thread that delivered the marker.
 */
class AnalyticsEventMapper(private val tracker: EventListener2) : EnrollEventListener {

    /**
     * Properties attached to every event sent by this instance. They are added last in
     * trackScreenEvent, so they override any entry with the same key from the screen, action or
     * extra maps. They are built once per instance. The companion's static setup runs when the
     * class is loaded, which is before any constructor, so the decode tables are already in place
     * here.
     */
    private val commonProperties: Map<String, String> = mapOf(
        decrypted("", intArrayOf(), true) to
            decryptedIndexed("", 127 - (ViewConfiguration.getFadingEdgeLength() shr 16)),
        decrypted("", intArrayOf(), true) to decrypted("", intArrayOf(), false),
        StringTable.getLabelE() to
            decryptedIndexed("", 127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)),
    )

    /**
     * Entry point from the enrollment flow. It advances the flow counters around a single
     * trackScreenEvent call.
     */
    override fun processEvent(e: Marker2) {
        val step = flowStep + 19
        flowTurn = step % 128
        // Mapping and sending happen synchronously here. If mapToCalls finds no branch for the
        // marker, it throws and nothing is sent.
        trackScreenEvent(e as Marker2)
        val next = flowTurn + 101
        flowStep = next % 128
        // flowStep is always even when this runs (see init and the updates in trackScreenEvent),
        // so flowStep + 19 is odd, and adding 101 makes next even, so the throw is not reached.
        // Example: flowStep 0 gives flowTurn 19 and next 120, and 120 is stored back as flowStep.
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Sends one Event per mapped entry, in list order. A marker that maps to two entries produces
     * two onEvent calls, and one that maps to an empty list produces none.
     */
    @Suppress("ComplexMethod")
    fun trackScreenEvent(marker: Marker2) {
        // The list is built fully before anything is sent, so a marker with no matching branch
        // throws before the first onEvent call.
        val eventMap = mapToCalls(marker)
        eventMap.forEach { event ->
            val step = flowTurn + 19
            // flowTurn is odd here, so flowTurn + 19 is even, which keeps flowStep even for the
            // parity checks in processEvent and below.
            flowStep = step % 128
            // The event name comes from the entry's component. The screen supplies the one
            // property that every entry carries.
            val eventName = event.component.readableName
            var properties = mapOf(StringTable.getLabelA() to event.screen.readableName)
            val action = event.action
            // action is null for entries built with only a screen and a type, such as the
            // SCREEN_LOAD ones, so those events carry no action label.
            if (action != null) {
                properties = properties + (StringDecryptor.getAppVersion() to action.label)
            }
            var extra = event.extra
            // extra is null for entries built without a property map. Substituting an empty map
            // keeps the merge below uniform. With flowTurn odd, check is even and the throw is
            // skipped. Example: flowTurn 19 gives check 64.
            if (extra == null) {
                val check = flowTurn + 45
                flowStep = check % 128
                extra = emptyMap()
                if (check % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
            }
            // Kotlin map addition keeps the right-hand value on duplicate keys, so
            // commonProperties override extra, and extra overrides the screen and action entries.
            // Example: if properties and extra both held key k, the value from extra is sent,
            // unless commonProperties also has k.
            tracker.onEvent(Event(eventName, properties + extra + commonProperties))
            val next = flowTurn + 109
            // next is flowTurn + 109 with flowTurn odd, so it is even and flowStep stays even for
            // the next entry or marker.
            flowStep = next % 128
        }
    }

    /**
     * Chooses the events for a marker through a chain of checks tried from top to bottom, and the
     * first match returns. Singleton markers are compared with ==. Marker types that carry data
     * (an error, a message or a url) are matched with is, so their fields can be read. A marker
     * that passes every check raises NoWhenBranchMatchedException, so each Marker2 that reaches
     * processEvent needs its own branch here.
     */
    @Suppress("LongMethod", "ComplexCondition", "ComplexMethod")
    private fun mapToCalls(marker: Marker2): List<EnrollAnalyticsEvent> {
        // Choice markers all map to SCREEN_ENROLLMENT. Unknown records only the screen load, with
        // no action.
        if (marker == Choice.Unknown) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.SCREEN_LOAD,
                ),
            )
        }
        // The Option1, Option4 and Option5 selections are singletons compared with ==. They differ
        // only in event type and action.
        if (marker == Choice.Selection.Option4) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.BUTTON_TAP,
                    Action.Tap,
                ),
            )
        }
        if (marker == Choice.Selection.Option1) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.BUTTON_TAP,
                    Action.Close,
                ),
            )
        }
        if (marker == Choice.Selection.Option5) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.LINK_TAP,
                    Action.Link(decrypted("", intArrayOf(), true)),
                ),
            )
        }
        // Skipped maps to an empty list, so trackScreenEvent sends nothing for it.
        if (marker == Choice.Unresolved.Skipped) {
            return emptyList()
        }
        // Failed carries an error, which Action.Error wraps so the event reports a GSM_FAILURE for
        // the enrollment screen.
        if (marker is Choice.Unresolved.Failed) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.GSM_FAILURE,
                    Action.Error(marker.error),
                ),
            )
        }
        // Option3 and Option2 are matched by type rather than by ==. Each adds one extra property,
        // whose key and value both come from the companion decoders.
        if (marker is Choice.Selection.Option3) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.BUTTON_TAP,
                    Action.Tap,
                    mapOf(
                        decrypted("", intArrayOf(), false) to
                            decryptedIndexed("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 127),
                    ),
                ),
            )
        }
        if (marker is Choice.Selection.Option2) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.BUTTON_TAP,
                    Action.Primary,
                    mapOf(
                        decrypted("", intArrayOf(), false) to
                            decryptedIndexed("", 127 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)),
                    ),
                ),
            )
        }
        // TypedValue.complexToFloat(0) is 0.0f, so the sign expression gives 0 and the offset
        // passed to decryptedIndexed is 127.
        if (marker == Choice.Resolved.Accepted) {
            val complexToFloat = TypedValue.complexToFloat(0)
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.BUTTON_TAP,
                    Action.Close,
                    mapOf(
                        decrypted("", intArrayOf(), false) to
                            decryptedIndexed(
                                "",
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 127,
                            ),
                    ),
                ),
            )
        }
        // Declined, like Accepted, sends a button tap with one extra property. It uses Action.Tap
        // where Accepted uses Action.Close.
        if (marker == Choice.Resolved.Declined) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.BUTTON_TAP,
                    Action.Tap,
                    mapOf(
                        decrypted("", intArrayOf(), false) to
                            decryptedIndexed("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 127),
                    ),
                ),
            )
        }
        // The three Review singletons below each map to a single button tap, and each one goes to
        // a different screen.
        if (marker == Attempt.Review.Approved) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.BUTTON_TAP,
                    Action.Close,
                ),
            )
        }
        if (marker == Attempt.Review.Rejected) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_CHANGE_EMAIL_ADDRESS_NEW,
                    EventType.BUTTON_TAP,
                    Action.Tap,
                ),
            )
        }
        if (marker == Attempt.Review.Pended) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_VERIFY_EMAIL_ADDRESS,
                    EventType.BUTTON_TAP,
                    Action.Tap,
                ),
            )
        }
        // Success and Failed results on the step-up screen carry a message or an error. The
        // message is sent as the link of Action.Link.
        if (marker is Attempt.Result2.Success) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_STEP_UP_VERIFY_IDENTITY,
                    EventType.GSM_SUCCESS,
                    Action.Link(marker.message),
                ),
            )
        }
        if (marker is Attempt.Result2.Failed) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_STEP_UP_VERIFY_IDENTITY,
                    EventType.GSM_FAILURE,
                    Action.Error(marker.error),
                ),
            )
        }
        // Check results are reported the same way as Result2 results: GSM_FAILURE with the error,
        // or GSM_SUCCESS with the message as a link.
        if (marker is Attempt.Check.Failed) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_STEP_UP_VERIFY_IDENTITY,
                    EventType.GSM_FAILURE,
                    Action.Error(marker.error),
                ),
            )
        }
        if (marker is Attempt.Check.Success) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_STEP_UP_VERIFY_IDENTITY,
                    EventType.GSM_SUCCESS,
                    Action.Link(marker.message),
                ),
            )
        }
        // Idle records only the load of the step-up screen.
        if (marker == Attempt.Idle) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_STEP_UP_VERIFY_IDENTITY,
                    EventType.SCREEN_LOAD,
                ),
            )
        }
        // Both Submission markers map to empty lists, so no event is sent for them.
        if (marker == Attempt.Submission.Sent) {
            return emptyList()
        }
        if (marker == Attempt.Submission.Queued) {
            return emptyList()
        }
        // Deferred2 is a button tap on the email verification screen, with a decoded link label.
        if (marker == Attempt.Review.Deferred2) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_VERIFY_EMAIL_ADDRESS,
                    EventType.BUTTON_TAP,
                    Action.Link(decrypted("", intArrayOf(), false)),
                ),
            )
        }
        // Outcome markers map to the change-email screens. Started is a close tap on the first of
        // them.
        if (marker == Outcome.OutcomeStep.Started) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_CHANGE_EMAIL_ADDRESS,
                    EventType.BUTTON_TAP,
                    Action.Close,
                ),
            )
        }
        if (marker == Outcome.Empty) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_CHANGE_EMAIL_ADDRESS,
                    EventType.SCREEN_LOAD,
                ),
            )
        }
        // Cancelled sends two events in this order: a tap, then a modal load carrying a decoded
        // link label.
        if (marker == Outcome.OutcomeStep.Cancelled) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_CHANGE_EMAIL_ADDRESS_NEW,
                    EventType.BUTTON_TAP,
                    Action.Tap,
                ),
                EnrollAnalyticsEvent(
                    Screen.SCREEN_CHANGE_EMAIL_ADDRESS_NEW,
                    EventType.MODAL_LOAD,
                    Action.Link(decrypted("", intArrayOf(), true)),
                ),
            )
        }
        // Dismissed maps to an empty list, so no event is sent for it.
        if (marker == Outcome.Finished.Dismissed) {
            return emptyList()
        }
        // Finished.Failed carries an error, reported as a GSM_FAILURE on the change-email screen.
        if (marker is Outcome.Finished.Failed) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_CHANGE_EMAIL_ADDRESS,
                    EventType.GSM_FAILURE,
                    Action.Error(marker.error),
                ),
            )
        }
        if (marker == Outcome.Pending.Waiting) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_CHANGE_EMAIL_ADDRESS_NEW,
                    EventType.BUTTON_TAP,
                    Action.Primary,
                ),
            )
        }
        // Paused sends two events on two different screens: a cancel on the new-address screen,
        // then a tap attributed to the enrollment screen.
        if (marker == Outcome.Pending.Paused) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_CHANGE_EMAIL_ADDRESS_NEW,
                    EventType.BUTTON_TAP,
                    Action.Cancel,
                ),
                EnrollAnalyticsEvent(
                    Screen.SCREEN_ENROLLMENT,
                    EventType.BUTTON_TAP,
                    Action.Tap,
                ),
            )
        }
        // Completed is a link tap on the new-address screen, with a decoded link label.
        if (marker == Outcome.OutcomeStep.Completed) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_CHANGE_EMAIL_ADDRESS_NEW,
                    EventType.LINK_TAP,
                    Action.Link(decrypted("", intArrayOf(), true)),
                ),
            )
        }
        // Notice markers map to the terms and privacy screen. Accepted is a single close tap.
        if (marker == Notice.Legal.Accepted) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_TERMS_AND_PRIVACY,
                    EventType.BUTTON_TAP,
                    Action.Close,
                ),
            )
        }
        // Disclosures sends two events: first a fixed decoded link label, then the url carried by
        // the marker.
        if (marker is Notice.Legal.Disclosures) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_TERMS_AND_PRIVACY,
                    EventType.BUTTON_TAP,
                    Action.Link(decrypted("", intArrayOf(), false)),
                ),
                EnrollAnalyticsEvent(
                    Screen.SCREEN_TERMS_AND_PRIVACY,
                    EventType.BUTTON_TAP,
                    Action.Link(marker.resolvedUrl),
                ),
            )
        }
        // url can be null here. It is replaced rather than skipped, so Privacy always produces
        // both events.
        if (marker is Notice.Legal.Privacy) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_TERMS_AND_PRIVACY,
                    EventType.BUTTON_TAP,
                    Action.Link(decrypted("", intArrayOf(), false)),
                ),
                EnrollAnalyticsEvent(
                    Screen.SCREEN_TERMS_AND_PRIVACY,
                    EventType.BUTTON_TAP,
                    Action.Link(marker.url ?: ""),
                ),
            )
        }
        // Terms behaves like Privacy but decodes its fixed label with reversed set to true.
        if (marker is Notice.Legal.Terms) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_TERMS_AND_PRIVACY,
                    EventType.BUTTON_TAP,
                    Action.Link(decrypted("", intArrayOf(), true)),
                ),
                EnrollAnalyticsEvent(
                    Screen.SCREEN_TERMS_AND_PRIVACY,
                    EventType.BUTTON_TAP,
                    Action.Link(marker.url ?: ""),
                ),
            )
        }
        // Unspecified records only the screen load.
        if (marker == Notice.Unspecified) {
            return listOf(
                EnrollAnalyticsEvent(
                    Screen.SCREEN_TERMS_AND_PRIVACY,
                    EventType.SCREEN_LOAD,
                ),
            )
        }
        // Reached only by a marker that matches none of the checks above. The exception aborts
        // trackScreenEvent before any event is sent.
        throw NoWhenBranchMatchedException()
    }

    /**
     * Holds the decode tables, key, flags and counters shared by every mapper instance. All of
     * them are private and mutable, written by init and updated by the decode and tracking calls.
     */
    companion object {
        /**
         * Source for decodeMethodName, which reads it as a run of byte deltas.
         */
        private var methodNameBytes: ByteArray? = null
        /**
         * Passed to the delta helper in decodeIndexed. The result is subtracted from every decoded
         * char.
         */
        private var indexKey: Int = 0
        /**
         * Table that decodeRotated maps through its helper and then slices by layout.
         */
        private var rotatedTable: CharArray? = null
        /**
         * Table that decodeIndexed maps through its helper and then indexes per input char.
         */
        private var indexedTable: CharArray? = null
        /**
         * When set, decodeIndexed decodes from the bytes of source. This flag is checked before
         * decodeFromChars.
         */
        private var decodeFromBytes: Boolean = false
        /**
         * When set, and decodeFromBytes is not, decodeIndexed decodes from the chars of text.
         */
        private var decodeFromChars: Boolean = false
        /**
         * decodeStep and decodeTurn are stepped modulo 128 on each decode. decodeStep is kept even
         * and decodeTurn odd, which fixes the outcome of every parity test in the decoders.
         */
        private var decodeStep: Int = 0
        private var decodeTurn: Int = 0
        /**
         * flowStep and flowTurn follow the same scheme for the tracking path: flowStep stays even
         * and flowTurn stays odd.
         */
        private var flowStep: Int = 0
        private var flowTurn: Int = 0

        /**
         * Runs decodeRotated and interns its single output, so equal decoded strings share one
         * instance. decodeRotated writes out[0] on every path that returns normally.
         */
        private fun decrypted(source: String, layout: IntArray, reversed: Boolean): String {
            val out = arrayOfNulls<Any>(1)
            decodeRotated(source, layout, reversed, out)
            return (out[0] as String).intern()
        }

        /**
         * Passes null codes and null text, so only source and offset drive decodeIndexed. With
         * decodeFromBytes set, the byte path is the one that runs.
         */
        private fun decryptedIndexed(source: String, offset: Int): String {
            val out = arrayOfNulls<Any>(1)
            decodeIndexed(null, source, null, offset, out)
            return (out[0] as String).intern()
        }

        // Decodes a string by looking up characters of the indexed table; the
        // per-character helpers are resolved reflectively and cached.
        private fun decodeIndexed(codes: IntArray?, source: String?, text: String?, offset: Int, out: Array<Any?>) {
            // decodeStep is even, so turn is odd and the throw is skipped. Example: decodeStep 0
            // gives turn 75 and stores 75 as decodeTurn.
            val turn = decodeStep + 75
            decodeTurn = turn % 128
            if (turn % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            // text is converted only when supplied. Only the char path reads chars, and it
            // dereferences them with !!.
            val chars: CharArray? = if (text == null) {
                null
            } else {
                val next = decodeStep + 43
                decodeTurn = next % 128
                text.toCharArray()
            }
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            if (source == "") { out[0] = ""; return }
            // The encoded bytes feed the byte path. When source is null, bytes stays null, and
            // that path would fail on its !!.
            val bytes: ByteArray? = if (source != null) (source as java.lang.String).getBytes("") else null
            // range holds the loop position and length. The cached two-argument helper receives it
            // and moves its position.
            val range = IndexRange()
            val sourceTable = indexedTable
            var table: CharArray? = sourceTable
            // When indexedTable is set, every char is passed through a one-int helper into a fresh
            // array. The stored table itself is never replaced, so this mapping is redone on every
            // call.
            if (sourceTable != null) {
                val length = sourceTable.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val current = sourceTable[index]
                    mapped[index] = try {
                        // The helper is resolved once: the first lookup loads its class through
                        // RuntimeClasses.loadClass, builds the method name with decodeMethodName
                        // and stores the Method under a fixed key. Every later char and call
                        // reuses the cached Method.
                        var method: Any? = RuntimeClasses.methodCache.get(844744935)
                        if (method == null) {
                            val owner = RuntimeClasses.loadClass(
                                1570 - TextUtils.indexOf("", "", 0, 0),
                                View.MeasureSpec.getSize(0) + 36,
                                (2973 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            RuntimeClasses.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps an exception thrown by the helper in
                        // InvocationTargetException. Rethrowing the cause surfaces the helper's
                        // own exception, while a failure that has no cause, such as a missing
                        // method, is rethrown as it is.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            // delta is computed once per call by a second cached helper applied to indexKey. The
            // same amount is then subtracted from each looked-up char in all three paths.
            val delta: Int = try {
                var method: Any? = RuntimeClasses.methodCache.get(843897544)
                if (method == null) {
                    val owner = RuntimeClasses.loadClass(
                        KeyEvent.getDeadChar(0, 0) + 1641,
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                        (501 - SystemClock.elapsedRealtime().sign).toChar(),
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0x36, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    RuntimeClasses.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, indexKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // This check comes first, so when both flags are true, as initTables sets them, the
            // byte path runs. Bytes are read from last to first, each is shifted up by offset to
            // index the table, and delta is subtracted. Example: bytes [4, 7] with offset 1 give
            // decoded[0] = table[8] - delta and decoded[1] = table[5] - delta. Each byte plus
            // offset must fall inside the table.
            if (decodeFromBytes) {
                range.length = bytes!!.size
                val decoded = CharArray(range.length)
                range.position = 0
                // The loop body never changes range.position itself. The cached helper called with
                // range is what moves it, so the loop ends only when that helper advances position
                // to length.
                while (range.position < range.length) {
                    decoded[range.position] =
                        (table!![bytes[range.length - 1 - range.position] + offset].code - delta).toChar()
                    try {
                        var method: Any? = RuntimeClasses.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (
                                RuntimeClasses.loadClass(
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 69,
                                    35 - SystemClock.elapsedRealtimeNanos().sign,
                                    (TextUtils.lastIndexOf("", '0') + 52708).toChar(),
                                ) as Class<*>
                                ).getMethod("", Any::class.java, Any::class.java)
                            RuntimeClasses.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // decodeTurn is odd, so next is even and decodeStep stays even.
                    val next = decodeTurn + 115
                    decodeStep = next % 128
                }
                out[0] = String(decoded)
                return
            }
            // The char path reads text, which decryptedIndexed never supplies. It runs only when
            // decodeFromBytes is false.
            if (decodeFromChars) {
                range.length = chars!!.size
                val decoded = CharArray(range.length)
                range.position = 0
                while (range.position < range.length) {
                    // With decodeTurn odd, next is even, so each pass takes the else branch, which
                    // keeps decodeStep even.
                    val next = decodeTurn + 89
                    decodeStep = next % 128
                    if (next % 2 != 0) {
                        decoded[range.position] = (table!![chars[0].code ushr offset].code / delta).toChar()
                        try {
                            var method: Any? = RuntimeClasses.methodCache.get(-1148378032)
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                method = (
                                    RuntimeClasses.loadClass(
                                        SystemClock.uptimeMillis().sign + 68,
                                        34 - KeyEvent.getDeadChar(0, 0),
                                        (52708 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1))
                                            .toChar(),
                                    ) as Class<*>
                                    ).getMethod("", Any::class.java, Any::class.java)
                                RuntimeClasses.methodCache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // This mirrors the byte path, but it subtracts offset instead of adding
                        // it. Example: chars with codes [10, 12] and offset 2 give decoded[0] =
                        // table[10] - delta and decoded[1] = table[8] - delta. The range helper
                        // again advances the position.
                        decoded[range.position] =
                            (table!![chars[range.length - 1 - range.position].code - offset].code - delta).toChar()
                        try {
                            var method: Any? = RuntimeClasses.methodCache.get(-1148378032)
                            if (method == null) {
                                method = (
                                    RuntimeClasses.loadClass(
                                        Color.red(0) + 69,
                                        TextUtils.indexOf("", '0', 0, 0) + 35,
                                        (ExpandableListView.getPackedPositionGroup(0L) + 52707).toChar(),
                                    ) as Class<*>
                                    ).getMethod("", Any::class.java, Any::class.java)
                                RuntimeClasses.methodCache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                out[0] = String(decoded)
                return
            }
            // The code path is reached only when neither flag is set, and it requires codes.
            // Unlike the other paths, it advances position locally. Example: codes [5, 3] with
            // offset 2 give decoded[0] = table[1] - delta and decoded[1] = table[3] - delta.
            var index = 0
            range.length = codes!!.size
            val decoded = CharArray(range.length)
            while (true) {
                range.position = index
                if (range.position >= range.length) {
                    break
                }
                decoded[range.position] =
                    (table!![codes[range.length - 1 - range.position] - offset].code - delta).toChar()
                index = range.position + 1
            }
            out[0] = String(decoded)
        }

        // Decodes a string from a slice of the rotated table: layout holds the
        // slice start, its length, a character shift and a rotation amount.
        private fun decodeRotated(source: String?, layout: IntArray, reversed: Boolean, out: Array<Any?>) {
            // When source is given, its bytes choose the mixing helper for each position. A null
            // source skips the mixing step entirely.
            val bytes: ByteArray? = if (source != null) {
                @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                if (source == "") { out[0] = ""; return }
                val encoded = (source as java.lang.String).getBytes("")
                // decodeTurn is odd, so next is even and decodeStep stays even.
                val next = decodeTurn + 95
                decodeStep = next % 128
                encoded
            } else {
                null
            }
            // state carries the loop position for the mixing, reversal and shift loops. In the
            // mixing loop, a cached helper moves it.
            val state = DecodeState2()
            // layout must hold at least four entries. start + count must lie within the table, and
            // rotation must not exceed count.
            val start = layout[0]
            val count = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            val sourceTable = rotatedTable
            var chars: CharArray? = sourceTable
            // When rotatedTable is set, each char is mapped through a one-int helper into a fresh
            // array. The stored table is left unchanged.
            if (sourceTable != null) {
                val length = sourceTable.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val turn = decodeStep + 109
                    decodeTurn = turn % 128
                    // decodeStep is even, so turn is odd and this branch is skipped. The mapping
                    // below runs and moves index forward by one per char.
                    if (turn % 2 == 0) {
                        val current = sourceTable[index]
                        mapped[index] = try {
                            var method: Any? = RuntimeClasses.methodCache.get(-1806255874)
                            if (method == null) {
                                val owner = RuntimeClasses.loadClass(
                                    TextUtils.getOffsetBefore("", 0) + 1820,
                                    TextUtils.getOffsetAfter("", 0) + 35,
                                    (ImageFormat.getBitsPerPixel(0) + 1).toChar(),
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0x31, 0, name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                RuntimeClasses.methodCache.put(-1806255874, method)
                            }
                            (method as Method).invoke(null, current.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        index = 0
                        continue
                    }
                    val current = sourceTable[index]
                    mapped[index] = try {
                        var method: Any? = RuntimeClasses.methodCache.get(-1806255874)
                        if (method == null) {
                            val owner = RuntimeClasses.loadClass(
                                (ViewConfiguration.getTouchSlop() shr 8) + 1820,
                                MotionEvent.axisFromString("") + 36,
                                TextUtils.indexOf("", "", 0, 0).toChar(),
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0x31, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            RuntimeClasses.methodCache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                chars = mapped
            }
            // Takes count chars starting at start from the mapped table. arraycopy throws if the
            // slice runs past the table's end.
            var result = CharArray(count)
            System.arraycopy(chars, start, result, 0, count)
            if (bytes != null) {
                val mixed = CharArray(count)
                state.position = 0
                var previous = '\u0000'
                // Nothing in this loop increments state.position directly. The helper invoked
                // after each char must advance it, or the loop does not end. bytes must have at
                // least count entries.
                while (state.position < count) {
                    if (bytes[state.position].toInt() == 1) {
                        val turn = decodeTurn + 75
                        decodeStep = turn % 128
                        // decodeTurn is odd, so turn is even and this branch is skipped. Execution
                        // continues with the mixing call after it.
                        if (turn % 2 != 0) {
                            val position = state.position
                            val current = result[state.position]
                            mixed[position] = try {
                                var method: Any? = RuntimeClasses.methodCache.get(189005489)
                                if (method == null) {
                                    val owner = RuntimeClasses.loadClass(
                                        ViewConfiguration.getGlobalActionKeyTimeout().sign + 1385,
                                        Color.argb(0, 0, 0, 0) + 42,
                                        (ViewConfiguration.getGlobalActionKeyTimeout().sign + 28910).toChar(),
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(0, 0x34, 0, name)
                                    method = owner.getMethod(
                                        name[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                    )
                                    RuntimeClasses.methodCache.put(189005489, method)
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            throw NullPointerException()
                        }
                        val position = state.position
                        val current = result[state.position]
                        mixed[position] = try {
                            var method: Any? = RuntimeClasses.methodCache.get(189005489)
                            if (method == null) {
                                val owner = RuntimeClasses.loadClass(
                                    1386 - ExpandableListView.getPackedPositionType(0L),
                                    TextUtils.indexOf("", "", 0) + 42,
                                    (28911 - (android.os.Process.myPid() shr 22)).toChar(),
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0x34, 0, name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                )
                                RuntimeClasses.methodCache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val position = state.position
                        val current = result[state.position]
                        mixed[position] = try {
                            var method: Any? = RuntimeClasses.methodCache.get(1076509170)
                            if (method == null) {
                                val length = PointF.length(0.0f, 0.0f)
                                val owner = RuntimeClasses.loadClass(
                                    1386 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                    Color.argb(0, 0, 0, 0) + 42,
                                    ((ViewConfiguration.getJumpTapTimeout() shr 16) + 28911).toChar(),
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0x33, 0, name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                )
                                RuntimeClasses.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // decodeTurn is odd, so next is even and decodeStep stays even.
                        val next = decodeTurn + 113
                        decodeStep = next % 128
                    }
                    // previous must be taken before state advances, because it feeds the next
                    // position's helper call.
                    previous = mixed[state.position]
                    // This cached helper receives state and is what moves state.position forward
                    // for the loop above.
                    try {
                        var method: Any? = RuntimeClasses.methodCache.get(1378882838)
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val owner = RuntimeClasses.loadClass(
                                ViewConfiguration.getZoomControlsTimeout().sign + 1316,
                                34 - TextUtils.getOffsetAfter("", 0),
                                (
                                    (
                                        if (currentThreadTimeMillis < -1L) {
                                            -1
                                        } else if (currentThreadTimeMillis == -1L) {
                                            0
                                        } else {
                                            1
                                        }
                                        ) - 1
                                    ).toChar(),
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0x30, 0, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            RuntimeClasses.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = mixed
            }
            // Rotates left by rotation. Example: count 5, rotation 2 and "abcde": split is 3,
            // copy[0..2) goes to result[3..5) and copy[2..5) goes to result[0..3), giving "cdeab".
            // A rotation larger than count makes split negative, and arraycopy then throws.
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(result, 0, copy, 0, count)
                val split = count - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            // Reverses the slice: position i receives the char at count - 1 - i, so "cdeab"
            // becomes "baedc". The counter steps around it keep decodeStep even and decodeTurn
            // odd.
            if (reversed) {
                val turn = decodeTurn + 71
                decodeStep = turn % 128
                val flipped = CharArray(count)
                var index = 0
                while (true) {
                    state.position = index
                    if (state.position >= count) {
                        break
                    }
                    flipped[state.position] = result[count - state.position - 1]
                    index = state.position + 1
                }
                val next = decodeStep + 27
                decodeTurn = next % 128
                result = flipped
            }
            // Lowers every char code by layout[2], the same value as shift. Example: shift 3 turns
            // 'd' (100) into 'a' (97). A shift of 0 or less skips this step.
            if (shift > 0) {
                var index = 0
                while (true) {
                    state.position = index
                    if (state.position >= count) {
                        break
                    }
                    result[state.position] = (result[state.position].code - layout[2]).toChar()
                    index = state.position + 1
                }
            }
            // The result goes through rotation, then reversal, then shift, in that fixed order.
            // Swapping the steps would change the output for any rotation other than 0.
            out[0] = String(result)
        }

        /**
         * Sets both tables, the key and both flags. With both flags true, decodeIndexed always
         * takes the byte path.
         */
        internal fun initTables() {
            rotatedTable = charArrayOf()
            indexedTable = charArrayOf()
            indexKey = 1445548264
            decodeFromChars = true
            decodeFromBytes = true
        }

        /**
         * Must run before any decodeMethodName call. init calls it first.
         */
        internal fun initMethodNameBytes() {
            methodNameBytes = byteArrayOf()
        }

        // Builds the name of a reflectively resolved helper method.
        private fun decodeMethodName(lengthFactor: Short, base: Short, stepFactor: Short, out: Array<Any?>) {
            // last is the final index, so the name has 4 * lengthFactor + 1 chars. Every call here
            // passes 0, which gives a one-char name.
            val last = lengthFactor * 4
            val source = methodNameBytes
            // The first char is 121 - base. index starts at 3 - 3 * stepFactor and is incremented
            // before each read, so with stepFactor 0 the first byte read is source[4].
            var value = 121 - base
            var index = 3 - stepFactor * 3
            val decoded = ByteArray(last + 1)
            var position = 0
            // Only when methodNameBytes is null does the start value also gain index. Once init
            // has run, it is not null.
            if (source == null) {
                value += index
            }
            // Each later char is the previous value plus the next source byte, so the name is a
            // running sum. Example: lengthFactor 1 gives five chars, and source[4], source[5],
            // source[6] and source[7] are added in turn. Values are truncated to a byte before
            // they are stored.
            while (true) {
                index++
                decoded[position] = value.toByte()
                if (position == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                position++
                value = source!![index] + value
            }
        }

        /**
         * The fields above are declared before this block, so their initializers run first and
         * this block then overwrites them. initMethodNameBytes comes first so that any later
         * decodeMethodName call finds its source set.
         */
        init {
            initMethodNameBytes()
            // These starting values set the invariant every parity branch relies on: decodeStep
            // and flowStep even, decodeTurn and flowTurn odd.
            decodeStep = 0
            decodeTurn = 1
            flowStep = 0
            flowTurn = 1
            initTables()
            // next is 0 + 41 = 41, which is odd, so the throw is skipped. flowTurn becomes 41,
            // which is odd as processEvent and trackScreenEvent expect.
            val next = flowStep + 41
            flowTurn = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }
}
