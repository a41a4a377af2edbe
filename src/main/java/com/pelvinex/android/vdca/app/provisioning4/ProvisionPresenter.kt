/*
 * Runs a push-provisioning request for one card into Google Pay or Samsung Pay. processRequest
 * looks up a ProvisionCallback by name, rejects unsupported wallets, fetches the wallet's token
 * info and then asks the callback for token details, handing it the private ListCallback. Each
 * early exit logs an analytics event and runs its UI task on the main dispatcher. Results come
 * back through coroutines launched against the saved view, and onTokensLoaded stores the first
 * token under the saved provision type. Strings and helper method names are rebuilt at run time
 * from a character table and reflectively resolved helpers cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.binding.PushCardBinding
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.pushlisteners.TokenListener
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning.CoroutineLauncher
import com.pelvinex.android.vdca.app.provisioning.Listener
import com.pelvinex.android.vdca.app.provisioning.RequestBinding
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayManager
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.store2.StoreFacade
import com.pelvinex.android.vdca.app.listener.ListCallback
import com.pelvinex.android.vdca.app.listener.ProvisionCallback
import com.pelvinex.android.vdca.app.plug.ItemList
import com.pelvinex.android.vdca.app.plug.PlugError
import com.pelvinex.android.vdca.app.plug.TokenDetails
import com.pelvinex.android.vdca.app.plug.TokenDetailsRequest
import com.pelvinex.android.vdca.app.plug.TokenMetaData2
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.reflect.Method

/**
 * One instance keeps the view and wallet type from its latest processRequest call, and the
 * callbacks and the companion dispatch read them back.
 */
class ProvisionPresenter : RequestBinding<TokenListener, PushCardBinding> {

    /**
     * Set only after the wallet check in processRequest passes; the callback casts it to Listener,
     * so it must be set before onActionSelected can call back.
     */
    internal lateinit var view: TokenListener
    /**
     * Also lateinit: onTokensLoaded and dispatch test isInitialized rather than reading it
     * blindly, since a request rejected early never sets it.
     */
    internal lateinit var provisionType: ProvisionType

    /**
     * Passed to the ProvisionCallback at the end of processRequest; both methods hand their result
     * to a coroutine launched against view.
     */
    private val callback = object : ListCallback {

        override fun onListLoaded(items: ItemList) {
            // StatusReportCoroutine gets this presenter and the loaded items, so it can reach
            // onTokensLoaded and the saved provision type.
            CoroutineLauncher.launch(view as Listener) { StatusReportCoroutine(this@ProvisionPresenter, items).invokeSuspendOn(this) }
        }

        override fun onCardSelected(error: PlugError) {
            // A PlugError takes the failure path instead of the list path.
            CoroutineLauncher.launch(view as Listener) { FailureReportingTask(error, this@ProvisionPresenter).runSuspend() }
        }
    }

