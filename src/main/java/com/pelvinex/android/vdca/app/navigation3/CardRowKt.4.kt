package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.cipher.CipherState
import com.pelvinex.android.vdca.app.lookup.ToolbarBackListener
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EmptyState(title: String, subtitle: String, rootFont: FontFamily) {
    Surface(Modifier.fillMaxWidth().fillMaxHeight()) {
        Column(Modifier.fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {

            Spacer(Modifier.height(45.dp))
            val iconTag = arrayOfNulls<Any>(1)
            decodeTag("", 6263, iconTag)
            Icon(
                painter = painterResource(R.drawable.ic_empty_state),
                contentDescription = null,
                modifier = Modifier.semantics { testTagsAsResourceId = true }
                    .testTag((iconTag[0] as String).intern())
                    .padding(end = 16.dp),
                tint = Color.Gray
            )
            Spacer(Modifier.height(15.dp))
            val titleTag = arrayOfNulls<Any>(1)
            decodeTag("", 9587, titleTag)
            StyledText.Subtitle(title,
                Modifier.testTag((titleTag[0] as String).intern()).align(Alignment.CenterHorizontally),
                16.sp, style = TextStyle(fontSynthesis = FontSynthesis.Weight, fontFamily = rootFont,
                    textAlign = TextAlign.Center))
            val subtitleModifier = Modifier.semantics { testTagsAsResourceId = true }
            val subtitleTag = arrayOfNulls<Any>(1)
            decodeTag("", 18583, subtitleTag)
            Text(
                subtitle,
                subtitleModifier.testTag((subtitleTag[0] as String).intern()).align(Alignment.CenterHorizontally),
                Color(0xFF4A4A4A),
                14.sp,
                fontWeight = FontWeight.W400,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(fontFamily = rootFont, textAlign = TextAlign.Center))
        }
    }
}

fun EmptyStateScreen(navHostController: NavController, paymentInstrument: ItemModel, toolbar: ToolbarBackListener,
                     composer: Composer, changed: Int) {
    dispatch(arrayOf<Any?>(navHostController, paymentInstrument, toolbar, composer, changed), -205042635, 205042635,
        changed)
}

private val decodeKey: ByteArray? = byteArrayOf()

private fun decodeString(
    n: Int,
    offset: Byte,
    v1: Byte,
    destination: Array<Any?>
): Unit {
    val _decodeKey = decodeKey
    var writePos = v1 + 4
    var it: Int = offset + 99
    val bytes = n * 2
    val result = ByteArray(1 - bytes)
    val length = 0 - bytes
    var byteIndex2 = -1
    if (_decodeKey == null) {
        it = length + it
    }
    while (true) {
        result[++byteIndex2] = it.toByte()
        writePos = writePos + 1
        if (byteIndex2 == length) {
            break
        } else {
            it = it + _decodeKey!![writePos]
        }
    }
    destination[0] = String(result, Charsets.ISO_8859_1)
}

// State of the test tag decoder; its parity picks the branch taken for each character.
private var tagCounter = 0
private var tagParity = 1
private val tagMask = -3275659304010273220L
private val methodNameKey: ByteArray? = byteArrayOf()

// Decodes an encoded test tag character by character through the reflected cipher steps.
private fun decodeTag(encoded: String?, key: Int, destination: Array<Any?>) {
    val start = tagCounter + 75
    var parity = start % 128
    tagParity = parity
    if (start % 2 == 0) {
        throw NullPointerException()
    }
    val chars: CharArray?
    if (encoded != null) {
        parity += 31
        tagCounter = parity % 128
        chars = encoded.toCharArray()
    } else {
        chars = null
    }
    val state = CipherState()
    state.seed = key
    val length = chars!!.size
    val values = LongArray(length)
    state.index = 0
    var failure: Throwable? = null
    firstPass@ while (true) {
        if (state.index >= chars.size) {
            val decoded = CharArray(length)
            state.index = 0
            while (true) {
                if (state.index >= chars.size) {
                    val result = String(decoded)
                    val round = tagCounter + 73
                    tagParity = round % 128
                    if (round % 2 == 0) {
                        throw NullPointerException()
                    }
                    destination[0] = result
                    return
                }
                val round = tagCounter + 21
                tagParity = round % 128
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    advance(state)
                } catch (e: Throwable) {
                    failure = e
                    break@firstPass
                }
                if (round % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
            }
        }
        val round = tagParity + 23
        tagCounter = round % 128
        val position = state.index
        val ch = chars[state.index]
        val value = try {
            charValue(ch, state)
        } catch (e: Throwable) {
            failure = e
            break
        }
        values[position] = if (round % 2 != 0) {
            value and (tagMask * 702647225936058068L)
        } else {
            value xor (tagMask xor 0x9c04dede05516d4L)
        }
        try {
            advance(state)
        } catch (e: Throwable) {
            failure = e
            break
        }
    }
    val error = failure!!
    throw error.cause ?: error
}

private fun charValue(ch: Char, state: CipherState): Long {
    var method = ReflectionCache.methods.get(-1316029800)
    if (method == null) {
        val owner = ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>
        val name = arrayOfNulls<Any>(1)
        decodeMethodName(-1, 0, 0, name)
        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
        ReflectionCache.methods.put(-1316029800, method)
    }
    return (method as Method).invoke(null, ch.code, state, state) as Long
}

private fun advance(state: CipherState) {
    var method = ReflectionCache.methods.get(-1786619497)
    if (method == null) {
        val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
        val name = arrayOfNulls<Any>(1)
        decodeMethodName(-1, 0, 1, name)
        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
        ReflectionCache.methods.put(-1786619497, method)
    }
    (method as Method).invoke(null, state, state)
}

private fun decodeMethodName(start: Short, count: Byte, base: Int, destination: Array<Any?>) {
    val key = methodNameKey
    val size = count * 3 + 1
    var value = 105 - base * 3
    var position = start + 4
    val result = ByteArray(size)
    var index = 0
    if (key == null) {
        value = position + -value
    }
    while (true) {
        position++
        val next = index + 1
        result[index] = value.toByte()
        if (next == size) {
            destination[0] = String(result, Charsets.ISO_8859_1)
            return
        }
        val step = key!![position]
        index = next
        value += -step
    }
}
