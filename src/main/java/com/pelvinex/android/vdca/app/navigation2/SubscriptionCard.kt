/*
 * Draws a centred pair of pill-shaped toggles, an "all" option and a subscription-only option,
 * backed by an ItemModel, and gets the pills' test tags from a reflective string routine. The
 * composable observes subscriptionOnly() and swaps black and white so that the selected pill is
 * filled black. Each click writes the choice back to the model and reports a section to
 * LongKeyTextDecoder's state. decodeText calls decodeString, which invokes static helpers cached
 * in ReflectionCache by integer key; decodeBytes builds a helper's method name on a cache miss,
 * and advance steps the shared DecodeState4 index.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.ItemSource2
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import java.lang.reflect.Method

/**
 * decodeBytes reads this array, but with a lengthSeed of 0 its loop never runs, so the calls below
 * never index into it.
 */
private var encodedBytes: ByteArray = byteArrayOf()
/**
 * decodeString XORs this with a fixed constant to form the per-character mask, so changing either
 * value changes every decoded character.
 */
private var keyMask: Long = 4714618844621897776L

@Composable
fun subscriptionContent(
    itemModel: ItemModel
){
    // The state starts as false until the LiveData emits, so the "all" pill shows as selected on
    // first composition.
    val isSubscriptionChecked by itemModel.subscriptionOnly().observeAsState(false)
    // color1 and color4 always match, and so do color2 and color3. The selected pill gets a black
    // fill with white content, and the other pill gets the reverse.
    val color1 = if (isSubscriptionChecked) {
        MaterialTheme.visaColors.black
    } else {
        MaterialTheme.visaColors.white
    }

    val color2 = if (isSubscriptionChecked) {
        MaterialTheme.visaColors.white
    } else {
        MaterialTheme.visaColors.black
    }
    val color3 = if (isSubscriptionChecked) {
        MaterialTheme.visaColors.white
    } else {
        MaterialTheme.visaColors.black
    }

    val color4 = if (isSubscriptionChecked) {
        MaterialTheme.visaColors.black
    } else {
        MaterialTheme.visaColors.white
    }


    // 2.5.dp * 10 gives 25dp above and below the pair.
    val modifier = Modifier
        .fillMaxWidth()
        .padding(
            top = 2.5.dp * 10,
            bottom = 2.5.dp * 10
        )

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ){
        // The click target is this wrapping row, so it includes the Text's 10dp end padding as
        // well as the pill.
        Row(
            modifier = Modifier
                .wrapContentSize()
                .clickable(role = Role.Button) {
                    // The section is reported before the model is set to false. The other pill
                    // does these two steps in the opposite order.
                    LongKeyTextDecoder.getState().onResult(ItemSource2.Section.Header2)
                    itemModel.selectSubscriptionOnly(false)
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ){
            // The pill fill is color3 and the text is color4. Both come from the same flag, so the
            // text always contrasts with its fill.
            Text(
                modifier = Modifier
                    .padding(end = 2.5.dp * 4)
                    .wrapContentSize()
                    .background(
                        color3,
                        shape = RoundedCornerShape(50),
                    )
                    .border(
                        1.dp,
                        Color.Black,
                        RoundedCornerShape(50),
                    )
                    .padding(
                        start = 2.5.dp * 8,
                        top = 1.dp * 5,
                        end = 2.5.dp * 8,
                        bottom = 1.dp * 5
                    )
                    .align(Alignment.CenterVertically)
                    .semantics(
                        mergeDescendants = false
                    ) { testTagsAsResourceId = true }
                    .testTag(decodeText(36523)),
                text = stringResource(R.string.vcf_all_text),
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
                color = color4,
            )
        }
        // Inside a Row, a Spacer with only a height has zero width, so the visible gap between the
        // pills comes from the Text's end padding.
        Spacer(modifier = Modifier.height(8.dp))

        // clickable comes after background, border and padding. Its hit area is therefore the
        // content inside the 15dp horizontal and 5dp vertical padding, not the whole pill.
        Row(
            modifier = Modifier
                .wrapContentSize()
                .background(
                    color1,
                    shape = RoundedCornerShape(50),
                )
                .border(
                    1.dp,
                    Color.Black,
                    RoundedCornerShape(50),
                )
                .padding(
                    1.5.dp * 10,
                    1.dp * 5,
                    1.5.dp * 10,
                    1.dp * 5
                )
                .clickable(role = Role.Button) {
                    // Sets the model to true first and then reports the Divider section.
                    itemModel.selectSubscriptionOnly(true)
                    LongKeyTextDecoder.getState().onResult(ItemSource2.Section.Divider)
                },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ){
            // The icon and its label share color2, so they invert together with the pill's color1
            // fill.
            Icon(
                painter = painterResource(R.drawable.ic_recurring),
                contentDescription = stringResource(R.string.vcf_recurring_payment_title),
                tint = color2,
                modifier = Modifier
                          .padding(end = 1.dp * 4)
                          .size(4.dp * 4)
                          .testTag(decodeText(32327))
                          .align(Alignment.CenterVertically),
            )
            Text(
                text = stringResource(R.string.vcf_subscription_only_text),
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
                color = color2,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .semantics { testTagsAsResourceId = true }
                    .testTag(decodeText(31567))
            )
        }
    }

}