    /**
     * Each rejection branch logs an analytics event (except the missing-callback one), shows its
     * UI task on Dispatchers.Main and returns; only a request that passes every check reaches
     * onActionSelected.
     */
    suspend fun processRequest(binding: PushCardBinding) {
        HttpLogger.log("" + binding)
        // If decoding yields an empty string, the name falls back to the app's string resource.
        val methodName = decryptString(30, "", 104.toByte()).ifEmpty { AppBootstrap.getAppContext().getString(R.string.tlcm_provisioning_name) }

        // A plain `as` cast to a nullable type: null passes through, but a stored object of
        // another type throws ClassCastException here.
        val method = StoreFacade.fetch(methodName) as ProvisionCallback?

        if (method == null) {
            withContext(Dispatchers.Main) { FeatureNotSupportedCoroutine(binding).invokeSuspendOn(this) }
            return
        }

        // Only Google Pay and Samsung Pay pass; every other wallet code stops here, before view or
        // provisionType is touched.
        if (!isSupportedWallet(binding.provisioning.walletCode)) {
            val status11 = decryptString(18, "", 63.toByte())
            AnalyticsLogger.logBasicEvent(status11, ErrorCode.TLCMUnsupportedWallet.code, ErrorCode.TLCMUnsupportedWallet.description, PushProvisionHelper.getProvisionName(binding.provisioning.walletCode))
            withContext(Dispatchers.Main) { UnsupportedWalletTask(binding).runSuspend() }
            return
        }

        // Saved before fetchCardInfo so the token list that arrives later can be stored under the
        // same wallet type.
        provisionType = binding.provisioning.walletCode
        view = binding.card

        // Suspends while the wallet SDK is queried; null means no card information or no usable
        // token data.
        val cardInfo = fetchCardInfo(binding.provisioning.walletCode)

        // The same decoded event name is used for this failure, the network failure and the
        // success event below.
        if (cardInfo == null) {
            AnalyticsLogger.logBasicEvent(decryptString(22, "", 2.toByte()), ErrorCode.TLCMDetailsNotFoundInPaySdk.code, ErrorCode.TLCMDetailsNotFoundInPaySdk.description,
                PushProvisionHelper.getProvisionName(binding.provisioning.walletCode))
            withContext(Dispatchers.Main) { DetailsNotFoundCoroutine(binding).invokeSuspendOn(this) }
            return
        }
        // A Samsung result with status -21 is reported as a network failure even though
        // fetchCardInfo returned an object.
        if (binding.provisioning.walletCode == ProvisionType.SamsungPayPushProvision && cardInfo.status == -21) {
            AnalyticsLogger.logBasicEvent(decryptString(22, "", 2.toByte()), ErrorCode.NetworkFailure.code,
                ErrorCode.NetworkFailure.description, PushProvisionHelper.getProvisionName(binding.provisioning.walletCode))
            withContext(Dispatchers.Main) { NetworkFailureTask(binding).runSuspend() }
            return
        }

        // Success is logged before the callback is invoked, so it records reaching the request,
        // not its outcome.
        AnalyticsLogger.logStatusEvent(decryptString(22, "", 2.toByte()), PushProvisionHelper.getProvisionName(binding.provisioning.walletCode))
        val provisionMode = ProvisioningStore.provisionMode
        val tokenMetaData = TokenMetaData2(cardInfo.clientWalletAccountId, cardInfo.tokenLast4)
        // The card info supplies the wallet account id and last four digits; the mode comes from
        // shared ProvisioningStore state.
        method.onActionSelected(TokenDetailsRequest(provisionMode, tokenMetaData), callback)
    }

    /**
     * Only the first item is used; any further items are ignored.
     */
    fun onTokensLoaded(listener: TokenListener, items: ItemList) {
        // An empty list is reported as TLCMTokenNotFound, whether or not a request set
        // provisionType.
        if (items.isEmpty()) {
            listener.onTokenFailure(ErrorMapper.mapApiFailure(ErrorCode.TLCMTokenNotFound))
            return
        }

        // Without a completed wallet check there is no key to store the token under, so the
        // request is reported as invalid.
        if (::provisionType.isInitialized) {
            // Throws ClassCastException if the first item is not a TokenDetails.
            val tokenData = items[0] as TokenDetails
            ProvisioningStore.putWalletData(provisionType, tokenData)
            listener.onToken(VPTokenDetailsResponse(tokenData.getTokenStatus()))
        } else {
            listener.onTokenFailure(ErrorMapper.mapApiFailure(ErrorCode.TLCMInvalidRequest))
        }
    }

    /**
     * Equivalent to type being one of the two push-provision types; any other ProvisionType gives
     * false.
     */
    private fun isSupportedWallet(type: ProvisionType): Boolean {
        return if (type == ProvisionType.GooglePayPushProvision) true else type == ProvisionType.SamsungPayPushProvision
    }

    companion object {

        // Reads the presenter's provision type (args[0] is the presenter); null while it is unset.
        @JvmStatic
        fun dispatch(args: Array<Any?>, keyA: Int, keyB: Int, seed: Int): Any? {
            // keyA, keyB and seed are not read; the first argument must be a ProvisionPresenter or
            // the cast throws.
            val presenter = args[0] as ProvisionPresenter
            return if (presenter::provisionType.isInitialized) presenter.provisionType else null
        }

        /**
         * Source bytes for decodeBytes; its loop reads them past the offset.
         */
        private var keyBytes: ByteArray? = null

        /**
         * Set once by the init block and not read elsewhere in this class.
         */
        private var keyOffset: Int = 0

        /**
         * Read by decryptString as the lookup table; each entry is mapped through reflectChar on
         * every call.
         */
        private var charTable: CharArray = CharArray(0)

        /**
         * Also mapped through reflectChar; its code is used as the table's row width.
         */
        private var charKey: Char = '\uf4e8'

        /**
         * Runs once when the companion is first loaded, before any decodeBytes call.
         */
        init {
            keyBytes = ByteArray(0)
            keyOffset = 202
        }

        // Rebuilds a reflectively looked-up method name from keyBytes.
        private fun decodeBytes(seed: Short, offset: Byte, count: Short): String {
            // The output length is 1 - 3 * count, so count 0 gives a one-byte result.
            val scaled = count * 3
            var position = offset + 4
            val source = keyBytes
            var value = seed * 2 + 103
            // Bytes are turned into a String with ISO-8859-1, one char per byte.
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            // With no source bytes the start value is negated and offset by position instead.
            if (source == null) {
                value = -value + position
            }
            // Writes one byte per pass and stops right after writing index last; with count 0 it
            // returns after the first write and never reads source.
            while (true) {
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value minus the next source byte.
                position++
                value = -source!![position] + value
                index = next
            }
        }
    }

