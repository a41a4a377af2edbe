/*
 * Renders a card-details screen and rebuilds some of its texts at runtime. MainContent initializes
 * the view model with the three identifiers, collects its uiState and picks a status string from
 * the SDK error and loaded flags. It then lays out a title, that status, an animated card image,
 * the card fields and the SDK web view. CardImage loads the art URL through Coil and shows a
 * spinner until the load's success callback clears it. decodeChars and decodeBlocks build strings
 * by calling static helpers found by reflection through invokeCached, which keeps each Method in
 * ReflectionCache under an integer key, and decodeMethodName builds the names passed to getMethod.
 */
@file:JvmName("ShowCardDetailsActivityKt")

package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.composeheadless

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import coil.request.ImageResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.displayCardWeb.VisaSdkWebView
import java.lang.reflect.Method

/**
 * Masked with a different constant at each reflective lookup to give the offset and count for
 * decodeMethodName; for example 115 and 0xe is 2, and 115 and 5 is 1.
 */
private const val METHOD_NAME_SEED = 115

// 0xc2ea5de2e5374c35 as a signed long
private const val XOR_MASK = -0x3d15a21d1ac8b3cbL

/**
 * charSeed, charMask and charKey are each XORed with XOR_MASK in the last step of decodeChars
 * before they reach an output character.
 */
private val charSeed = -9064536251729879899L
private val charMask = -449360843
private val charKey = '\u4c35'
/**
 * Read twice by decodeBlocks; each entry goes through a reflected int-to-int method before it
 * becomes a round key.
 */
private val blockKeys: IntArray? = intArrayOf()
private val methodNameBytes: ByteArray? = byteArrayOf()