/**
 * decodeString writes its output into a one-element holder array. The cast throws if decodeString
 * returns without filling it.
 */
private fun decodeText(index: Int): String {
    val result = arrayOfNulls<Any?>(1)
    decodeString("", index, result)
    // Interning returns one shared instance for equal strings, so repeated recompositions reuse
    // one String per tag.
    return (result[0] as String).intern()
}

// Builds a method name from the seeds, stepping back through encodedBytes.
private fun decodeBytes(lengthSeed: Byte, startSeed: Byte, offsetSeed: Byte, result: Array<Any?>) {
    // The first output byte is derived from startSeed. Each later byte subtracts the next
    // encodedBytes entry, starting at an index derived from offsetSeed.
    var value = startSeed * 3 + 102
    var offset = 4 - offsetSeed * 3
    val last = 0 - lengthSeed * 3
    // The array size is 1 - 3 * lengthSeed. For example, a lengthSeed of -2 gives 7 bytes and a
    // loop end of 6, while 0 gives a single byte and no loop.
    val output = ByteArray(1 - lengthSeed * 3)
    var position = 0

    output[position] = value.toByte()
    // position runs from 0 to last, filling every slot after the first.
    while (position != last) {
        value -= encodedBytes[offset]
        offset++
        position++
        output[position] = value.toByte()
    }

    // each byte becomes one char with a zero high byte
    result[0] = String(CharArray(output.size) { (output[it].toInt() and 0xff).toChar() })
}

// Unmixes every char through reflectively resolved helpers that also advance the state's index.
private fun decodeString(encoded: String, key: Int, result: Array<Any?>) {
    // Each character is processed in two passes over the same DecodeState4. The first pass mixes
    // each character into a Long, and the second turns the Longs back into characters.
    val chars = encoded.toCharArray()
    val state = DecodeState4()

    state.key = key

    val length = chars.size

    val mixed = LongArray(length)

    state.index = 0

    try {
        while (state.index < chars.size) {
            // The index is captured before the helper runs, because the helper receives state and
            // the result must land at the pre-call index.
            val position = state.index
            val current = chars[state.index]

            // On a cache miss, the class is loaded, the name is built and the static (int, Object,
            // Object) method is looked up. It is then stored under the same key so later
            // characters skip the reflection lookup.
            var mixMethod: Any? = ReflectionCache.methodCache.get(-1316029800)
            if (mixMethod == null) {
                val owner = ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>
                val name = arrayOfNulls<Any?>(1)
                decodeBytes(0, 1, 0, name)
                mixMethod = owner.getMethod(
                    name[0] as String,
                    Int::class.javaPrimitiveType,
                    Any::class.java,
                    Any::class.java
                )
                ReflectionCache.methodCache.put(-1316029800, mixMethod)
            }
            // Invoked statically with the character's code and the state passed as both object
            // arguments.
            val value = (mixMethod as Method).invoke(null, current.code, state, state) as Long

            // The helper's Long is XORed with keyMask combined with a constant.
            mixed[position] = value xor (keyMask xor 0x9c04dede05516d4L)
            advance(state)
        }

        val decoded = CharArray(length)

        state.index = 0

        while (state.index < chars.size) {
            // toInt().toChar() keeps only the low 16 bits of each mixed Long.
            decoded[state.index] = mixed[state.index].toInt().toChar()
            advance(state)
        }

        result[0] = String(decoded)
    } catch (failure: Throwable) {
        // Reflective calls wrap helper exceptions in InvocationTargetException. Rethrowing the
        // cause surfaces the helper's own exception to callers.
        throw failure.cause ?: failure
    }
}

/**
 * Both loops in decodeString end only through this call changing state.index. The step method is
 * resolved and cached the same way as the mix method, but takes two Object parameters.
 */
private fun advance(state: DecodeState4) {
    var stepMethod: Any? = ReflectionCache.methodCache.get(-1786619497)
    if (stepMethod == null) {
        val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
        val name = arrayOfNulls<Any?>(1)
        decodeBytes(0, 0, 0, name)
        stepMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
        ReflectionCache.methodCache.put(-1786619497, stepMethod)
    }
    (stepMethod as Method).invoke(null, state, state)
}
