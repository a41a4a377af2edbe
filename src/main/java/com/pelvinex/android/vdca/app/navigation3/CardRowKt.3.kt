package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.android.vdca.app.cipher.CharCipherState
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.cipher.LongCipherState
import com.pelvinex.android.vdca.app.text3.Heading as TitleText
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.theme.visa_theme.visaGrey40 as VisaGrey40
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SubtitleListItem(
    iconResId: Int,
    title: String,
    subtitle: String,
    modifier: Modifier,
    label: String? = null
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.visaColors.white,
        contentColor = androidx.compose.ui.graphics.Color.Black
    ) {
        Row(
            modifier = modifier
                .padding(16.dp)
                .semantics(mergeDescendants = true) { testTagsAsResourceId = true }
                .testTag(TagDecoder.decodeText("", 1 - (Process.myTid() shr 22)).intern())
                .semantics { testTagsAsResourceId = true },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(iconResId),
                contentDescription = label ?: title,
                modifier = Modifier
                    .semantics { testTagsAsResourceId = true }
                    .testTag(TagDecoder.decodeText("", Process.getElapsedCpuTime().compareTo(0L)).intern())
                    .padding(end = 16.dp)
                    .height(25.dp)
                    .width(25.dp),
                tint = androidx.compose.ui.graphics.Color.Black
            )
            Column(modifier = Modifier.weight(8.0f)) {
                TitleText(
                    StringValue(title).get(),
                    Modifier.testTag(
                        TagDecoder.decodeTable(
                            (ImageFormat.getBitsPerPixel(0) + 1352).toChar(),
                            56 - ImageFormat.getBitsPerPixel(0),
                            ExpandableListView.getPackedPositionChild(0L) + 26
                        ).intern()
                    )
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .semantics { testTagsAsResourceId = true }
                        .testTag(
                            TagDecoder.decodeTable(
                                KeyEvent.keyCodeFromString("").toChar(),
                                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 82,
                                Color.alpha(0) + 28
                            ).intern()
                        ),
                    color = VisaGrey40,
                    fontSize = 14.sp,
                    style = MaterialTheme.visaTypography.subtitle
                )
            }
            Spacer(Modifier.weight(1.0f).fillMaxHeight())
            Icon(
                painter = painterResource(R.drawable.ic_baseline_arrow_forward),
                contentDescription = null,
                modifier = Modifier
                    .semantics { testTagsAsResourceId = true }
                    .size(14.dp)
                    .testTag(
                        TagDecoder.decodeTable(
                            (SystemClock.uptimeMillis().compareTo(0L) - 1).toChar(),
                            110 - TypedValue.complexToFloat(0).compareTo(0.0f),
                            Color.blue(0) + 32
                        ).intern()
                    )
            )
        }
    }
}

/** Recovers the test tag strings of [SubtitleListItem] at runtime. */
private object TagDecoder {
    private var nameTable: ByteArray? = null
    private var nameSeed = 0
    private val charSeed = -8442996419896356271L
    private val tagChars = charArrayOf()
    private val tagKey = -657809773037633330L

    init {
        nameTable = byteArrayOf()
        nameSeed = 184
    }

