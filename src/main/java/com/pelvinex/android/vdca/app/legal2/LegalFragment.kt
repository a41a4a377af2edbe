/*
 * Shows legal documents as swipeable tabs. onCreate reads up to four string arguments and reports
 * an opening event. onCreateView inflates the pager and tab strip, and onViewCreated builds one
 * page for each non-null document argument and selects the requested tab. Bundle keys and event
 * labels come from private decoding helpers, which call reflectively loaded routines cached in
 * ReflectionCache.methodCache. The nested tab listener and the inner pager adapter both read the
 * fragment's argument fields, so those fields must be filled in onCreate before the view is set
 * up.
 */
package com.pelvinex.android.vdca.app.legal2

import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiBase.ActionBarFragment
import java.lang.reflect.Method

class LegalFragment : ActionBarFragment() {

    companion object {

        /**
         * Byte table that the outer three-argument decodeName steps through. If it is null, only a
         * one-character result can be built, because any further step dereferences it with !!.
         */
        private var encodedData2: ByteArray? = byteArrayOf()
        /**
         * These four keys are filled by initXorKeys when the companion is initialised, before any
         * decodeName call. B and A enter the mixing terms, and C and D are passed to the round
         * helpers.
         */
        private var xorKeyA = '\u0000'
        private var xorKeyB = '\u0000'
        private var xorKeyC = '\u0000'
        private var xorKeyD = '\u0000'

        init {
            initXorKeys()
            TextUtils.lastIndexOf("", '0', 0)
            KeyEvent.getMaxKeyCode()
        }

        /**
         * Title resources in the fixed privacy, terms, disclosures order, the same order
         * onViewCreated uses for its tab list. getPageTitle filters this array in parallel with
         * the arguments so that titles and pages stay aligned.
         */
        private val TAB_TITLE_RES_IDS = intArrayOf(
            R.string.mep_legal_privacy,
            R.string.mep_legal_terms,
            R.string.mep_legal_disclosures
        )

        private fun initXorKeys() {
            xorKeyA = 0x071E.toChar()
            xorKeyD = 0xD0A9.toChar()
            xorKeyB = 0xCCF2.toChar()
            xorKeyC = 3516.toChar()
        }
    }

    /**
     * Each of these four fields is null when its argument is missing or there is no arguments
     * bundle. A null document argument gets no tab.
     */
    private var termsArg: String? = null

    private var privacyArg: String? = null

    private var disclosuresArg: String? = null