@Composable
fun MainContent(userGuid: String?, panGuid: String?, url: String?, showCardDetailsViewModel: ShowCardDetailsViewModel) {
    // Called before uiState is read, and called again on every recomposition of MainContent rather
    // than only once.
    showCardDetailsViewModel.init(panGuid, userGuid, url)
    val uiState by showCardDetailsViewModel.uiState.collectAsState()
    // Branches are tested in order, so an SDK error is shown even when sdkLoaded is also true.
    val status = when {
        uiState.sdkError -> {
            // Uses the error object's toString when one is present and falls back to decoded text
            // only when it is null.
            uiState.visaWebSdkError?.toString() ?: decodeChars(
                "", AndroidCharacter.getMirror('0').code + 187846346, "",
                (47399 - View.MeasureSpec.getSize(0)).toChar(), ""
            ).intern()
        }

        !uiState.sdkLoaded -> {
            decodeChars("", View.MeasureSpec.getSize(0), "", Drawable.resolveOpacity(0, 0).toChar(), "").intern()
        }

        uiState.sdkLoaded -> {
            val elapsedCpuTime = Process.getElapsedCpuTime()
            decodeChars(
                "", 136740980 - elapsedCpuTime.compareTo(0L), "",
                ExpandableListView.getPackedPositionType(0L).toChar(), ""
            ).intern()
        }

        else -> {
            decodeBlocks(
                intArrayOf(-754342623, 835235115),
                2 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
            ).intern()
        }
    }
    // Stacks the title, status, image, card fields and web view from the top-left with 20dp of
    // outer padding.
    Column(modifier = Modifier.fillMaxSize().padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(
            text = decodeBlocks(intArrayOf(), 5 - TextUtils.indexOf("", '0')).intern(),
            modifier = Modifier.padding(4.dp).defaultMinSize(minHeight = 50.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.body1
        )
        Text(
            text = "$status",
            modifier = Modifier.padding(4.dp).defaultMinSize(minHeight = 40.dp),
            style = MaterialTheme.typography.body2
        )

        // The card image enters with an animation only once dataLoaded turns true, and it leaves
        // the layout again if that flag goes back to false.
        AnimatedVisibility(visible = uiState.dataLoaded) {
            CardImage(uiState.cardDetail.cardArtUrl)
        }

        CardContent(uiState)

        // The web view is sized to its minimum intrinsic width and height, and it loads whatever
        // getUrl returns at composition time.
        VisaSdkWebView(
            modifier = Modifier.width(
                IntrinsicSize.Min
            ).height(IntrinsicSize.Min),
            showCardDetailsViewModel.getUrl(),
            showCardDetailsViewModel
        )
    }
}

/**
 * Shows the card art centred and capped at 144dp wide, overlaid on a progress spinner while the
 * request is pending.
 */
@Composable
fun CardImage(artUrl: String) {
    // Kept across recompositions by remember and starts true, so the spinner shows until onSuccess
    // fires; a failed load leaves it visible.
    var isProgressVisible by remember{mutableStateOf<Boolean>(true)}
    val imageLoader = LocalImageLoader.current
    val context = LocalContext.current
    // Rebuilt on each composition; the placeholder drawable stands in for the art until the image
    // arrives.
    val request = ImageRequest.Builder(context)
        .data(artUrl)
        .placeholder(R.drawable.ic_rectangle)
        .listener(
            onSuccess = { request: ImageRequest, metadata: ImageResult.Metadata ->
                isProgressVisible = false
            }
        )
        .build()
    val painter = rememberImagePainter(
        request = request,
        imageLoader = imageLoader,
        onExecute = ImagePainter.ExecuteCallback.Default
    )

    Column(modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // Box draws later children on top, so the image or its placeholder is painted over the
        // spinner.
        Box(modifier = Modifier.wrapContentWidth().widthIn(max = 144.dp).wrapContentHeight(),
            contentAlignment = Alignment.Center) {
            if (isProgressVisible) {
                CircularProgressIndicator()
            }
            Image(
                painter = painter,
                contentDescription = decodeBlocks(
                    intArrayOf(),
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 10
                ).intern()
            )
        }
    }
}

/**
 * Prints the card number, expiry, CVV and art URL as plain text lines, each through string
 * templates so a null field shows as the word null.
 */
@Composable
fun CardContent(uiState: MainUiState) {
    Column(modifier = Modifier.fillMaxSize().padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(
            text = "${uiState.cardDetail.cardNumber}",
            modifier = Modifier.padding(4.dp),
            style = MaterialTheme.typography.body2
        )
        // Month and year are joined with no separator between them.
        Text(
            text = "${uiState.cardDetail.expiration.month}${uiState.cardDetail.expiration.year}",
            modifier = Modifier.padding(4.dp),
            style = MaterialTheme.typography.body2
        )
        Text(
            text = "${uiState.cardDetail.cvv}",
            modifier = Modifier.padding(4.dp),
            style = MaterialTheme.typography.body2
        )
        Text(
            text = "${uiState.cardDetail.cardArtUrl}",
            modifier = Modifier.padding(4.dp),
            style = MaterialTheme.typography.body2
        )
    }
}

// Calls a static method that is looked up once and then kept in ReflectionCache;
// an exception thrown by the call is rethrown as its cause.
private fun invokeCached(key: Int, args: Array<out Any?>, lookup: () -> Method): Any? {
    try {
        // The lookup lambda runs only on a cache miss; call sites that share a key reuse whichever
        // Method was stored first.
        var method = ReflectionCache.methodCache.get(key)
        if (method == null) {
            method = lookup()
            ReflectionCache.methodCache.put(key, method)
        }
        // A null receiver means the looked-up method must be static.
        return (method as Method).invoke(null, *args)
    } catch (e: Throwable) {
        // Reflection wraps an exception thrown by the target, so its cause is rethrown; a
        // throwable with no cause is rethrown as is.
        throw e.cause ?: e
    }
}

// Builds a method name from a start value and the steps in methodNameBytes.
private fun decodeMethodName(offset: Int, count: Int, start: Int): String {
    // The output holds count * 4 + 1 bytes, so a count of 0 gives a one-byte name equal to offset
    // + 99 whenever the step bytes are non-null.
    val last = count * 4
    val bytes = methodNameBytes
    // position is advanced before each read, so the first step read is at 4 - start * 3.
    var position = 3 - start * 3
    var current = offset + 99
    val out = ByteArray(last + 1)
    if (bytes == null) {
        current += position
    }
    var index = 0
    while (true) {
        position++
        out[index] = current.toByte()
        // The check comes after the write, so exactly last + 1 bytes are filled before returning.
        if (index == last) {
            // each byte becomes one char with a zero high byte
            return String(out, Charsets.ISO_8859_1)
        }
        // Each later byte is the previous value plus the next step, and toByte keeps only its low
        // 8 bits.
        current += bytes!![position]
        index++
    }
}

// Decodes a string stored as pairs of 32-bit blocks, run through 16 rounds with the block keys.
private fun decodeBlocks(data: IntArray, length: Int): String {
    // Empty input returns at once, before any key transformation or reflective call.
    if (data.isEmpty()) return ""
    val state = BlockCipher()
    val block = CharArray(4)
    val out = CharArray(data.size * 2)
    val sizingSource = blockKeys
    var sizedKeys = sizingSource
    if (sizingSource != null) {
        val transformed = IntArray(sizingSource.size)
        for (index in sizingSource.indices) {
            // Each key goes through the same cached method under key 1145060368; this first pass
            // only fixes how many round keys there are.
            transformed[index] = invokeCached(1145060368, arrayOf(sizingSource[index])) {
                val threadTime = SystemClock.currentThreadTimeMillis()
                val type = ReflectionCache.resolveClass(
                    864 - Process.getGidForName(""),
                    threadTime.compareTo(-1L) + 34,
                    (AndroidCharacter.getMirror('0').code + 43523).toChar()
                ) as Class<*>
                val first = (METHOD_NAME_SEED and 0xe).toByte()
                val second = (first - 2).toByte()
                type.getMethod(decodeMethodName(first.toInt(), second.toInt(), second.toInt()), Int::class.java)
            } as Int
        }
        sizedKeys = transformed
    }
    // keyCount is the size of the transformed array, which always matches blockKeys when that
    // array is non-null.
    val keyCount = sizedKeys!!.size
    val roundKeys = IntArray(keyCount)
    val source = blockKeys
    var keys = source
    if (source != null) {
        val transformed = IntArray(source.size)
        for (index in source.indices) {
            // Shares cache key 1145060368 with the pass above, so after the first lookup both
            // passes call the same Method.
            transformed[index] = invokeCached(1145060368, arrayOf(source[index])) {
                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                val type = ReflectionCache.resolveClass(
                    KeyEvent.getModifierMetaStateMask().toByte() + 866,
                    View.combineMeasuredStates(0, 0) + 35,
                    (43571 - packedPosition.compareTo(0L)).toChar()
                ) as Class<*>
                val first = (METHOD_NAME_SEED and 0xe).toByte()
                val second = (first - 2).toByte()
                type.getMethod(decodeMethodName(first.toInt(), second.toInt(), second.toInt()), Int::class.java)
            } as Int
        }
        keys = transformed
    }
    // Copies the transformed keys into roundKeys, which the rounds then index from 0 to 17, so at
    // least 18 keys are needed.
    System.arraycopy(keys, 0, roundKeys, 0, keyCount)
    state.index = 0
    // Handles data two ints per block; nothing in this loop changes state.index except the
    // reflected call at its end.
    while (state.index < data.size) {
        // Each int is split into high and low 16-bit chars and then rejoined, so 0x12345678
        // becomes chars 0x1234 and 0x5678, and left becomes 0x12345678 again.
        block[0] = (data[state.index] shr 16).toChar()
        block[1] = data[state.index].toChar()
        block[2] = (data[state.index + 1] shr 16).toChar()
        block[3] = data[state.index + 1].toChar()
        state.left = (block[0].code shl 16) + block[1].code
        state.right = (block[2].code shl 16) + block[3].code
        // reverseKeys is called before the rounds and again after them, once per block.
        BlockCipher.reverseKeys(roundKeys)
        // Each round XORs left with a round key, mixes it, and asks the reflected method for the
        // new right, while left takes the old right.
        for (round in 0 until 16) {
            state.left = state.left xor roundKeys[round]
            val mixed = BlockCipher.roundFunction(state.left)
            val next = invokeCached(-416496421, arrayOf(state, mixed, state, state)) {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                val type = ReflectionCache.resolveClass(
                    1534 - Process.getGidForName(""),
                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                    (-1 - packedChild.compareTo(0L)).toChar()
                ) as Class<*>
                val first = (METHOD_NAME_SEED and 5).toByte()
                val second = (first - 1).toByte()
                type.getMethod(
                    decodeMethodName(first.toInt(), second.toInt(), second.toInt()),
                    Any::class.java, Int::class.java, Any::class.java, Any::class.java
                )
            } as Int
            state.left = state.right
            state.right = next
        }
        // Undoes the last round's swap, then applies keys 16 and 17 to the two halves.
        val swap = state.left
        state.left = state.right
        state.right = swap
        state.right = state.right xor roundKeys[16]
        state.left = state.left xor roundKeys[17]
        block[0] = (state.left ushr 16).toChar()
        block[1] = state.left.toChar()
        block[2] = (state.right ushr 16).toChar()
        block[3] = state.right.toChar()
        BlockCipher.reverseKeys(roundKeys)
        // Writes four chars per pair at state.index * 2, so the buffer holds twice as many chars
        // as data has ints.
        out[state.index * 2] = block[0]
        out[state.index * 2 + 1] = block[1]
        out[state.index * 2 + 2] = block[2]
        out[state.index * 2 + 3] = block[3]
        invokeCached(-1097717680, arrayOf(state, state)) {
            val nanos = SystemClock.elapsedRealtimeNanos()
            val type = ReflectionCache.resolveClass(
                Color.alpha(0) + 1925,
                37 - nanos.compareTo(0L),
                (KeyEvent.getDeadChar(0, 0) + 13116).toChar()
            ) as Class<*>
            val first = 0.toByte()
            val second = first
            type.getMethod(
                decodeMethodName(first.toInt(), second.toInt(), second.toInt()),
                Any::class.java, Any::class.java
            )
        }
    }
    // Only the first length chars are returned, so length may not exceed data.size * 2.
    return String(out, 0, length)
}

// Decodes a string from its key, table and text characters.
private fun decodeChars(key: String, shift: Int, table: String, keyMask: Char, text: String): String {
    // Empty text returns at once, so key and table are not read in that case.
    if (text == "") return ""
    val textChars = text.toCharArray()
    val tableSource = table.toCharArray()
    val keySource = key.toCharArray()
    val state = DecodeState3()
    val keyChars = CharArray(keySource.size)
    val tableChars = CharArray(tableSource.size)
    // Works on copies, so the callers' key and table arrays are never changed.
    System.arraycopy(keySource, 0, keyChars, 0, keySource.size)
    System.arraycopy(tableSource, 0, tableChars, 0, tableSource.size)
    // The key needs at least four chars, because index % 4 selects one below, and the table needs
    // at least three, because index 2 is shifted here.
    keyChars[0] = (keyChars[0].code xor keyMask.code).toChar()
    tableChars[2] = tableChars[2] + shift
    val out = CharArray(textChars.size)
    state.index = 0
    while (state.index < textChars.size) {
        // tableIndex and keyIndex both come from reflected methods that read state, so they can
        // change for each character.
        val tableIndex = invokeCached(-134573372, arrayOf(state)) {
            val type = ReflectionCache.resolveClass(
                View.MeasureSpec.getMode(0) + 1890,
                Color.alpha(0) + 35,
                (632 - ImageFormat.getBitsPerPixel(0)).toChar()
            ) as Class<*>
            val first = (METHOD_NAME_SEED and 0x1e).toByte()
            val second = 0.toByte()
            type.getMethod(decodeMethodName(first.toInt(), second.toInt(), second.toInt()), Any::class.java)
        } as Int
        val keyIndex = invokeCached(1197667147, arrayOf(state)) {
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val nanos = SystemClock.elapsedRealtimeNanos()
            val type = ReflectionCache.resolveClass(
                zoomControlsTimeout.compareTo(0L) + 311,
                34 - TextUtils.getOffsetBefore("", 0),
                (27613 - nanos.compareTo(0L)).toChar()
            ) as Class<*>
            val second = 0.toByte()
            type.getMethod(decodeMethodName(20, second.toInt(), second.toInt()), Any::class.java)
        } as Int
        // Cycles through the first four key chars; an index of 5, for example, uses keyChars[1].
        val keyProduct = keyChars[state.index % 4].code * 32718
        val tableChar = tableChars[tableIndex]
        // The result is discarded, so this call matters only for what it does to state, including
        // the state.current value read below.
        invokeCached(326162110, arrayOf(state, keyProduct, tableChar.code)) {
            val minVolume = AudioTrack.getMinVolume()
            val type = ReflectionCache.resolveClass(
                1107 - TextUtils.lastIndexOf("", '0'),
                35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                (View.MeasureSpec.getMode(0) + 42735).toChar()
            ) as Class<*>
            val first = (METHOD_NAME_SEED and 0x1f).toByte()
            val second = 0.toByte()
            type.getMethod(
                decodeMethodName(first.toInt(), second.toInt(), second.toInt()),
                Any::class.java, Int::class.java, Int::class.java
            )
        }
        val swapProduct = keyChars[keyIndex].code * 32718
        val swapChar = tableChars[tableIndex]
        // The reflected method combines the chosen key char's product with a table char, and the
        // resulting char replaces the table entry at keyIndex.
        val mixedChar = invokeCached(115901644, arrayOf(swapProduct, swapChar.code)) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            (ReflectionCache.resolveClass(
                TextUtils.getOffsetAfter("", 0) + 103,
                36 - elapsedRealtime.compareTo(0L),
                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
            ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
        } as Char
        tableChars[keyIndex] = mixedChar
        // The key char at keyIndex is replaced before it is used below, so each output char
        // depends on the state left by the reflected calls.
        keyChars[keyIndex] = state.current
        val position = state.index
        val textChar = textChars[state.index]
        // Each constant is pre-XORed with XOR_MASK; after the XOR chain, toInt and toChar keep
        // only the low 16 bits as the output char.
        val mixed = (keyChars[keyIndex].code xor textChar.code).toLong() xor (charSeed xor XOR_MASK)
        out[position] = ((charMask.toLong() xor XOR_MASK).toInt().toLong() xor mixed
                xor (charKey.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
        // Advances to the next text char; the output has exactly as many chars as the input text.
        state.index++
    }
    return String(out)
}