    /**
     * Returns a WalletTokenInfo for the chosen wallet, or null when card information, device id or
     * card details are missing.
     */
    suspend fun fetchCardInfo(type: ProvisionType) =
        when (type) {
            // Google path: token info is built from the device id only; no status is passed.
            ProvisionType.GooglePayPushProvision ->
                ProvisioningStore.cardInformation?.let {
                    val tokenProvisioner = TokenProvisioner(SdkFacade.handler.context, it, ProvisioningStore.getSession())
                    // A null device id makes the whole branch null.
                    tokenProvisioner.awaitDeviceId()?.let { deviceId -> PushProvisioningModels.WalletTokenInfo(deviceId) }
                }
            // Samsung path: builds a provisioner from the shared session and asks it for card
            // details.
            ProvisionType.SamsungPayPushProvision -> {
                ProvisioningStore.cardInformation?.let { cardInformation ->
                    val context = SdkFacade.handler.context
                    val provisioningModel = ProvisioningStore.getSession().provisioningModel
                    val samsungPayProvisioner = SamsungPayProvisioner(
                        context,
                        cardInformation,
                        provisioningModel,
                        SamsungPayManager(ProvisioningStore.getSession())
                    )
                    // With a DPan, the DPan goes into tokenLast4 together with the status; without
                    // one, only status -21 still yields a result.
                    samsungPayProvisioner.getCardDetails()?.let { tokenMetadata ->
                        if (tokenMetadata.getCardDPan() != null) {
                            PushProvisioningModels.WalletTokenInfo(tokenLast4 = tokenMetadata.getCardDPan(), status = tokenMetadata.getStatus())
                        } else tokenMetadata.getStatus()?.let { status ->
                            if (status == -21)
                                // tokenLast4 is null here, so processRequest's status check is
                                // what stops this case from reaching the callback.
                                PushProvisioningModels.WalletTokenInfo(tokenLast4 = null, status = tokenMetadata.getStatus())
                            else null
                        }
                    }
                }
            }
            else -> null
        }

