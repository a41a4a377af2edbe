package com.pelvinex.android.vdca.app.navigation3

import android.graphics.drawable.Drawable
import android.view.ViewConfiguration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.unit.dp
import coil.compose.rememberImagePainter
import com.pelvinex.android.vdca.app.cards.SimpleCreditCard
import com.pelvinex.android.vdca.app.cipher.BlockState
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.android.vdca.app.images.CardArtUrls
import com.pelvinex.android.vdca.app.navitem.NavItemForeground
import com.pelvinex.android.vdca.app.runtime.RuntimeRegistry
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.lang.reflect.Method
import kotlin.math.sign

@Composable
fun CardRow(
    card: SimpleCreditCard,
    navItemForeground: NavItemForeground,
) {
    Card(
        modifier = Modifier
            .padding(
                start = 24.dp,
                end = 24.dp,
            ),
        backgroundColor = MaterialTheme.visaColors.white,
        contentColor = Color.Black,
        elevation = 4.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Image(
                painter = rememberImagePainter(
                    data = CardArtUrls.urlFor(LocalContext.current, card.cardArtUrl),
                    builder = {
                        placeholder(null as Drawable?)
                        error(null as Drawable?)
                    },
                ),
                contentDescription = StringValue(R.string.vcf_content_description_card_art).get(),
                modifier = Modifier
                    .height(24.dp)
                    .width(38.dp),
            )
            Spacer(modifier = Modifier.width(16.dp))
            StyledText(
                text = StringValue(R.string.vcf_manage_payment_credit_card_text).get() +
                    StringValue(R.string.vcf_empty_string).get() + StringValue(card.last4).get(),
                modifier = Modifier.testTag(
                    decodeString(intArrayOf(), 28 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern()
                ),
                style = TextStyle(
                    fontSynthesis = FontSynthesis.Weight,
                    fontFamily = navItemForeground.fontFamily(),
                ),
            )
        }
    }
}

// Key words of the block cipher that protects the tag string.
private val cipherKey: IntArray? = intArrayOf()

// Byte deltas from which the names of the runtime helper methods are rebuilt.
private val nameBytes: ByteArray? = byteArrayOf()

private const val NAME_KEY = 205

/**
 * Decrypts [encoded] (two ints per 4-char block) with the 16-round Feistel cipher keyed by
 * [cipherKey] and returns the first [length] characters.
 */
private fun decodeString(encoded: IntArray, length: Int): String {
    val state = BlockState()
    val block = CharArray(4)
    val decoded = CharArray(encoded.size * 2)
    var keyWords = cipherKey
    if (keyWords != null) {
        val transformed = IntArray(keyWords.size)
        for (i in keyWords.indices) {
            transformed[i] = transformKeyWord(keyWords[i])
        }
        keyWords = transformed
    }
    val keyLength = keyWords!!.size
    val roundKeys = IntArray(keyLength)
    var sourceKeys = cipherKey
    if (sourceKeys != null) {
        val transformed = IntArray(sourceKeys.size)
        for (i in sourceKeys.indices) {
            transformed[i] = transformKeyWord(sourceKeys[i])
        }
        sourceKeys = transformed
    }
    System.arraycopy(sourceKeys, 0, roundKeys, 0, keyLength)
    state.index = 0
    while (state.index < encoded.size) {
        block[0] = (encoded[state.index] shr 16).toChar()
        block[1] = encoded[state.index].toChar()
        block[2] = (encoded[state.index + 1] shr 16).toChar()
        block[3] = encoded[state.index + 1].toChar()
        state.left = (block[0].code shl 16) + block[1].code
        state.right = (block[2].code shl 16) + block[3].code
        BlockState.reverseKeys(roundKeys)
        for (round in 0 until 16) {
            state.left = state.left xor roundKeys[round]
            val mixed = BlockState.mix(state.left)
            val next = applyRound(state, mixed)
            state.left = state.right
            state.right = next
        }
        val swap = state.left
        state.left = state.right
        state.right = swap
        state.right = state.right xor roundKeys[16]
        state.left = state.left xor roundKeys[17]
        block[0] = (state.left ushr 16).toChar()
        block[1] = state.left.toChar()
        block[2] = (state.right ushr 16).toChar()
        block[3] = state.right.toChar()
        BlockState.reverseKeys(roundKeys)
        decoded[state.index * 2] = block[0]
        decoded[state.index * 2 + 1] = block[1]
        decoded[state.index * 2 + 2] = block[2]
        decoded[state.index * 2 + 3] = block[3]
        advanceBlock(state)
    }
    return String(decoded, 0, length)
}

private fun transformKeyWord(word: Int): Int {
    val method = runtimeMethod(1145060368, 865, 35, 43571.toChar(), 2, Int::class.javaPrimitiveType!!)
    return invokeRuntime(method, word) as Int
}

private fun applyRound(state: BlockState, mixed: Int): Int {
    val seed = (NAME_KEY and 3).toByte()
    val method = runtimeMethod(
        -416496421, 1535, 35, 0.toChar(), seed,
        Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java,
    )
    return invokeRuntime(method, state, mixed, state, state) as Int
}

private fun advanceBlock(state: BlockState) {
    val method = runtimeMethod(
        -1097717680, 1926 - ViewConfiguration.getZoomControlsTimeout().sign, 36, 13116.toChar(), 0,
        Any::class.java, Any::class.java,
    )
    invokeRuntime(method, state, state)
}

// Looks up a helper method of the runtime and caches it under [cacheKey].
private fun runtimeMethod(
    cacheKey: Int,
    classId: Int,
    classLength: Int,
    classSalt: Char,
    nameSeed: Byte,
    vararg parameterTypes: Class<*>,
): Method {
    var method = RuntimeRegistry.methodCache[cacheKey]
    if (method == null) {
        val owner = RuntimeRegistry.loadClass(classId, classLength, classSalt) as Class<*>
        val nameOffset = if (nameSeed.toInt() == 2) (nameSeed - 3).toByte() else (nameSeed - 1).toByte()
        val name = decodeName(nameSeed.toInt(), nameOffset, (nameOffset + 1).toByte().toShort())
        method = owner.getMethod(name, *parameterTypes)
        RuntimeRegistry.methodCache[cacheKey] = method
    }
    return method as Method
}

// Reflection failures surface as their cause when there is one.
private fun invokeRuntime(method: Method, vararg arguments: Any?): Any? {
    try {
        return method.invoke(null, *arguments)
    } catch (e: Throwable) {
        val cause = e.cause
        if (cause != null) {
            throw cause
        }
        throw e
    }
}

// Rebuilds a name by summing byte deltas from [nameBytes].
private fun decodeName(seed: Int, offset: Byte, lengthByte: Short): String {
    var index = offset + 4
    val doubledLength = lengthByte * 2
    val source = nameBytes
    var current = seed + 99
    val result = ByteArray(1 - doubledLength)
    val last = 0 - doubledLength
    var position = -1
    if (source == null) {
        current = index + last
    }
    while (true) {
        position++
        index++
        result[position] = current.toByte()
        if (position == last) {
            return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }
        current += source!![index]
    }
}