    fun decodeText(data: String?, key: Int): String {
        val chars = data?.toCharArray()
        val state = CharCipherState()
        val decoded = CharPermuter.permute(charSeed xor 0x5cfb41d05d94ffa8L, chars, key)
        state.index = 4
        try {
            while (state.index < decoded.size) {
                state.offset = state.index - 4
                val position = state.index
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val seed = charSeed
                var transform = ReflectionCache.methods.get(-1580678376)
                if (transform == null) {
                    val owner = ReflectionCache.loadClass(
                        796 - KeyEvent.normalizeMetaState(0),
                        TextUtils.indexOf("", "", 0, 0) + 35,
                        (Color.rgb(0, 0, 0) + 16790547).toChar()
                    ) as Class<*>
                    val start: Byte = 0
                    val count: Byte = start
                    transform = owner.getMethod(
                        methodName(start.toShort(), count, (count - 1).toByte().toShort()),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1580678376, transform)
                }
                decoded[position] = (transform as Method).invoke(null, mixed, offset, seed) as Char
                var advance = ReflectionCache.methods.get(-158238883)
                if (advance == null) {
                    val owner = ReflectionCache.loadClass(
                        1783 - TextUtils.lastIndexOf("", '0', 0),
                        Color.red(0) + 36,
                        TextUtils.indexOf("", "", 0).toChar()
                    ) as Class<*>
                    val start: Byte = 1
                    val count: Byte = (start - 1).toByte()
                    advance = owner.getMethod(
                        methodName(start.toShort(), count, (count - 1).toByte().toShort()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods.put(-158238883, advance)
                }
                (advance as Method).invoke(null, state, state)
            }
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        return String(decoded, 4, decoded.size - 4)
    }

    fun decodeTable(seed: Char, start: Int, length: Int): String {
        val state = LongCipherState()
        val values = LongArray(length)
        state.index = 0
        try {
            while (state.index < length) {
                val position = state.index
                val source = tagChars[start + state.index]
                var expand = ReflectionCache.methods.get(982565968)
                if (expand == null) {
                    val owner = ReflectionCache.loadClass(
                        (Process.myPid() shr 22) + 695,
                        TextUtils.lastIndexOf("", '0', 0) + 34,
                        (Color.blue(0) + 8571).toChar()
                    ) as Class<*>
                    val count: Byte = 0
                    expand = owner.getMethod(
                        methodName(9, count, (count - 1).toByte().toShort()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(982565968, expand)
                }
                val expanded = (expand as Method).invoke(null, source.code) as Long
                val index = state.index.toLong()
                val key = tagKey
                var mix = ReflectionCache.methods.get(-1144030592)
                if (mix == null) {
                    val owner = ReflectionCache.loadClass(
                        413 - TextUtils.indexOf("", '0'),
                        TextUtils.indexOf("", "", 0, 0) + 35,
                        (32577 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                    ) as Class<*>
                    val first = (nameSeed and 0xe).toByte()
                    val count: Byte = 0
                    mix = owner.getMethod(
                        methodName(first.toShort(), count, (count - 1).toByte().toShort()),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1144030592, mix)
                }
                values[position] = (mix as Method).invoke(null, expanded, index, key, seed.code) as Long
                var advance = ReflectionCache.methods.get(997724515)
                if (advance == null) {
                    val owner = ReflectionCache.loadClass(
                        1142 - TextUtils.lastIndexOf("", '0'),
                        TextUtils.indexOf("", "", 0, 0) + 35,
                        (24942 - TextUtils.indexOf("", "", 0)).toChar()
                    ) as Class<*>
                    val first: Byte = 3
                    val count: Byte = (first - 3).toByte()
                    advance = owner.getMethod(
                        methodName(first.toShort(), count, (count - 1).toByte().toShort()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods.put(997724515, advance)
                }
                (advance as Method).invoke(null, state, state)
            }
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                chars[state.index] = values[state.index].toInt().toChar()
                var advance = ReflectionCache.methods.get(997724515)
                if (advance == null) {
                    val owner = ReflectionCache.loadClass(
                        TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 1143,
                        35 - TextUtils.indexOf("", "", 0, 0),
                        (24942 - Drawable.resolveOpacity(0, 0)).toChar()
                    ) as Class<*>
                    val first: Byte = 3
                    val count: Byte = (first - 3).toByte()
                    advance = owner.getMethod(
                        methodName(first.toShort(), count, (count - 1).toByte().toShort()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methods.put(997724515, advance)
                }
                (advance as Method).invoke(null, state, state)
            }
            return String(chars)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Builds a reflected method name from the byte table.
    private fun methodName(start: Short, count: Byte, offset: Short): String {
        var value = 116 - start
        val length = count * 2 + 1
        var index = offset + 4
        val table = nameTable
        val bytes = ByteArray(length)
        var position: Int
        if (table == null) {
            position = 0
            value = index + length
        } else {
            position = 0
        }
        while (true) {
            val next = position + 1
            bytes[position] = value.toByte()
            if (next == length) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            index++
            val step = table!![index]
            position = next
            value += step
        }
    }
}
