/*
 * Shows a card's management screen, where the user can tap the review card or delete the card
 * after confirming in a dialog. newInstance stores the card in the fragment's arguments under a
 * key built at runtime, and onCreate reads it back and hands it to a CardDeleteViewModel scoped to
 * this fragment. onCreate must run before onCreateView, because the loading listener it installs
 * writes to deleteButton, which is only bound once the layout is inflated. The companion's private
 * helpers build key strings from packed tables and call helper methods found by reflection; each
 * Method is stored in ReflectionCache under a fixed key, so later calls skip the lookup.
 */
package com.pelvinex.android.vdca.app.carddetails4

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.pelvinex.android.vdca.app.carddelete.CardDeleteViewModel
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.no.Card
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Adds the delete flow on top of BaseCardFragment, whose inherited viewModel receives the
 * search-clearing and contact-deletion calls.
 */
class ManageCardFragment : BaseCardFragment() {
    /**
     * Bound in onCreateView; reading it earlier throws UninitializedPropertyAccessException, as
     * with the other two lateinit fields.
     */
    private lateinit var reviewCard: CardView
    /**
     * Set in onCreate and read by the view callbacks and the dialog, so it must exist before
     * onViewCreated runs.
     */
    private lateinit var deleteViewModel: CardDeleteViewModel
    private lateinit var deleteButton: MepProgressButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance is
        // returned after a configuration change.
        val model = ViewModelProvider(this).get(CardDeleteViewModel::class.java)
        // The cast to Card? gives null when the key is missing, and the null check below then
        // leaves the model's selectedCard as it was.
        val card = arguments?.getSerializable(
            decodeIntString(intArrayOf(), Drawable.resolveOpacity(0, 0) + 17).intern()
        ) as Card?
        if (card != null) {
            model.selectedCard = card
        }
        deleteViewModel = model
        // The listener reads deleteButton only when setLoading is called, so the model must not
        // report loading before the view is created.
        model.setListener(object : CardDeleteViewModel.DeleteListener {
            override fun setLoading(loading: Boolean) {
                deleteButton.setLoadingState(loading)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_mep_manage_card, container, false)
        reviewCard = view.requireViewById(R.id.cardViewReviewCard)
        deleteButton = view.requireViewById(R.id.btnDeleteCard)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = deleteViewModel
        // Observing with viewLifecycleOwner ties the observers to the current view, so a recreated
        // view does not pile up duplicate callbacks.
        model.deleteEvent.observe(viewLifecycleOwner, Observer<Unit> {
            viewModel.clearSearch()
        })
        // Every error string the delete model posts is shown as a global error status message.
        model.errorMessage.observe(viewLifecycleOwner, Observer<String> { message ->
            showGlobalMessage(StatusMessage.ERROR, message)
        })
        // Tapping the review card sends the currently selected card to the base view model's
        // deleteContact.
        reviewCard.setOnClickListener {
            viewModel.deleteContact(deleteViewModel.selectedCard)
        }
        deleteButton.setOnClickListener {
            showDeleteDialog()
        }
    }

    /**
     * Deletion happens only from the positive button; the negative button has a null listener, so
     * it just dismisses the dialog.
     */
    private fun showDeleteDialog() {
        val builder = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.mep_card_common_modal_delete_card)
        builder.setMessage(deleteViewModel.deleteMessage)
            .setPositiveButton(R.string.mep_card_edit_card_options_delete_card) { _, _ ->
                deleteViewModel.deleteCard()
            }
            .setNegativeButton(getString(R.string.mep_common_bt_cancel), null)
            .show()
    }

