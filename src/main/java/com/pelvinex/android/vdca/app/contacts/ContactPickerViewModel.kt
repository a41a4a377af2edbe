/*
 * Holds the contact picker screen's state as LiveData fields that the screen observes. A cursor
 * given to swapCursor is turned into a contact list by repository.queryCardItems and delivered to
 * updateContactList. That method fills each item's avatar fields, ends the initial-load state and
 * publishes the list to one of two LiveData, chosen by isLocalMode. Search text from setSearchTerm
 * is debounced into searchInitials, and it is also kept so that setLocalMode can republish it.
 * Picking a contact logs a tap and emits LOADING_START, and the overridden lookup callback emits
 * LOADING_STOP before the parent class handles the result.
 */
package com.pelvinex.android.vdca.app.contacts

import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.card3.CardRepository
import com.pelvinex.android.vdca.app.content.ContactState
import com.pelvinex.android.vdca.app.content.ContentItem
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.livedata.LiveDataTransforms
import com.pelvinex.android.vdca.app.livedata.QueuedLiveData
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.transfer.AliasKind
import com.pelvinex.android.vdca.app.transfer.CardTransactionDetails
import com.pelvinex.android.vdca.app.transfer.ContactSource
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import java.lang.reflect.Method
import java.util.Locale
import javax.inject.Inject

/**
 * Builds on PayFriendViewModel, using its repository for contact queries and its submitAlias and
 * handleLookupResult for the lookup that follows a pick.
 */
class ContactPickerViewModel @Inject constructor(cardRepository: CardRepository, resourceHelper: ResourceHelper) : PayFriendViewModel(cardRepository, resourceHelper) {

    /**
     * Every source added by swapCursor is attached here, and any of them that emits ends up in
     * updateContactList.
     */
    private val contactsMediator = MediatorLiveData<List<ContentItem>>()
    /**
     * Receives the contact list only while isLocalMode is true; otherwise the list goes to
     * contactsMediator.
     */
    val contactsLiveData = MutableLiveData<List<ContentItem>>()

    val contacts: MediatorLiveData<List<ContentItem>>
        get() = contactsMediator
    /**
     * Start and stop are separate LiveData, so an observer of one never sees the other's value;
     * both are set only through setInitialLoading.
     */
    val initialLoadStart = MutableLiveData<ContactState>()
    val initialLoadStop = MutableLiveData<ContactState>()
    val contactsStatus = MutableLiveData<ContactState>()
    val dataChanged = MutableLiveData<ContactState>()
    val searchInitials = MediatorLiveData<String>()
    private val searchTerm = MutableLiveData<String>()
    private val noContactsFlag = MutableLiveData<Boolean>()

    /**
     * Null until setSearchTerm is first called; setLocalMode(true) copies it into selectedTerm.
     */
    private var lastSearchTerm: String? = null
    private var cursor: Cursor? = null
    /**
     * Read by updateContactList to pick the target LiveData, so it must be set before the list
     * arrives.
     */
    private var isLocalMode = false
    val selectedTerm = MutableLiveData<String>()
    /**
     * Carries LOADING_START from onContactSelected and LOADING_STOP from handleLookupResult.
     */
    val loadingEvents = QueuedLiveData<ContactState>()

    init {
        // Raw search text passes through LiveDataTransforms.debounce with 800 and then
        // distinctUntilChanged before searchInitials copies it.
        val debouncedTerms: LiveData<String> = LiveDataTransforms.distinctUntilChanged(LiveDataTransforms.debounce(searchTerm, 800L))
        searchInitials.addSource(debouncedTerms) { searchInitials.value = it }
    }

    fun refresh() {
        setLocalMode(false)
    }

    fun swapCursor(cursor: Cursor?) {
        // A different cursor, or a null field, attaches a new query source. Sources added earlier
        // stay attached, and passing the same non-null cursor again adds nothing.
        if (this.cursor == null || this.cursor != cursor) {
            this.cursor = cursor
            contactsMediator.addSource(repository.queryCardItems(cursor), ::updateContactList)
        }
    }

