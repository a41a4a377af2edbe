/*
 * Describes the navigation destination for the SIM web view screen. Its route carries the
 * operation type as a required path segment and the username, user GUID and password as optional
 * query parameters, and it converts those arguments to a SimWebViewType and back. Every argument
 * name comes from decode, falling back to an app string resource when decode yields an empty
 * string. argsFrom reads the arguments from a Bundle or a SavedStateHandle and throws when the
 * operation type is absent, while invoke serializes values into a Direction. Object fields
 * initialize top to bottom, so the decode tables come before baseRoute, and route reads baseRoute.
 */
package com.pelvinex.loginUi.scenes.destinations

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument

import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.SimWebViewOperationType
import com.pelvinex.loginUi.SimWebViewType
import com.pelvinex.loginUi.scenes.navtype.simWebViewOperationTypeEnumNavType
import com.pelvinex.loginUi.scenes.sim.web_view.SimWebViewScreen

import java.lang.reflect.Method

/**
 * Singleton destination typed on SimWebViewType, so the navigation library hands Content a parsed
 * SimWebViewType as navArgs.
 */
object SimWebViewScreenDestination : TypedDestination<SimWebViewType> {

    // Tables used by decode; they must be set up before the routes below are built.
    private val nameBytes: ByteArray? = byteArrayOf()
    /**
     * Alphabet laid out row by row as a square grid; decode maps each char through a reflected
     * method before using it, and skips the mapping when this is null.
     */
    private val table: CharArray? = charArrayOf()
    /**
     * Passed through the same reflected char mapping as the table to give the grid side length
     * used in every row and column index.
     */
    private val gridKey: Char = '\uf4e9'