    private var sourceArg: String? = null

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments bundle all four fields stay null, the pager gets no pages, and the
        // event below is still sent with a null source.
        arguments?.let {
            termsArg = it.getString(decodeName("", (ViewConfiguration.getPressedStateDuration() shr 16) + 8).intern())
            privacyArg = it.getString(decodeName("", (ViewConfiguration.getEdgeSlop() shr 16) + 10).intern())
            disclosuresArg = it.getString(decodeName("", java.lang.Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L) + 15).intern())
            sourceArg = it.getString(decodeName("", 8 - (Process.myTid() shr 22)).intern())
        }

        // This runs on each onCreate, so a fragment that is recreated reports the event again.
        com.pelvinex.android.vdca.app.legal2.EventReporter.sendEvent(decodeName("", 17 - (Process.myPid() shr 22)).intern(), sourceArg)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_legal_container, container, false)

        // requireViewById throws if the layout lacks the id, so a layout change fails here rather
        // than later.
        viewPager = view.requireViewById(R.id.viewPagerLegal)
        tabLayout = view.requireViewById(R.id.tabLayoutLegal)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps the privacy, terms, disclosures order and skips nulls. For example, if terms is
        // null the tabs are [privacy, disclosures] at positions 0 and 1.
        val tabsToAdd = listOfNotNull(privacyArg, termsArg, disclosuresArg)

        // The adapter is only set while the fragment is attached to an activity. It uses that
        // activity's fragment manager.
        activity?.let { viewPager.adapter = LegalPagerAdapter(it.supportFragmentManager, tabsToAdd) }
        tabLayout.setupWithViewPager(viewPager)
        // The listener receives the same list as the adapter, so a tab position maps to the same
        // document string in both.
        tabLayout.addOnTabSelectedListener(LegalTabListener(tabsToAdd, this))

        // The requested tab is matched by value against the document strings. If there is no
        // match, or the argument is absent, the pager stays on its first page. With duplicate
        // strings, indexOf picks the first.
        val tabStrIdToSelect = arguments?.getString(decodeName("", Color.red(0) + 13).intern())
        tabStrIdToSelect?.let {
            val index = tabsToAdd.indexOf(it)
            if (index >= 0) {
                viewPager.currentItem = index
            }
        }
    }

    override fun isBackInterceptEnabled(): Boolean {
        // Reports the back action, then returns false in every case.
        com.pelvinex.android.vdca.app.legal2.EventReporter.sendTagged(decodeName("", TextUtils.getTrimmedLength("") + 4).intern(), decodeName("", 17 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern(), sourceArg)

        return false
    }

    /**
     * Turns tab selections into tagged events. As a nested class it can read the owner's private
     * argument fields.
     */
    private class LegalTabListener(private val tabKeys: List<String>, private val owner: LegalFragment) : TabLayout.OnTabSelectedListener {

        companion object {
            private var encodedData: ByteArray? = byteArrayOf()
            /**
             * Combined with a fixed constant in decodeLabel to form the per-character mask.
             * Nothing in the shown code changes it.
             */
            private var decodeKey = 1344125757928759717L
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab ?: return

            // The position indexes the same list the adapter pages were built from.
            val key = tabKeys[tab.position]
            // Every key came from one of these fields, so one branch always matches. If two
            // arguments hold the same string, the first listed branch wins.
            when (key) {
                owner.privacyArg -> com.pelvinex.android.vdca.app.legal2.EventReporter.sendTagged(decodeLabel("", -16720409 - Color.rgb(0, 0, 0)).intern(), decodeLabel("", SystemClock.currentThreadTimeMillis().compareTo(-1L) + 58308).intern(), owner.sourceArg)
                owner.termsArg -> com.pelvinex.android.vdca.app.legal2.EventReporter.sendTagged(decodeLabel("", 36833 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern(), decodeLabel("", 58309 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern(), owner.sourceArg)
                owner.disclosuresArg -> com.pelvinex.android.vdca.app.legal2.EventReporter.sendTagged(decodeLabel("", 10337 - TypedValue.complexToFloat(0).compareTo(0.0f)).intern(), decodeLabel("", 58309 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern(), owner.sourceArg)
            }

            // This second event is sent on every selection, whichever branch matched above.
            com.pelvinex.android.vdca.app.legal2.EventReporter.sendTagged(key, decodeLabel("", 58308 - KeyEvent.getModifierMetaStateMask().toByte()).intern(), owner.sourceArg)
        }

        /**
         * Unselecting or reselecting a tab reports nothing.
         */
        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        // Decodes an obfuscated string character by character through reflectively loaded helpers.
        private fun decodeLabel(str: String, key: Int): String {
            // Works in two passes over one DecodeState4. The first pass fills decoded with one
            // Long per character, and the second narrows each Long to a Char.
            val strChars = str.toCharArray()
            val state = DecodeState4()
            state.key = key
            val length = strChars.size
            val decoded = LongArray(length)
            state.index = 0

            // state.index is never incremented in this method. Both loops end only because the
            // second reflective helper receives state and moves its index forward.
            while (state.index < strChars.size) {
                // The index is captured before the helpers run, so the value lands in this
                // character's slot even after state has moved.
                val index = state.index
                val current = strChars[state.index]
                val value = try {
                    // On the first call the class is loaded and the method is resolved by name,
                    // then cached under this key. Later calls skip the lookup.
                    var method = ReflectionCache.methodCache[-1316029800]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val target = ReflectionCache.loadClass(
                            313 - scrollFriction.compareTo(0.0f),
                            threadTime.compareTo(-1L) + 33,
                            (27612 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                        ) as Class<*>
                        method = target.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1316029800] = method
                    }
                    (method as Method).invoke(null, current.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the target in
                    // InvocationTargetException. Rethrowing the cause surfaces the helper's own
                    // exception, while lookup failures with no cause are rethrown as they are.
                    throw e.cause ?: e
                }
                // The mask decodeKey xor the constant is the same for every character, because
                // decodeKey is not reassigned here.
                decoded[index] = value xor (decodeKey xor 0x9c04dede05516d4L)

                try {
                    // The second loop reuses this cache key, so the method found here serves both
                    // loops.
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val target = ReflectionCache.loadClass(
                            1856 - elapsedCpuTime.compareTo(0L),
                            36 - threadTime.compareTo(-1L),
                            (27146 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                        ) as Class<*>
                        method = target.getMethod(decodeName(0, 1, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val outChars = CharArray(length)
            state.index = 0
            while (state.index < strChars.size) {
                // toInt().toChar() keeps only the low 16 bits of each decoded Long.
                outChars[state.index] = decoded[state.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 1855,
                            MotionEvent.axisFromString("") + 36,
                            ((ViewConfiguration.getEdgeSlop() shr 16) + 27146).toChar()
                        ) as Class<*>
                        method = target.getMethod(decodeName(0, 1, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            return String(outChars)
        }

        // Builds a reflective method name from the encoded byte table.
        private fun decodeName(item1: Byte, item2: Int, item3: Byte): String {
            val data = encodedData
            var readIndex = item3 * 3 + 4
            val size = 1 - item1 * 2
            var value = 105 - item2 * 3
            val out = ByteArray(size)
            // With no table, the start value grows by size and the read index moves on. Any byte
            // after the first still needs the table.
            if (data == null) {
                value += size
                readIndex++
            }
            var writeIndex = 0
            while (true) {
                val next = writeIndex + 1
                out[writeIndex] = value.toByte()
                if (next == size) {
                    // Masking with 0xff maps each byte to a char from 0 to 255 rather than
                    // sign-extending it.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                value += data!![readIndex]
                readIndex++
                writeIndex = next
            }
        }
    }

    /**
     * An inner class, so getPageTitle can read the fragment's argument fields. Only the current
     * page is resumed.
     */
    inner class LegalPagerAdapter(fm: FragmentManager, private val items: List<String>) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return createFragment(position)
        }

        override fun getCount(): Int {
            return items.size
        }

        fun createFragment(position: Int): LegalFragment2 {
            // Each page is a LegalFragment2 built from one document string.
            return LegalFragment2.createFragment(items[position])
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // filterIndexed keeps the title ids whose argument is non-null, in the same order as
            // listOfNotNull. If terms is missing, positions 0 and 1 get the privacy and
            // disclosures titles. With no context the title is null.
            return this@LegalFragment.context?.getString(TAB_TITLE_RES_IDS.filterIndexed { i, _ -> listOf(privacyArg, termsArg, disclosuresArg)[i] != null }[position])
        }
    }

    // Decodes an obfuscated string in two-character blocks using reflectively loaded round functions.
    private fun decodeName(str: String, length: Int): String {
        // Empty input returns at once, before any block or helper work, and the length argument is
        // ignored.
        if (str == "") return ""
        val strChars = str.toCharArray()
        val position = Position2()
        val outChars = CharArray(strChars.size)
        position.index = 0
        // Input is processed as two-character blocks, so its length must be even. An odd length
        // makes index + 1 read past the end and throw.
        val block = CharArray(2)

        while (position.index < strChars.size) {
            block[0] = strChars[position.index]
            block[1] = strChars[position.index + 1]

            // acc starts at 58224 and drops by 40503 each round: 17721 after one round, -22782
            // after two, and -589824 after all 16, well within Int range.
            var acc = 58224
            for (i in 0 until 16) {
                val right = block[1]
                val left = block[0]
                // The key is widened to Long, xored with the constant, then cut to Int and then to
                // Char, so only its low 16 bits enter the mix.
                val mixA = (left.code + acc) xor ((left.code shl 4) + (xorKeyB.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shiftA = left.code ushr 5

                // The new right half must be computed first, because mixB below is built from it.
                // Swapping the two half-steps would change every output.
                val newRight = try {
                    var method = ReflectionCache.methodCache[-1116243548]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            103 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1116243548] = method
                    }
                    (method as Method).invoke(null, right.code, mixA, shiftA, xorKeyC.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[1] = newRight

                val currentA = block[0]
                val mixB = (newRight.code + acc) xor ((newRight.code shl 4) + (xorKeyA.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shiftB = newRight.code ushr 5

                val newLeft = try {
                    // This shares the cache key with the first half-step. Once the first half has
                    // stored the method, this lookup branch is skipped.
                    var method = ReflectionCache.methodCache[-1116243548]
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val classId = 102 - packedPosition.compareTo(0L)
                        val classSize = ExpandableListView.getPackedPositionChild(0L) + 36
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(
                            classId,
                            classSize,
                            pointLength.compareTo(0.0f).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1116243548] = method
                    }
                    (method as Method).invoke(null, currentA.code, mixB, shiftB, xorKeyD.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newLeft

                // acc changes only after both halves, so both half-steps of a round see the same
                // value.
                acc -= 40503
            }
            // The mixed pair is written back at the same positions it was read from.
            outChars[position.index] = block[0]
            outChars[position.index + 1] = block[1]

            try {
                // position is advanced only through this helper. Without it the outer loop would
                // process the same block forever.
                var method = ReflectionCache.methodCache[-937935772]
                if (method == null) {
                    val target = ReflectionCache.loadClass(
                        1143 - View.combineMeasuredStates(0, 0),
                        35 - KeyEvent.keyCodeFromString(""),
                        (TextUtils.indexOf("", "", 0) + 24942).toChar()
                    ) as Class<*>
                    method = target.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-937935772] = method
                }
                (method as Method).invoke(null, position, position)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Only the first length characters are returned. A length greater than the input's size
        // makes the String constructor throw.
        return String(outChars, 0, length)
    }

    // Builds a reflective method name from the encoded byte table.
    private fun decodeName(item1: Byte, item2: Short, item3: Byte): String {
        // Builds 1 - 3*item1 bytes. Each byte after the first subtracts the next table entry.
        // readIndex is incremented before each read, so the first entry read is at 4 - 4*item2.
        val length = item1 * 3
        val data = encodedData2
        var readIndex = 3 - item2 * 4
        var value = item3 * 4 + 114
        val out = ByteArray(1 - length)
        val lastIndex = 0 - length
        var writeIndex = -1
        // Without a table, the start value becomes readIndex plus 3*item1. Any byte after the
        // first still requires the table.
        if (data == null) {
            value = readIndex + -lastIndex
        }
        while (true) {
            writeIndex++
            out[writeIndex] = value.toByte()
            readIndex++
            if (writeIndex == lastIndex) {
                return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
            }
            value += -data!![readIndex]
        }
    }
}