    private fun updateContactList(contactList: List<ContentItem>?) {
        // For a null or empty list, loading is stopped and NO_CONTACTS is set, but neither contact
        // LiveData is updated, so observers keep the previous list.
        if (contactList == null || contactList.isEmpty()) {
            setInitialLoading(false)
            contactsStatus.value = ContactState.NO_CONTACTS
            return
        }

        // Contacts with a photo show it, the others show their initials
        contactList.forEach { contactItem ->
            val photoUri = contactItem.mimeType
            // A non-null mimeType is parsed as the item's uri, with size 4 and an empty path.
            // Otherwise uri is cleared, size is 0, count is 4 and path holds the initials. count
            // is left unchanged in the photo branch.
            if (photoUri != null) {
                contactItem.uri = Uri.parse(photoUri)
                contactItem.size = 4
                contactItem.path = ""
            } else {
                contactItem.uri = null
                contactItem.size = 0
                contactItem.count = 4
                contactItem.path = getInitials(contactItem.label)
            }
        }

        // The load state is stopped before the list is published, and status and change notice are
        // set after it.
        setInitialLoading(false)
        if (isLocalMode) contactsLiveData.value = contactList else contactsMediator.value = contactList
        contactsStatus.value = ContactState.CONTACTS_AVAILABLE
        dataChanged.value = ContactState.NOTIFY_DATA_SET_CHANGED
    }