    // Decodes an obfuscated string literal with the pair-substitution table.
    private fun decryptString(length: Int, encoded: String?, shift: Byte): String {
        // Returns at once for an empty input, before any table mapping.
        if (encoded == "") return ""
        val input = encoded?.toCharArray()
        // Holds the current position, the pair's characters and their rows and columns between the
        // helper calls.
        val state = CipherState()
        var table = charTable
        // The table is remapped entry by entry on every call, not cached.
        val mapped = CharArray(table.size) { i -> reflectChar(table[i].code) }
        table = mapped
        // The mapped key's code is the table width; indices below are row * width + column.
        val charValue = reflectChar(charKey.code)
        val out = CharArray(length)
        var pairedLength = length
        // An odd length leaves one trailing character that is only shifted back, not paired.
        if (length % 2 != 0) {
            pairedLength = length - 1
            out[pairedLength] = input!![pairedLength] - shift.toInt()
        }
        // Pairs are processed two characters at a time from position 0.
        if (pairedLength > 1) {
            state.position = 0
            while (state.position < pairedLength) {
                state.first = input!![state.position]
                state.second = input[state.position + 1]
                when {
                    // A pair of identical characters is not looked up; both are just shifted back
                    // by shift.
                    state.first == state.second -> {
                        out[state.position] = state.first - shift.toInt()
                        out[state.position + 1] = state.second - shift.toInt()
                    }
                    else -> {
                        // The branches below read the rows and columns held in state after this
                        // call.
                        val column = reflectInt(state, charValue)
                        when {
                            // Same column: the first index comes from reflectPairIndex, the second
                            // from the second character's stored row and column.
                            column == state.secondColumn -> {
                                val firstIndex = reflectPairIndex(state, charValue)
                                val secondIndex = state.secondRow * charValue.code + state.secondColumn
                                out[state.position] = table[firstIndex]
                                out[state.position + 1] = table[secondIndex]
                            }
                            else -> when {
                                // Same row: each column moves one left with wrap, e.g. width 5 and
                                // column 0 give (0 + 5 - 1) % 5 = 4.
                                state.firstRow == state.secondRow -> {
                                    state.firstColumn = (state.firstColumn + charValue.code - 1) % charValue.code
                                    state.secondColumn = (state.secondColumn + charValue.code - 1) % charValue.code
                                    val firstIndex = state.firstRow * charValue.code + state.firstColumn
                                    val secondIndex = state.secondRow * charValue.code + state.secondColumn
                                    out[state.position] = table[firstIndex]
                                    out[state.position + 1] = table[secondIndex]
                                }
                                else -> {
                                    // Different row and column: each character takes the other's
                                    // column in its own row.
                                    val firstIndex = state.firstRow * charValue.code + state.secondColumn
                                    val secondIndex = state.secondRow * charValue.code + state.firstColumn
                                    out[state.position] = table[firstIndex]
                                    out[state.position + 1] = table[secondIndex]
                                }
                            }
                        }
                    }
                }
                state.position += 2
            }
        }
        // Every output char, including the shifted and unpaired ones, is XORed with the same fixed
        // mask.
        for (index in 0 until length) {
            out[index] = (out[index].code xor 0x359a).toChar()
        }
        return String(out)
    }

    // Maps a table character through the reflectively resolved helper.
    private fun reflectChar(code: Int): Char {
        try {
            // The Method is looked up once per cache key and reused on later calls; it is invoked
            // as static with a null receiver.
            val m = ReflectionCache.methodCache.getOrPut(-1245877677) {
                (ReflectionCache.findClass(935, 35, Char(0)) as Class<*>).getMethod(decodeBytes(0, -1, 0), Int::class.java)
            } as Method
            return m.invoke(null, code) as Char
        } catch (thrown: Throwable) {
            // Reflection wraps helper exceptions, so the cause is rethrown when present to surface
            // the helper's own error.
            throw thrown.cause ?: thrown
        }
    }

    // Locates the current pair in the table and returns the first character's column.
    private fun reflectInt(state: CipherState, charValue: Char): Int {
        try {
            val m = ReflectionCache.methodCache.getOrPut(811414467) {
                (ReflectionCache.findClass(449, 42, Char(21036)) as Class<*>).getMethod(decodeBytes(3, -1, 0),
                    Any::class.java, Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                    Any::class.java, Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                    Any::class.java)
            } as Method
            // The table width is passed four times, between pairs of state arguments, matching the
            // looked-up parameter list.
            val width = charValue.code
            // The result must be an Int or the cast throws.
            return m.invoke(null, state, state, width, state, state, width, state, state, width, state, state, width, state) as Int
        } catch (thrown: Throwable) {
            throw thrown.cause ?: thrown
        }
    }

    // Returns the table index of the first character when both characters share a column.
    private fun reflectPairIndex(state: CipherState, charValue: Char): Int {
        try {
            val m = ReflectionCache.methodCache.getOrPut(-2055731456) {
                // The name arguments depend on keyBytes' current size, which must be non-null at
                // first use.
                val sizeByte = keyBytes!!.size.toByte()
                val shifted = (sizeByte - 5).toByte()
                (ReflectionCache.findClass(1535, 35, Char(0)) as Class<*>).getMethod(
                    decodeBytes(sizeByte.toShort(), shifted, (shifted + 1).toByte().toShort()),
                    Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java, Any::class.java,
                    Int::class.java, Int::class.java, Any::class.java, Int::class.java, Any::class.java)
            } as Method
            val width = charValue.code
            // Same width and state argument order as the parameter types listed in getMethod.
            return m.invoke(null, state, state, width, width, state, state, width, width, state, width, state) as Int
        } catch (thrown: Throwable) {
            throw thrown.cause ?: thrown
        }
    }

}