    /**
     * Computed once when the object initializes; the string resource is used only when decode
     * returns an empty string.
     */
    override val baseRoute: String = decode(
        19 - AudioTrack.getMinVolume().compareTo(0.0f),
        "",
        (MotionEvent.axisFromString("") + 92).toByte()
    ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_route_sim_web_view) }
    /**
     * The destructuring depends on the list order matching (type, user, guid, pass). The result
     * has the shape base/{type}?user={user}&guid={guid}&pass={pass}, so only the operation type is
     * a path segment and the other three can be left out of a route.
     */
    override val route: String = listOf(
        R.string.login_arg_operation_type, R.string.login_arg_username, R.string.login_arg_user_guid, R.string.login_arg_password
    ).map { AppBootstrap.getAppContext().getString(it) }
        .let { (type, user, guid, pass) -> "$baseRoute/{$type}?$user={$user}&$guid={$guid}&$pass={$pass}" }

    /**
     * A getter, so the list and all four decode calls are rebuilt on every access. The operation
     * type has no nullable flag or default, so it is required, while the three strings are
     * nullable with a null default, matching the optional query parameters in route.
     */
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument(
                decode(13 - View.MeasureSpec.getMode(0), "", (120 - TextUtils.indexOf("", "", 0, 0)).toByte()).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_operation_type) }
            ) { type = simWebViewOperationTypeEnumNavType },
            navArgument(
                decode(8 - (ViewConfiguration.getEdgeSlop() shr 16), "", (Color.blue(0) + 38).toByte()).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_username) }
            ) { type = DestinationsStringNavType; nullable = true; defaultValue = null },
            navArgument(
                decode(8 - ((Process.getThreadPriority(0) + 20) shr 6), "", (Color.red(0) + 33).toByte()).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_user_guid) }
            ) { type = DestinationsStringNavType; nullable = true; defaultValue = null },
            navArgument(
                decode(
                    9 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                    "",
                    (75 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte()
                ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_password) }
            ) { type = DestinationsStringNavType; nullable = true; defaultValue = null }
        )

    @Composable
    override fun DestinationScope<SimWebViewType>.Content() {
        // Hands the navigator and the already parsed arguments to the screen composable.
        SimWebViewScreen(destinationsNavigator, navArgs)
    }

    /**
     * Uses safeGet on a nullable Bundle; each string argument may come back null, and only the
     * operation type is checked.
     */
    override fun argsFrom(bundle: Bundle?): SimWebViewType {
        val operationType = simWebViewOperationTypeEnumNavType.safeGet(
            bundle,
            decode(
                13 - (ViewConfiguration.getPressedStateDuration() shr 16),
                "",
                (View.MeasureSpec.getSize(0) + 120).toByte()
            ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_operation_type) }
        )
        // The operation type is the one argument that must be present; the strings pass through
        // unchanged, null included.
        if (operationType != null) {
            val username = DestinationsStringNavType.safeGet(
                bundle,
                decode(
                    56 - AndroidCharacter.getMirror('0').code,
                    "",
                    (SystemClock.uptimeMillis().compareTo(0L) + 37).toByte()
                ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_username) }
            )
            val userGUID = DestinationsStringNavType.safeGet(
                bundle,
                decode(
                    (ViewConfiguration.getTouchSlop() shr 8) + 8,
                    "",
                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 33).toByte()
                ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_user_guid) }
            )
            val password = DestinationsStringNavType.safeGet(
                bundle,
                decode(
                    ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 9,
                    "",
                    (View.getDefaultSize(0, 0) + 75).toByte()
                ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_password) }
            )
            return SimWebViewType(
                operationType = operationType,
                username = username,
                userGUID = userGUID,
                password = password
            )
        }
        // Reached only when the operation type is missing; the message comes straight from decode
        // and has no resource fallback.
        throw RuntimeException(
            decode(
                View.combineMeasuredStates(0, 0) + 59,
                "",
                ((Process.myPid() shr 22) + 17).toByte()
            ).intern()
        )
    }

    /**
     * Same steps as the Bundle overload, but it reads through the nav types' get on a
     * SavedStateHandle.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): SimWebViewType {
        val operationType = simWebViewOperationTypeEnumNavType.get(
            savedStateHandle,
            decode(
                14 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                "",
                ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 120).toByte()
            ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_operation_type) }
        )
        // As above, a null operation type skips to the exception and never builds a
        // SimWebViewType.
        if (operationType != null) {
            val username = DestinationsStringNavType.get(
                savedStateHandle,
                decode(
                    SystemClock.currentThreadTimeMillis().compareTo(-1L) + 7,
                    "",
                    (KeyEvent.normalizeMetaState(0) + 38).toByte()
                ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_username) }
            )
            val userGUID = DestinationsStringNavType.get(
                savedStateHandle,
                decode(
                    8 - View.MeasureSpec.getMode(0),
                    "",
                    (33 - (Process.myPid() shr 22)).toByte()
                ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_user_guid) }
            )
            val password = DestinationsStringNavType.get(
                savedStateHandle,
                decode(
                    ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 9,
                    "",
                    (75 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte()
                ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_password) }
            )
            return SimWebViewType(
                operationType = operationType,
                username = username,
                userGUID = userGUID,
                password = password
            )
        }
        // Exception message built from decode alone, with no resource fallback.
        throw RuntimeException(
            decode(
                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 60,
                "",
                (16 - ImageFormat.getBitsPerPixel(0)).toByte()
            ).intern()
        )
    }

    /**
     * Unpacks the args object and delegates to the operator overload, so both entry points build
     * the same route string.
     */
    override fun invoke(navArgs: SimWebViewType): Direction {
        return invoke(navArgs.operationType, navArgs.username, navArgs.userGUID, navArgs.password)
    }

    /**
     * All three strings default to null, so callers can navigate with only an operation type.
     */
    operator fun invoke(
        operationType: SimWebViewOperationType,
        username: String? = null,
        userGUID: String? = null,
        password: String? = null
    ): Direction {
        val currentBaseRoute = baseRoute
        // The enum goes through its own nav type so the path segment matches what argsFrom parses
        // back.
        val operationTypeValue = simWebViewOperationTypeEnumNavType.serializeValue(operationType)
        val usernameValue = DestinationsStringNavType.serializeValue(
            decode(
                TypedValue.complexToFloat(0).compareTo(0.0f) + 8,
                "",
                (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 37).toByte()
            ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_username) },
            username
        )
        val userGUIDValue = DestinationsStringNavType.serializeValue(
            decode(
                SystemClock.elapsedRealtimeNanos().compareTo(0L) + 7,
                "",
                ((Process.myPid() shr 22) + 33).toByte()
            ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_user_guid) },
            userGUID
        )
        // Computed once and used both as the query key and as the name handed to serializeValue
        // for the password.
        val passwordName = decode(
            (ViewConfiguration.getEdgeSlop() shr 16) + 8,
            "",
            (CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 75).toByte()
        ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.login_arg_password) }
        // The username and GUID keys come straight from the resources, while their values were
        // serialized under the decode-or-resource names. For base route B, type value T and
        // serialized values U, G and P, the result is B/T?user=U&guid=G&pass=P, using the resource
        // or decoded key names.
        return Direction(
            currentBaseRoute + "/" + operationTypeValue + "?${AppBootstrap.getAppContext().getString(R.string.login_arg_username)}=" + usernameValue +
                "&${AppBootstrap.getAppContext().getString(R.string.login_arg_user_guid)}=" + userGUIDValue +
                "&$passwordName=" + DestinationsStringNavType.serializeValue(passwordName, password)
        )
    }

    /**
     * Decodes a string of [length] chars from [encoded]: pairs of chars are mapped through a
     * square table whose side comes from [gridKey], the result is xor-ed with a fixed mask.
     */
    private fun decode(length: Int, encoded: String?, key: Byte): String {
        // An empty input returns at once without loading any reflected method. A null input is not
        // stopped here; it fails at source!! once length is at least 1.
        if (encoded == "") return ""
        val source = encoded?.toCharArray()
        // One state object per call; it is passed into the reflected lookups, and its row and
        // column fields are read after they return.
        val state = CipherState()
        var alphabet = table
        if (alphabet != null) {
            val mapped = CharArray(alphabet.size)
            for (index in alphabet.indices) {
                mapped[index] = try {
                    // Cached under a fixed key, so the class is loaded and the method resolved
                    // only on the first use; the grid-size step below shares the same key and
                    // cache entry.
                    var method = ReflectionCache.methodCache[-1245877677]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            935 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                            PointF.length(0.0f, 0.0f).compareTo(0.0f) + 35,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                        ) as Class<*>
                        method = cls.getMethod(
                            methodName(0, 0, nameBytes!!.size.toByte().toInt()),
                            Int::class.java
                        )
                        ReflectionCache.methodCache[-1245877677] = method
                    }
                    (method as Method).invoke(null, alphabet[index].code) as Char
                } catch (e: Throwable) {
                    // Unwraps the reflection wrapper, so callers see the exception thrown inside
                    // the invoked method rather than the wrapper.
                    throw e.cause ?: e
                }
            }
            // From here on, lookups index the mapped copy, so the table field itself is never
            // changed.
            alphabet = mapped
        }

        // Found with the same cached method as the table mapping, applied to gridKey's code.
        val gridSize = try {
            var method = ReflectionCache.methodCache[-1245877677]
            if (method == null) {
                val cls = ReflectionCache.loadClass(
                    935 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                    (ViewConfiguration.getTapTimeout() shr 16).toChar()
                ) as Class<*>
                method = cls.getMethod(
                    methodName(0, 0, nameBytes!!.size.toByte().toInt()),
                    Int::class.java
                )
                ReflectionCache.methodCache[-1245877677] = method
            }
            ((method as Method).invoke(null, gridKey.code) as Char).code
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        val output = CharArray(length)
        val pairedLength: Int
        // Example: length 5 gives pairedLength 4, so output[4] is source[4] minus key and only
        // indices 0 to 3 go through the pair loop.
        if (length % 2 != 0) {
            // An odd trailing char is only shifted by the key.
            pairedLength = length - 1
            output[pairedLength] = (source!![pairedLength].code - key).toChar()
        } else {
            pairedLength = length
        }
        // Pairs are read as (0,1), (2,3) and so on; the loop needs source to hold at least
        // pairedLength chars.
        if (pairedLength > 1) {
            state.position = 0
            while (state.position < pairedLength) {
                state.firstChar = source!![state.position]
                state.secondChar = source[state.position + 1]
                // A pair of equal chars skips the grid entirely and is only shifted by the key,
                // like an odd trailing char.
                if (state.firstChar == state.secondChar) {
                    output[state.position] = (state.firstChar.code - key).toChar()
                    output[state.position + 1] = (state.secondChar.code - key).toChar()
                } else {
                    // The thirteen arguments repeat the shared state and the grid size in the
                    // order the reflected method's signature declares.
                    val lookupResult = try {
                        val args = arrayOf<Any?>(
                            state, state, gridSize, state, state, gridSize, state,
                            state, gridSize, state, state, gridSize, state
                        )
                        var method = ReflectionCache.methodCache[811414467]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (ViewConfiguration.getTouchSlop() shr 8) + 449,
                                42 - Color.blue(0),
                                (21037 - Process.getElapsedCpuTime().compareTo(0L)).toChar()
                            ) as Class<*>
                            method = cls.getMethod(
                                methodName(0, 0, 1),
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                Int::class.java, Any::class.java, Any::class.java, Int::class.java, Any::class.java
                            )
                            ReflectionCache.methodCache[811414467] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The branch depends on whether the lookup result equals the second column set
                    // in the state.
                    if (lookupResult == state.secondColumn) {
                        // The first output char's index comes from a second reflected call, while
                        // the second is computed locally from the state's second row and column.
                        val alphabetIndex = try {
                            val args = arrayOf<Any?>(
                                state, state, gridSize, gridSize, state, state,
                                gridSize, gridSize, state, gridSize, state
                            )
                            var method = ReflectionCache.methodCache[-2055731456]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1535,
                                    35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    Color.green(0).toChar()
                                ) as Class<*>
                                method = cls.getMethod(
                                    methodName(0, 0, 0),
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Int::class.java, Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                    Any::class.java, Int::class.java, Any::class.java
                                )
                                ReflectionCache.methodCache[-2055731456] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Row-major index, for example gridSize 5, row 2 and column 3 give 2 * 5 +
                        // 3 = 13.
                        val secondIndex = state.secondRow * gridSize + state.secondColumn
                        output[state.position] = alphabet!![alphabetIndex]
                        output[state.position + 1] = alphabet[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Same row: step both columns back by one, wrapping around.
                        state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize
                        state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize
                        // Example with gridSize 5: a column of 0 became (0 + 5 - 1) % 5 = 4, and a
                        // column of 3 became 2.
                        val firstIndex = state.firstRow * gridSize + state.firstColumn
                        val secondIndex = state.secondRow * gridSize + state.secondColumn
                        output[state.position] = alphabet!![firstIndex]
                        output[state.position + 1] = alphabet[secondIndex]
                    } else {
                        // Different rows: swap the columns of the pair.
                        val firstIndex = state.firstRow * gridSize + state.secondColumn
                        // Example with gridSize 5: first at (1,4) and second at (3,0) read indices
                        // 1 * 5 + 0 = 5 and 3 * 5 + 4 = 19.
                        val secondIndex = state.secondRow * gridSize + state.firstColumn
                        output[state.position] = alphabet!![firstIndex]
                        output[state.position + 1] = alphabet[secondIndex]
                    }
                }
                // Advances past both chars of the pair just written.
                state.position += 2
            }
        }
        // Applied to every output char, including the odd trailing char and equal pairs, after all
        // substitution is finished.
        for (index in 0 until length) {
            output[index] = (output[index].code xor 0x359a).toChar()
        }
        return String(output)
    }

    /** Builds a reflective method name from [nameBytes]. */
    private fun methodName(start: Int, half: Int, count: Int): String {
        // With start 0 and half 0, as every call passes, index starts at 3, result holds one byte
        // and last is 0, so the loop returns on its first pass before nameBytes is read.
        var index = 3 - start * 2
        // Example: count 1 gives a starting byte of 111 - 2 = 109, and count 0 gives 111.
        var value = 111 - count * 2
        val doubled = half * 2
        val bytes = nameBytes
        val result = ByteArray(1 - doubled)
        val last = 0 - doubled
        var position = -1
        // A null table only changes the starting value by -last, which is 0 when half is 0.
        if (bytes == null) {
            value += -last
        }
        while (true) {
            position++
            index++
            result[position] = value.toByte()
            if (position == last) {
                // The byte-plus-high-byte String constructor with high byte 0 turns each byte into
                // a char whose upper eight bits are zero.
                return java.lang.String(result, 0).toString()
            }
            // Each further char subtracts the next nameBytes entry from the previous value, which
            // is reached only when half is negative.
            value += -bytes!![index]
        }
    }
}