    fun getInitials(name: String?): String? {
        if (name == null || name.matches(obfuscateText(-16777209 - Color.rgb(0, 0, 0), "", (27 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte()).intern().toRegex())) {
            return ""
        }

        // Trimming drops every leading and trailing char at or below a space, which covers control
        // chars as well as blanks.
        val trimmed = name.trim { it <= ' ' }
        val elapsedNanos = SystemClock.elapsedRealtimeNanos()
        val strings: List<String> = trimmed.split(obfuscateText(if (elapsedNanos < 0L) -1 else if (elapsedNanos == 0L) 0 else 1, "", (KeyEvent.normalizeMetaState(0) + 4).toByte()).intern().toRegex())
        val list = if (strings.isNotEmpty()) {
            val listIterator = strings.listIterator(strings.size)
            var result: List<String>? = null

            // Walks back from the end to the last non-empty part and keeps everything up to it,
            // which drops trailing empty parts. If every part is empty, result stays null and the
            // list becomes empty.
            while (listIterator.hasPrevious()) {
                if ((listIterator.previous() as String).isNotEmpty()) {
                    result = strings.take(listIterator.nextIndex() + 1)
                    break
                }
            }

            result
        } else {
            null
        } ?: emptyList<String>()

        val array = list.toTypedArray()
        if (array[0] == null) {
            return null
        }
        // An empty first part gives an empty string, so the first-char lookup below runs only on a
        // non-empty part.
        return if (array[0].equals("", ignoreCase = true)) {
            ""
        } else {
            // Takes the first char of the first part, and also of the second part when there is
            // one and it is not empty. The pair is uppercased in the default locale. For example,
            // parts ada and lovelace give AL, and ada alone gives A.
            val chars = StringBuilder().append(array[0][0])
            if (array.size > 1 && !"".equals(array[1], ignoreCase = true)) {
                chars.append(array[1][0])
            }
            chars.toString().uppercase(Locale.getDefault())
        }
    }

    private fun setInitialLoading(start: Boolean) {
        if (start) {
            initialLoadStart.value = ContactState.ADD_INITIAL_CONTACT_LOAD
        } else {
            initialLoadStop.value = ContactState.REMOVE_INITIAL_CONTACT_LOAD
        }
    }

    /**
     * Logs a CONTACT tap on the CONTACT_LIST screen in the P2P_SEND_MONEY flow, then emits
     * LOADING_START before submitAlias starts the lookup. LOADING_STOP is emitted from
     * handleLookupResult.
     */
    fun onContactSelected(selectedValue: String, selectedUri: Uri?, isOwnCard: Boolean, contactAvatar: Drawable?) {
        val analyticsEvent = AnalyticsEvent2.Builder().setButtonLabel(ActionType.CONTACT)
                .setScreenName(ScreenName.CONTACT_LIST)
                .setFlowName(FlowName.P2P_SEND_MONEY)
                .build()
        SessionHolder.register(ButtonTapEvent(analyticsEvent))
        loadingEvents.value = ContactState.LOADING_START
        submitAlias(selectedValue, selectedUri, isOwnCard, contactAvatar)
    }

    /**
     * LOADING_STOP is emitted before the parent handles the result, whatever that result is,
     * including null.
     */
    override fun handleLookupResult(resource: Resource<CardTransactionDetails>?, aliasType: AliasKind, contactSource: ContactSource, contactAvatar: Drawable?) {
        loadingEvents.value = ContactState.LOADING_STOP
        super.handleLookupResult(resource, aliasType, contactSource, contactAvatar)
    }

    /**
     * The term is stored for setLocalMode and pushed to searchTerm, whose debounced value reaches
     * searchInitials.
     */
    fun setSearchTerm(expr: String) {
        lastSearchTerm = expr

        searchTerm.value = lastSearchTerm
    }

    /**
     * Every call starts the initial-load state. Local mode republishes the last search term, and
     * non-local mode sets noContactsFlag to true. refresh is the non-local case.
     */
    fun setLocalMode(localMode: Boolean) {
        isLocalMode = localMode
        setInitialLoading(true)

        if (localMode) {
            selectedTerm.value = lastSearchTerm
        } else {
            noContactsFlag.value = true
        }
    }

    /**
     * A null list counts as 0.
     */
    fun countContacts(list: List<ContentItem>?): Int {
        return list?.size ?: 0
    }

    fun getNoContactsFlag(): MutableLiveData<Boolean> {
        return noContactsFlag
    }

    companion object {
        // Calls the member that the selector (first + second) names on args[0]
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            // args[0] must be the view model. The sum of first and second picks the call: 0
            // returns noContactsFlag, 1 sets the search term, 2 counts args[1], and any other sum
            // passes args[1] to setLocalMode. salt is not used. For example, first 1 and second 1
            // give countContacts.
            val viewModel = args[0] as ContactPickerViewModel
            return when (first + second) {
                0 -> viewModel.getNoContactsFlag()
                1 -> viewModel.setSearchTerm(args[1] as String)
                2 -> viewModel.countContacts(args[1] as List<ContentItem>?)
                else -> viewModel.setLocalMode(args[1] as Boolean)
            }
        }

        // Substitution table, its key and the bytes used to build reflective method names
        private val cipherTable: CharArray? = charArrayOf()
        private val cipherKey: Char = '\uf4ed'
        private val nameBytes: ByteArray? = byteArrayOf()

        // Decodes a string: character pairs are mapped through the substitution table, then every character is xor-ed
        private fun obfuscateText(length: Int, encoded: String?, shift: Byte): String {
            // length sets the output size and indexes into the encoded chars, so encoded must hold
            // at least length chars. shift is subtracted from chars that are not looked up in the
            // table.
            val source = encoded?.toCharArray()
            val state = DecodeState3()
            var table = cipherTable
            // Each table entry is passed through the reflected method cached under -1245877677,
            // and the results replace the table. The method is found once, stored in
            // ReflectionCache.methods, and reused afterwards.
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    decodedTable[index] = try {
                        var method = ReflectionCache.methods[-1245877677]
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectionCache.loadClass(936 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                    35 - (Process.getThreadPriority(0) + 20 shr 6),
                                    TextUtils.indexOf("", "", 0, 0).toChar()) as Class<*>
                            method = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1245877677] = method
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Reflective calls wrap thrown exceptions, so the underlying cause is
                        // rethrown when there is one.
                        throw e.cause ?: e
                    }
                }
                table = decodedTable
            }
            // The key char goes through the same cached method as the table entries. Its code is
            // used as the row width, so a cell's index is row * key + column.
            val keyChar = try {
                var method = ReflectionCache.methods[-1245877677]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0, 0) + 936,
                            35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            ExpandableListView.getPackedPositionGroup(0L).toChar()) as Class<*>
                    method = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methods[-1245877677] = method
                }
                (method as Method).invoke(null, cipherKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val key = keyChar.code
            val result = CharArray(length)
            val pairLength: Int
            // For an odd length the last char is handled on its own. For example, with length 5
            // the pairs cover indexes 0 to 3, and result[4] is source[4] minus shift.
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (source!![pairLength].code - shift).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                state.position = 0
                while (state.position < pairLength) {
                    state.firstChar = source!![state.position]
                    state.secondChar = source[state.position + 1]
                    // When both chars in a pair are equal, each has shift subtracted and the table
                    // is not used.
                    if (state.firstChar == state.secondChar) {
                        result[state.position] = (state.firstChar.code - shift).toChar()
                        result[state.position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        val tableIndex = try {
                            var method = ReflectionCache.methods[811414467]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize() shr 8) + 449,
                                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 42,
                                        (21036 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()) as Class<*>
                                method = owner.getMethod(decodeMethodName(0, 0, 3), Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionCache.methods[811414467] = method
                            }
                            (method as Method).invoke(null, state, state, key, state, state, key, state, state, key, state,
                                    state, key, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the returned index equals secondColumn, the first output comes from
                        // a second reflected method cached under -2055731456, and the second comes
                        // from the second row and column.
                        if (tableIndex == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methods[-2055731456]
                                if (method == null) {
                                    val sizeBase = View.resolveSizeAndState(0, 0, 0) + 1535
                                    val typeBase = ExpandableListView.getPackedPositionType(0L) + 35
                                    val uptime = SystemClock.uptimeMillis()
                                    val owner = ReflectionCache.loadClass(sizeBase, typeBase,
                                            (1 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()) as Class<*>
                                    method = owner.getMethod(decodeMethodName(0, 0, nameBytes!!.size.toByte().toInt()),
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methods[-2055731456] = method
                                }
                                (method as Method).invoke(null, state, state, key, key, state, state, key, key, state, key,
                                        state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * key + state.secondColumn
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Chars in the same row both move one column left, wrapping around.
                            // With key 8, column 0 becomes 7 and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + key - 1) % key
                            state.secondColumn = (state.secondColumn + key - 1) % key
                            val firstIndex = state.firstRow * key + state.firstColumn
                            val secondIndex = state.secondRow * key + state.secondColumn
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table[secondIndex]
                        } else {
                            // In the remaining case the two chars keep their rows but swap
                            // columns.
                            val firstIndex = state.firstRow * key + state.secondColumn
                            val secondIndex = state.secondRow * key + state.firstColumn
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table[secondIndex]
                        }
                    }
                    // Moves on to the next pair. Every pair handled here is a full pair, because
                    // pairLength is even.
                    state.position += 2
                }
            }
            // Every output char, including the odd trailing one, is xor-ed with 0x359a before the
            // string is built.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            return String(result)
        }

        // Builds the name of a reflectively called method from the name bytes
        private fun decodeMethodName(base: Byte, count: Byte, offset: Int): String {
            val bytes = nameBytes
            // The first output byte is offset * 2 + 103. Each later byte adds the next entry of
            // nameBytes, starting at index base * 4 + 4, and the output holds count * 3 + 1 bytes.
            var value = offset * 2 + 103
            val last = count * 3
            var index = base * 4 + 4
            val out = ByteArray(last + 1)
            var position = -1
            // When nameBytes is null, the start value and the read index are both moved.
            if (bytes == null) {
                value = last + value
                index++
            }
            while (true) {
                position++
                out[position] = value.toByte()
                // With count 0 the loop returns after writing the first byte and reads nothing
                // from nameBytes. Each byte is widened without sign, so values above 127 become
                // chars 128 to 255.
                if (position == last) {
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                value += bytes!![index]
                index++
            }
        }
    }
}
