/*
 * Builds the login screen's state from labels that are stored as encoded data and turned back into
 * text at run time, then hands that state to LoginScreenInternal. LoginScreenSetup asks
 * LoginScreenKeys for each label through one of two decoders. decodeBlockString handles labels
 * held as pairs of 32-bit words, and decodeCharString handles labels held as character data mixed
 * with a key and a table. Both decoders reach helper methods by reflection. cachedMethod resolves
 * each helper once by a fixed integer id and keeps it in ReflectionCache.cache, while
 * rethrowingCause unwraps failures from those calls.
 */
package com.pelvinex.loginUi.scenes.login

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.compose.runtime.Composable

import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.scenes.LoginSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetItemState
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetState
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.dropdownMenu.component.DropDownMenuItemState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiUtil.IconButtonState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

import java.lang.reflect.Method
import java.util.Locale

/**
 * Composes the login screen with fixed content: nothing loading, an empty username, callbacks that
 * do nothing, and the sign-in and enroll buttons disabled. Nothing is remembered, so every label
 * is decoded again by LoginScreenKeys each time this body runs. The three states are passed to
 * LoginScreenInternal in the order loading, config, bottom sheet.
 */
@Composable
internal fun LoginScreenSetup() {
    val loadingState = LoadingState2(isLoading = false)
    // Each label call passes the encoded text together with a count or shift that is computed from
    // a platform call. For decodeBlockString, that count decides how many decoded characters are
    // kept.
    val loginConfig = LoginSceneConfig(
        logo = IconButtonState(
            R.drawable.img_signin_logo,
            StringValue(
                LoginScreenKeys.decodeBlockString(
                    intArrayOf(-244816770, 801379),
                    ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 5
                )
            )
        ),
        moreButton = ButtonUiState(
            label = StringValue(
                LoginScreenKeys.decodeBlockString(
                    intArrayOf(1203489251, -218904021),
                    4 - TextUtils.getOffsetBefore("", 0)
                )
            ),
            iconResId = com.pelvinex.mobileEnablement.uiComponents.R.drawable.ic_vpds_more_vert
        ),
        username = InputUiState(
            value = "",
            label = StringValue(
                LoginScreenKeys.decodeCharString(
                    "",
                    ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                    "\u0000\u0000\u0000\u0000",
                    View.combineMeasuredStates(0, 0).toChar(),
                    ""
                )
            ),
            onValueChange = {},
        ),
        password = InputUiState(
            value = LoginScreenKeys.decodeBlockString(
                intArrayOf(),
                Process.getElapsedCpuTime().compareTo(0L) + 5
            ),
            label = StringValue(
                LoginScreenKeys.decodeCharString(
                    "",
                    -1 - ExpandableListView.getPackedPositionChild(0L),
                    "\u0000\u0000\u0000\u0000",
                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                    ""
                )
            ),
            protectedFieldConfig = ProtectedFieldConfig(
                contentDescriptionShowValue = StringValue(
                    LoginScreenKeys.decodeCharString(
                        "",
                        KeyEvent.getDeadChar(0, 0),
                        "\u0000\u0000\u0000\u0000",
                        (TextUtils.lastIndexOf("", '0') + 9080).toChar(),
                        ""
                    )
                ),
                contentDescriptionHideValue = StringValue(
                    LoginScreenKeys.decodeBlockString(
                        intArrayOf(-473068475, 609415230),
                        SystemClock.uptimeMillis().compareTo(0L) + 3
                    )
                ),
            ),
            onValueChange = {},
        ),
        forgotButton = ButtonUiState(
            label = StringValue(
                LoginScreenKeys.decodeCharString(
                    "",
                    -125298137 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                    "\u0000\u0000\u0000\u0000",
                    (TextUtils.getCapsMode("", 0, 0) + 39027).toChar(),
                    ""
                ).uppercase(Locale.ROOT)
            ),
            onClick = {},
        ),
        signInButton = ButtonUiState(
            enabled = false,
            label = StringValue(
                LoginScreenKeys.decodeBlockString(
                    intArrayOf(),
                    View.resolveSizeAndState(0, 0, 0) + 7
                )
            ),
            iconResId = R.drawable.ic_arrow_next,
            onClick = {},
        ),
        enrollButton = ButtonUiState(
            enabled = false,
            label = StringValue(
                LoginScreenKeys.decodeBlockString(
                    intArrayOf(),
                    7 - View.getDefaultSize(0, 0)
                )
            ),
            iconResId = R.drawable.ic_arrow_next,
            onClick = {},
        ),
        signupButton = ButtonUiState(
            label = StringValue(
                LoginScreenKeys.decodeCharString(
                    "",
                    ImageFormat.getBitsPerPixel(0) + 1,
                    "\u0000\u0000\u0000\u0000",
                    (3030 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                    ""
                )
            ),
            iconResId = R.drawable.ic_account,
            onClick = {},
        ),
        menuItems = listOf(
            DropDownMenuItemState(
                name = StringValue(
                    LoginScreenKeys.decodeBlockString(
                        intArrayOf(),
                        Color.green(0) + 7
                    )
                ),
                onItemClicked = {},
            ),
            DropDownMenuItemState(
                name = StringValue(
                    LoginScreenKeys.decodeCharString(
                        "",
                        -830119963 - TextUtils.indexOf("", ""),
                        "\u0000\u0000\u0000\u0000",
                        Color.green(0).toChar(),
                        ""
                    )
                ),
                onItemClicked = {},
            ),
            DropDownMenuItemState(
                name = StringValue(
                    LoginScreenKeys.decodeCharString(
                        "",
                        1602320101 - KeyEvent.getDeadChar(0, 0),
                        "\u0000\u0000\u0000\u0000",
                        (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                        ""
                    )
                ),
                onItemClicked = {},
            ),
        ),
    )
    // The bottom sheet gets a cancel label and two items, decoded the same way as the config
    // labels, and its item callbacks do nothing.
    val bottomSheetState = BottomSheetState.BottomSheetListState(
        bottomSheetCancelLabel = StringValue(
            LoginScreenKeys.decodeCharString(
                "",
                KeyEvent.normalizeMetaState(0),
                "\u0000\u0000\u0000\u0000",
                (11694 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                ""
            )
        ),
        bottomSheetItems = listOf(
            BottomSheetItemState(
                name = StringValue(
                    LoginScreenKeys.decodeBlockString(
                        intArrayOf(),
                        15 - TextUtils.getTrimmedLength("")
                    )
                ),
                onItemClicked = {},
            ),
            BottomSheetItemState(
                name = StringValue(
                    LoginScreenKeys.decodeBlockString(
                        intArrayOf(),
                        15 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    )
                ),
                onItemClicked = {},
            )
        )
    )
    LoginScreenInternal(
        loadingState,
        loginConfig,
        bottomSheetState
    )
}

/**
 * Holds the key material and decoding routines for the login labels. Helpers are looked up through
 * cachedMethod, so the first decode of each kind pays for the reflective lookups and later decodes
 * reuse the cached Method objects.
 */
internal object LoginScreenKeys {
    /**
     * Shared mask that decodeCharString XORs with decodeKeyLong, decodeKeyInt and decodeKeyChar to
     * get the masks it actually applies, so none of those three stored values is used as it
     * stands.
     */
    private val KEY_LONG = 0xc2ea5de2e5374c35uL.toLong()

    /**
     * Byte deltas that decodeMethodName adds up to form name characters; a null table is handled
     * there by a separate branch.
     */
    private val nameTable: ByteArray? = byteArrayOf()
    private val decodeKeyLong: Long = -4401602456711640011L
    private val decodeKeyInt: Int = -449360843
    private val decodeKeyChar: Char = '\u2a0e'
    /**
     * Raw key words for decodeBlockString; each entry passes through mapKeyWord before it is used
     * as a round key.
     */
    private val cipherKeyTable: IntArray? = intArrayOf()

    // Runs the block, surfacing the cause of a failed reflective call when there is one.
    private inline fun <T> rethrowingCause(block: () -> T): T =
        try {
            block()
        } catch (e: Throwable) {
            // Method.invoke wraps a helper's exception in InvocationTargetException, so rethrowing
            // the cause surfaces the helper's own exception type; a throwable with no cause is
            // rethrown unchanged.
            throw e.cause ?: e
        }

    // Looks a helper method up once and keeps it in the shared reflection cache.
    private inline fun cachedMethod(
        id: Int,
        owner: () -> Any,
        name: () -> String,
        vararg parameterTypes: Class<*>
    ): Method {
        // The id alone keys the cache, so each id must always name the same method. The owner and
        // name lambdas run only on a cache miss.
        var method = ReflectionCache.cache[id]
        if (method == null) {
            // getMethod finds only public methods, inherited ones included, so each helper must be
            // public on the resolved class, and owner() must return a Class or the cast fails.
            method = (owner() as Class<*>).getMethod(name(), *parameterTypes)
            ReflectionCache.cache[id] = method
        }
        return method as Method
    }

    /**
     * Maps one raw key word to a round-key word through a reflective helper that takes an int;
     * invoking it with a null receiver requires the helper to be static.
     */
    private fun mapKeyWord(word: Int): Int = rethrowingCause {
        cachedMethod(
            1145060368,
            {
                ReflectionCache.resolveClass(
                    Color.red(0) + 865,
                    35 - (ViewConfiguration.getTouchSlop() shr 8),
                    (43571 - KeyEvent.getDeadChar(0, 0)).toChar()
                )
            },
            { decodeMethodName(0, 2, 0) },
            Int::class.javaPrimitiveType!!
        ).invoke(null, word) as Int
    }

    // Decodes a string stored as pairs of 32-bit words with a 16-round Feistel cipher.
    fun decodeBlockString(data: IntArray, length: Int): String {
        // Every two input words yield four output characters, so output holds data.size * 2 chars.
        // For two words, block index 0 fills output[0] through output[3].
        val cipher = BlockCipher()
        val block = CharArray(4)
        val output = CharArray(data.size * 2)

        // This first mapped copy is used only for its size, which sets the length of roundKeys;
        // the table is mapped a second time below and that result is copied in.
        var keys = cipherKeyTable
        if (keys != null) {
            val mapped = IntArray(keys.size)
            for (index in keys.indices) {
                mapped[index] = mapKeyWord(keys[index])
            }
            keys = mapped
        }
        val roundKeys = IntArray(keys!!.size)
        var source = cipherKeyTable
        if (source != null) {
            val mapped = IntArray(source.size)
            for (index in source.indices) {
                mapped[index] = mapKeyWord(source[index])
            }
            source = mapped
        }
        // roundKeys needs at least 18 entries, because the rounds read indexes 0 to 15 and the
        // final whitening reads 16 and 17.
        System.arraycopy(source!!, 0, roundKeys, 0, roundKeys.size)

        cipher.blockIndex = 0
        // The loop has no increment of its own. cipher.blockIndex can change only through the
        // reflective call at the end of each pass, which receives cipher, so that call must
        // advance it for the loop to end.
        while (cipher.blockIndex < data.size) {
            // Each word is split into its high and low 16 bits, with the char conversion dropping
            // the rest. For example, 0x00010002 gives chars 0x0001 and 0x0002, and the two lines
            // that follow rebuild that same word in left and right.
            block[0] = (data[cipher.blockIndex] shr 16).toChar()
            block[1] = data[cipher.blockIndex].toChar()
            block[2] = (data[cipher.blockIndex + 1] shr 16).toChar()
            block[3] = data[cipher.blockIndex + 1].toChar()
            cipher.left = (block[0].code shl 16) + block[1].code
            cipher.right = (block[2].code shl 16) + block[3].code
            BlockCipher.expandKey(roundKeys)
            // Each of the 16 rounds XORs a round key into left, passes left through roundFunction,
            // combines that result reflectively with the cipher state, and then shifts the halves
            // so that the old right becomes left.
            for (round in 0 until 16) {
                cipher.left = cipher.left xor roundKeys[round]
                val mixed = BlockCipher.roundFunction(cipher.left)
                val next = rethrowingCause {
                    cachedMethod(
                        -416496421,
                        {
                            ReflectionCache.resolveClass(
                                1535 - KeyEvent.getDeadChar(0, 0),
                                35 - ((Process.getThreadPriority(0) + 20) shr 6),
                                ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                            )
                        },
                        { decodeMethodName(0, 1, 0) },
                        Any::class.java,
                        Int::class.javaPrimitiveType!!,
                        Any::class.java,
                        Any::class.java
                    ).invoke(null, cipher, mixed, cipher, cipher) as Int
                }
                cipher.left = cipher.right
                cipher.right = next
            }
            // Swapping back undoes the half exchange made by the last round; round keys 16 and 17
            // are then XORed into right and left respectively.
            val swapped = cipher.left
            cipher.left = cipher.right
            cipher.right = swapped
            cipher.right = cipher.right xor roundKeys[16]
            cipher.left = cipher.left xor roundKeys[17]
            // ushr and the char conversion split each half back into two 16-bit chars, high half
            // first, in the same layout the input words were read in.
            block[0] = (cipher.left ushr 16).toChar()
            block[1] = cipher.left.toChar()
            block[2] = (cipher.right ushr 16).toChar()
            block[3] = cipher.right.toChar()
            BlockCipher.expandKey(roundKeys)
            output[cipher.blockIndex * 2] = block[0]
            output[cipher.blockIndex * 2 + 1] = block[1]
            output[cipher.blockIndex * 2 + 2] = block[2]
            output[cipher.blockIndex * 2 + 3] = block[3]
            // Its result is unused and it runs after the block is stored; it is the only step in
            // the loop that receives cipher after the output is written.
            rethrowingCause {
                cachedMethod(
                    -1097717680,
                    {
                        val classId = (ViewConfiguration.getPressedStateDuration() shr 16) + 1925
                        val classSize = TextUtils.indexOf("", '0', 0, 0) + 37
                        ReflectionCache.resolveClass(
                            classId,
                            classSize,
                            (13117 - Process.getElapsedCpuTime().compareTo(0L)).toChar()
                        )
                    },
                    { decodeMethodName(0, 0, 0) },
                    Any::class.java,
                    Any::class.java
                ).invoke(null, cipher, cipher)
            }
        }
        // Only the first length characters are kept, which drops unused trailing chars of the last
        // block. intern returns a shared instance, so repeated decodes of the same label yield one
        // String.
        return String(output, 0, length).intern()
    }

    // Decodes a string by mixing its characters with a rolling key and substitution table.
    fun decodeCharString(key: String?, shift: Int, table: String?, seed: Char, data: String?): String {
        // Key, table and data are dereferenced with !! below, so a null for any of them throws
        // NullPointerException.
        val dataChars = data?.toCharArray()
        val tableChars = table?.toCharArray()
        val keyChars = key?.toCharArray()
        val state = DecodeState3()
        // The working copies are changed before the loop: the seed is XORed into key char 0 and
        // shift is added to table char 2, so key needs at least one char and table at least three.
        val mixedKey = keyChars!!.copyOf()
        val mixedTable = tableChars!!.copyOf()
        mixedKey[0] = (mixedKey[0].code xor seed.code).toChar()
        mixedTable[2] = (mixedTable[2].code + shift).toChar()
        // One output char is produced per data char; with a usable key and table, empty data
        // returns an empty string without entering the loop.
        val result = CharArray(dataChars!!.size)

        state.index = 0
        while (state.index < result.size) {
            var first = 0
            var second = 0
            // first and second come from two reflective helpers that read the current state. first
            // indexes mixedTable, and second indexes both mixedKey and mixedTable, so both values
            // must fall inside those arrays.
            rethrowingCause {
                first = cachedMethod(
                    -134573372,
                    {
                        ReflectionCache.resolveClass(
                            1890 - Color.red(0),
                            35 - (Process.myPid() shr 22),
                            (Color.rgb(0, 0, 0) + 16777849).toChar()
                        )
                    },
                    { decodeMethodName(0, 0x12, 0) },
                    Any::class.java
                ).invoke(null, state) as Int
                second = cachedMethod(
                    1197667147,
                    {
                        val classId = 312 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        val classSize = -16777182 - Color.rgb(0, 0, 0)
                        ReflectionCache.resolveClass(
                            classId,
                            classSize,
                            (SystemClock.currentThreadTimeMillis().compareTo(-1L) + 27611).toChar()
                        )
                    },
                    { decodeMethodName(0, 0x14, 0) },
                    Any::class.java
                ).invoke(null, state) as Int
            }
            // The key is read cyclically over its first four chars; index 5, for example, uses
            // mixedKey[1], so key must cover index % 4 for every data position.
            val keyMix = mixedKey[state.index % 4].code * 32718
            val tableChar = mixedTable[first]
            // Its return value is discarded, so this call matters only through state, which it
            // receives; state.value is read a few lines below.
            rethrowingCause {
                cachedMethod(
                    326162110,
                    {
                        val distance = PointF.length(0.0f, 0.0f)
                        ReflectionCache.resolveClass(
                            (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 1108,
                            35 - View.getDefaultSize(0, 0),
                            (42735 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                        )
                    },
                    { decodeMethodName(0, 0x13, 0) },
                    Any::class.java,
                    Int::class.javaPrimitiveType!!,
                    Int::class.javaPrimitiveType!!
                ).invoke(null, state, keyMix, tableChar.code)
            }
            val secondMix = mixedKey[second].code * 32718
            val secondChar = mixedTable[first]
            val replaced = rethrowingCause {
                cachedMethod(
                    115901644,
                    {
                        val classId = 103 - View.resolveSize(0, 0)
                        ReflectionCache.resolveClass(
                            classId,
                            35 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        )
                    },
                    { "" },
                    Int::class.javaPrimitiveType!!,
                    Int::class.javaPrimitiveType!!
                ).invoke(null, secondMix, secondChar.code) as Char
            }
            // The table and key are updated in place at position second, so later characters see
            // the changes left by earlier ones, and output depends on decoding every char in
            // order.
            mixedTable[second] = replaced
            mixedKey[second] = state.value
            val position = state.index
            // The data char is XORed with the just-updated key char and then with decodeKeyLong ^
            // KEY_LONG; toInt().toChar() keeps only the low 16 bits of the combined value.
            val mixed = (mixedKey[second].code xor dataChars[state.index].code).toLong() xor
                (decodeKeyLong xor KEY_LONG)
            val intMask = (decodeKeyInt.toLong() xor KEY_LONG).toInt()
            val charMask = (decodeKeyChar.code.toLong() xor KEY_LONG).toInt().toChar()
            result[position] = (intMask.toLong() xor mixed xor charMask.code.toLong()).toInt().toChar()
            state.index++
        }
        // Interned like decodeBlockString's result, so equal decoded labels share one instance.
        return String(result).intern()
    }

    // Rebuilds a reflective method name from the running sums of the name table.
    private fun decodeMethodName(count: Int, start: Int, offset: Int): String {
        val table = nameTable
        // Each name char is a running sum: the first is start + 99, and each later char adds the
        // next table byte, truncated to a byte when stored.
        var value = start + 99
        // count 0 gives size 1, so the loop stores one char and returns before reading the table;
        // every call in this object passes count 0.
        val size = count * 4 + 1
        var position = offset * 4 + 4
        val bytes = ByteArray(size)
        var index = 0
        // A null table raises the first char by size and moves the read position by one; past the
        // first char the loop still reads the table through !!, so with a null table only a
        // one-char name comes back without throwing.
        if (table == null) {
            value += size
            position++
        }
        while (true) {
            bytes[index] = value.toByte()
            if (++index == size) {
                // Each byte is read as unsigned and turned into the char with the same code, so
                // values 0 to 255 map one to one onto chars.
                return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            value += table!![position]
            position++
        }
    }
}