    companion object {
        /**
         * The decoders read these tables; at this point they are empty arrays, not null.
         */
        private val cipherKeys: IntArray? = intArrayOf()
        private val methodNameData: ByteArray? = byteArrayOf()
        /**
         * Only its low three bits are used: cipherRound takes 185 and 7, which is 1, as its start
         * byte.
         */
        private val methodNameSeed = 185
        private val tableNameData: ByteArray? = byteArrayOf()
        private val charTable: CharArray? = charArrayOf()
        private val charShift = 1445548229
        private val decodeChars = true
        /**
         * Because decodeBytes is always true, decodeCharTable always returns from its byte path
         * and never reaches the char or int paths.
         */
        private val decodeBytes = true

        /**
         * Builds the fragment with the card stored as a Serializable argument, which the framework
         * restores if the fragment is recreated.
         */
        fun newInstance(card: Card): ManageCardFragment {
            val fragment = ManageCardFragment()
            val bundle = Bundle()
            // The key comes from decodeCharTable and is interned so equal key strings share one
            // instance.
            bundle.putSerializable(
                decodeCharTable(null, "", null, 127 - (ViewConfiguration.getTouchSlop() shr 8)).intern(),
                card as Serializable
            )
            fragment.arguments = bundle
            return fragment
        }

        // Decrypts pairs of packed ints with a 16-round Feistel network over the unmasked key schedule
        private fun decodeIntString(data: IntArray, length: Int): String {
            // state carries the block index and both 32-bit halves between this loop and the
            // reflective helpers that read and change it.
            val state = BlockCipher()
            val block = CharArray(4)
            // Each packed int gives two chars, so the output holds twice as many chars as data has
            // ints.
            val output = CharArray(data.size * 2)
            var keys = cipherKeys
            if (keys != null) {
                val unmasked = IntArray(keys.size)
                for (index in keys.indices) {
                    unmasked[index] = unmaskKeyWord(keys[index])
                }
                keys = unmasked
            }
            // The !! throws if cipherKeys is null, so the key table must be present.
            val keyCount = keys!!.size
            // The rounds work on this second unmasked copy, so the key words unmasked into keys
            // are never changed.
            val schedule = IntArray(keyCount)
            var source = cipherKeys
            if (source != null) {
                val unmasked = IntArray(source.size)
                for (index in source.indices) {
                    unmasked[index] = unmaskKeyWord(source[index])
                }
                source = unmasked
            }
            System.arraycopy(source, 0, schedule, 0, keyCount)
            state.index = 0
            // state.index only moves forward through advanceBlock, so the loop ends only if that
            // helper advances it.
            while (state.index < data.size) {
                // Each int is split into high and low 16-bit chars; for example 0x00410042 gives
                // block[0] = 0x0041 and block[1] = 0x0042.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                // Recombining the chars rebuilds the same words, so (0x0041 shl 16) + 0x0042 is
                // 0x00410042 again.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // BlockCipher.reorderKeys is given schedule before the rounds and again after each
                // block is written out.
                BlockCipher.reorderKeys(schedule)
                // Each round XORs the left half with that round's key word, mixes it through
                // scramble and cipherRound, then swaps the halves.
                for (round in 0 until 16) {
                    state.left = state.left xor schedule[round]
                    val mixed = cipherRound(state, BlockCipher.scramble(state.left))
                    state.left = state.right
                    state.right = mixed
                }
                // Undoes the last round's swap before the final two key words are applied.
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                // Indexes 16 and 17 are used here, so the schedule needs at least 18 key words or
                // the array access throws.
                state.right = state.right xor schedule[16]
                state.left = state.left xor schedule[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.reorderKeys(schedule)
                // The four chars are written starting at twice the block index, so each block of
                // two ints fills four output slots.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                advanceBlock(state)
            }
            // Only the first length chars are returned, so length must not exceed twice data.size.
            return String(output, 0, length)
        }

        /**
         * Looks up a static method with one int parameter on a class from
         * ReflectionCache.resolveClass, then invokes it with a null receiver.
         */
        private fun unmaskKeyWord(value: Int): Int {
            try {
                var method = ReflectionCache.cache[1145060368]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        (KeyEvent.getMaxKeyCode() shr 16) + 865,
                        MotionEvent.axisFromString("") + 36,
                        (43571 - TextUtils.getOffsetBefore("", 0)).toChar()
                    ) as Class<*>
                    val start: Byte = 2
                    // With start 2 the offset is -1 and the count is 0, so decodeMethodName builds
                    // a one-byte name without reading methodNameData.
                    val offset = (start - 3).toByte()
                    method = owner.getMethod(
                        decodeMethodName(start, offset.toInt(), (offset + 1).toByte()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[1145060368] = method
                }
                return (method as Method).invoke(null, value) as Int
            } catch (e: Throwable) {
                // Rethrows the cause, such as the helper's own exception wrapped in an
                // InvocationTargetException, so callers see the original error; otherwise the
                // Throwable itself.
                throw e.cause ?: e
            }
        }

        /**
         * Invokes a static four-parameter method with state in all three Object positions and
         * value in the int position, and returns its Int result.
         */
        private fun cipherRound(state: BlockCipher, value: Int): Int {
            try {
                var method = ReflectionCache.cache[-416496421]
                if (method == null) {
                    val classId = 1535 - ((Process.getThreadPriority(0) + 20) shr 6)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionCache.resolveClass(
                        classId,
                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                        ExpandableListView.getPackedPositionGroup(0L).toChar()
                    ) as Class<*>
                    // 185 and 7 is 1, so offset is -1 and the count is 0, which again gives a
                    // one-byte name.
                    val start = (methodNameSeed and 7).toByte()
                    val offset = (-start).toByte()
                    method = owner.getMethod(
                        decodeMethodName(start, offset.toInt(), (offset + 1).toByte()),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.cache[-416496421] = method
                }
                return (method as Method).invoke(null, state, value, state, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Calls a static two-parameter method with state in both positions; decodeIntString's loop
         * relies on this call to move state.index on.
         */
        private fun advanceBlock(state: BlockCipher) {
            try {
                var method = ReflectionCache.cache[-1097717680]
                if (method == null) {
                    val classId = 1925 - (ViewConfiguration.getTouchSlop() shr 8)
                    val uptime = SystemClock.uptimeMillis()
                    val owner = ReflectionCache.resolveClass(
                        classId,
                        (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 35,
                        (13116 - View.resolveSizeAndState(0, 0, 0)).toChar()
                    ) as Class<*>
                    val start: Byte = 0
                    // Start 0 with offset -1 and count 0 gives a one-byte name, as in the other
                    // lookups.
                    val offset = (start - 1).toByte()
                    method = owner.getMethod(
                        decodeMethodName(start, offset.toInt(), (offset + 1).toByte()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.cache[-1097717680] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Builds count * 2 + 1 bytes: the first is start + 99, and each next one subtracts the
         * following methodNameData byte, starting at offset + 5.
         */
        private fun decodeMethodName(start: Byte, offset: Int, count: Byte): String {
            var value = start + 99
            val source = methodNameData
            val last = count * 2
            var position = offset + 4
            val result = ByteArray(last + 1)
            var index = 0
            if (source == null) {
                value = -value + last
            }
            while (true) {
                // position is incremented before any read, so the first subtraction uses offset +
                // 5 rather than offset + 4.
                position++
                result[index] = value.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has one char per
                    // result byte.
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                value = -source!![position] + value
            }
        }

        // Maps each code, read back to front, through the unmasked character table
        private fun decodeCharTable(codes: IntArray?, text: String?, chars: String?, offset: Int): String {
            if ("" == text) return ""
            val charCodes = chars?.toCharArray()
            // ISO_8859_1 encoding gives exactly one byte per char of text.
            val bytes = text?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var table = charTable
            if (table != null) {
                val unmasked = CharArray(table.size)
                for (index in table.indices) {
                    unmasked[index] = unmaskTableChar(table[index])
                }
                table = unmasked
            }
            // The shift is unmasked once per call and taken from every table char before it is
            // emitted.
            val shift = unmaskShift(charShift)
            if (decodeBytes) {
                range.end = bytes!!.size
                val result = CharArray(range.end)
                range.position = 0
                while (range.position < range.end) {
                    // Reads bytes back to front, so for three bytes result[0] comes from bytes[2];
                    // the signed byte plus offset must land inside the table.
                    result[range.position] = table!![bytes[range.end - 1 - range.position] + offset] - shift
                    // The loop depends on advanceRange moving range.position on.
                    advanceRange(range)
                }
                return String(result)
            }
            if (decodeChars) {
                range.end = charCodes!!.size
                val result = CharArray(range.end)
                range.position = 0
                while (range.position < range.end) {
                    // Here the char code minus offset, not plus, gives the table index.
                    result[range.position] = table!![charCodes[range.end - 1 - range.position].code - offset] - shift
                    advanceRange(range)
                }
                return String(result)
            }
            range.end = codes!!.size
            val result = CharArray(range.end)
            range.position = 0
            while (range.position < range.end) {
                result[range.position] = table!![codes[range.end - 1 - range.position] - offset] - shift
                // Unlike the other two paths, this loop advances the position directly instead of
                // calling advanceRange.
                range.position++
            }
            return String(result)
        }

        /**
         * Looks up a static method that takes an int, invokes it with the char's code, and returns
         * the result as a Char.
         */
        private fun unmaskTableChar(value: Char): Char {
            try {
                var method = ReflectionCache.cache[844744935]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1570,
                        Drawable.resolveOpacity(0, 0) + 36,
                        ((ViewConfiguration.getTapTimeout() shr 16) + 2973).toChar()
                    ) as Class<*>
                    // Start, count and seed are all 0, so decodeTableMethodName makes a one-byte
                    // name without reading tableNameData.
                    val start: Byte = 0
                    val count = start
                    method = owner.getMethod(
                        decodeTableMethodName(start.toShort(), count.toShort(), count.toInt()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[844744935] = method
                }
                return (method as Method).invoke(null, value.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Finds its helper as unmaskTableChar does, but passes seed 1 instead of 0, so the
         * one-byte name differs.
         */
        private fun unmaskShift(value: Int): Int {
            try {
                var method = ReflectionCache.cache[843897544]
                if (method == null) {
                    val classId = 1640 - KeyEvent.getModifierMetaStateMask().toByte()
                    val nameLength = TextUtils.getOffsetBefore("", 0) + 35
                    val packed = ExpandableListView.getPackedPositionForGroup(0)
                    val owner = ReflectionCache.resolveClass(
                        classId,
                        nameLength,
                        ((if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 500).toChar()
                    ) as Class<*>
                    val start: Byte = 0
                    val count = start
                    method = owner.getMethod(
                        decodeTableMethodName(start.toShort(), count.toShort(), count + 1),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[843897544] = method
                }
                return (method as Method).invoke(null, value) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Looks up a static method with two Object parameters and invokes it with range in both
         * positions.
         */
        private fun advanceRange(range: IndexRange) {
            try {
                var method = ReflectionCache.cache[-1148378032]
                if (method == null) {
                    val distance = PointF.length(0.0f, 0.0f)
                    method = (ReflectionCache.resolveClass(
                        69 - (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1),
                        34 - View.MeasureSpec.getSize(0),
                        ((ViewConfiguration.getLongPressTimeout() shr 16) + 52707).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.cache[-1148378032] = method
                }
                (method as Method).invoke(null, range, range)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Builds count * 2 + 1 bytes: the first is 121 - seed * 54, and each next one subtracts
         * the following tableNameData byte, starting at 4 - start * 2.
         */
        private fun decodeTableMethodName(start: Short, count: Short, seed: Int): String {
            var position = 4 - start * 2
            val source = tableNameData
            val last = count * 2
            var value = 121 - seed * 54
            val result = ByteArray(last + 1)
            var index = 0
            if (source == null) {
                val next = position + 1
                value = -position + last
                position = next
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // The byte is read before position is incremented, so the first subtraction uses
                // the starting position itself.
                val current = source!![position]
                position++
                index++
                value = -current + value
            }
        }
    }
}
