/*
 * Builds the list of supported wallets for a card by sending the PAN and available tokens through
 * the Android-wallets request and mapping each returned wallet by its channel. Web-style channels
 * get a single Web token whose status comes straight from the wallet status. Device channels go
 * through processProvision, which may ask the matching provisioner for a live token before
 * addWallet falls back to a CurrentDevice token. Channel names are produced at runtime by
 * decodeString, whose character table, seed and loop step come from methods resolved by reflection
 * and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.androidwallet.GetAndroidWalletsRequest
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.wallet3.SupportedWalletLoader
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Holds no instance state; the only shared state it touches is ProvisioningStore.billingAddress,
 * written in the googlePay branch.
 */
class WalletFetcher : SupportedWalletLoader {

    /**
     * Returns the wallets built so far together with an error: null after a successful or
     * unrecognised response, or the response error on ErrorResult. Wallets are only added inside
     * the success branch, so the error pair carries an empty list. The provisioners are optional;
     * when one is null its fetch lambda yields null and addWallet builds a fallback token.
     */
    override suspend fun loadSupportedWallets(
        pan: String,
        availableTokens: List<PushProvisioningModels.AvailableToken>,
        googlePay: TokenProvisioner?,
        samsungPay: SamsungPayProvisioner?,
        pushCardInfo: PushProvisioningModels.CardInformation?
    ): Pair<List<VPSupportedWallet>, HttpResult?> {
        val requestEntity = PushProvisioningModels.WalletsRequest(pan, availableTokens)
        val supportedWallets = mutableListOf<VPSupportedWallet>()

        // The factory result is cast to GetAndroidWalletsRequest without a check, so a different
        // object for ANDROID_WALLETS would throw ClassCastException here.
        when (val response = (ProvisionActionFactory.create(PayloadType.ANDROID_WALLETS) as GetAndroidWalletsRequest).fetchAndroidWallets(requestEntity)) {
            is ApiResult.SuccessResult -> {
                // Wallets are mapped in response order, so the returned list keeps the server's
                // ordering, minus channels that fall to the else branch.
                response.body.wallets.forEach { wallet ->
                    when (wallet.channel) {
                        // This branch computes the provision status once and reuses it for both
                        // tokenStatus and provisionStatus, so the two fields always agree.
                        decodeString(null, "", null, Process.getElapsedCpuTime().sign + 126).intern() -> {
                            val provisionStatus = wallet.status.toProvisionStatus()

                            supportedWallets.add(
                                VPSupportedWallet(
                                    code = ProvisionType.VCEHPushProvision,
                                    name = wallet.tokenRequestor,
                                    category = wallet.category,
                                    logoImageUrlString = wallet.tokenRequestorLogo,
                                    tokens = listOf(
                                        VPToken(
                                            deviceType = VPDeviceType.Web,
                                            deviceDetails = null,
                                            tokenStatus = PushProvisionHelper.toTokenStatus(provisionStatus),
                                            provisionStatus = provisionStatus
                                        )
                                    )
                                )
                            )
                        }
                        // ifEmpty substitutes the localized channel name from resources whenever
                        // decodeString returns an empty string.
                        decodeString(null, "", null, 127 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).intern()
                            .ifEmpty { AppBootstrap.getAppContext().getString(R.string.wallet_channel_google_pay) } -> {
                            // The billing address is stored before processProvision runs, so any
                            // code that fetchToken reaches can already read it from
                            // ProvisioningStore.
                            ProvisioningStore.billingAddress = wallet.billingAddress

                            processProvision(
                                wallet = wallet,
                                provisionType = ProvisionType.GooglePayPushProvision,
                                fetchToken = { googlePay?.getProvisionToken() },
                                targetList = supportedWallets
                            )
                        }
                        // Unlike the first branch, the status is converted twice here; both calls
                        // take the same input string, so tokenStatus and provisionStatus are
                        // derived from one value.
                        decodeString(null, "", null, SystemClock.elapsedRealtime().sign + 126).intern()
                            .ifEmpty { AppBootstrap.getAppContext().getString(R.string.wallet_channel_mctc) } -> {
                            supportedWallets.add(
                                VPSupportedWallet(
                                    code = ProvisionType.MCTCPushProvision,
                                    name = wallet.tokenRequestor,
                                    category = wallet.category,
                                    logoImageUrlString = wallet.tokenRequestorLogo,
                                    tokens = listOf(
                                        VPToken(
                                            deviceType = VPDeviceType.Web,
                                            deviceDetails = null,
                                            tokenStatus = PushProvisionHelper.toTokenStatus(wallet.status.toProvisionStatus()),
                                            provisionStatus = wallet.status.toProvisionStatus()
                                        )
                                    )
                                )
                            )
                        }
                        decodeString(null, "", null, SystemClock.elapsedRealtime().sign + 126).intern()
                            .ifEmpty { AppBootstrap.getAppContext().getString(R.string.wallet_channel_samsung_pay) } -> {
                            processProvision(
                                wallet = wallet,
                                provisionType = ProvisionType.SamsungPayPushProvision,
                                fetchToken = { samsungPay?.fetchVpToken() },
                                targetList = supportedWallets
                            )
                        }
                        else -> HttpLogger.log("" + wallet.channel) //other wallets
                    }
                }
            }
            is ApiResult.ErrorResult -> return Pair(supportedWallets, response.error)
            else -> {}
        }

        // Reached after the success branch and for any result type other than ErrorResult; in both
        // cases the error slot is null.
        return Pair(supportedWallets, null)
    }

    /**
     * Asks the provisioner for a token only when the wallet status matches
     * PushProvisionHelper.equalsDecoded. Otherwise it passes null, which makes addWallet build its
     * own CurrentDevice token from the status.
     */
    private suspend fun processProvision(
        wallet: PushProvisioningModels.Wallet,
        provisionType: ProvisionType,
        fetchToken: suspend () -> VPToken?,
        targetList: MutableList<VPSupportedWallet>
    ) {
        with(wallet) {
            // fetchToken is a suspend call, so the coroutine can suspend here before the wallet is
            // appended.
            if (PushProvisionHelper.equalsDecoded(status)) {
                addWallet(
                    provisionType,
                    fetchToken(),
                    targetList
                )
            } else {
                addWallet(provisionType, null, targetList)
            }
        }
    }

    /**
     * Appends exactly one VPSupportedWallet whose token list always has one element. That element
     * is vpToken when it is non-null, which covers a fetched token. Otherwise it is a
     * CurrentDevice token with an empty VPDeviceDetail and statuses parsed from the wallet status.
     */
    private fun PushProvisioningModels.Wallet.addWallet(
        provisionType: ProvisionType,
        vpToken: VPToken?,
        targetList: MutableList<VPSupportedWallet>
    ) {
        targetList.add(
            VPSupportedWallet(
                code = provisionType,
                name = tokenRequestor,
                category = category,
                logoImageUrlString = tokenRequestorLogo,
                tokens = vpToken?.let { listOf(it) }
                    ?: PushProvisionHelper.parseProvisionStatus(status).let { provisionStatus ->
                        listOf(
                            VPToken(
                                deviceType = VPDeviceType.CurrentDevice,
                                deviceDetails = VPDeviceDetail(),
                                tokenStatus = PushProvisionHelper.toTokenStatus(provisionStatus),
                                provisionStatus = provisionStatus
                            )
                        )
                    }
            )
        )
    }

    /**
     * Uses the same equalsDecoded test as processProvision, but with the opposite effect. For
     * Web-token channels, a matching status means NotAvailable rather than a token fetch.
     */
    private fun String.toProvisionStatus(): VPProvisionStatus {
        return if (PushProvisionHelper.equalsDecoded(this)) VPProvisionStatus.NotAvailable else PushProvisionHelper.parseProvisionStatus(this)
    }

    companion object {
        // Character table and seed used to decode the obfuscated string literals
        private val keyChars = charArrayOf()
        /**
         * Passed through a reflectively resolved method before use. The resulting int is
         * subtracted from every table character during decoding.
         */
        private const val KEY_SEED = 1445548192

        // Bytes used to build the names of the reflectively resolved decoder methods
        private val nameBytes = byteArrayOf()

        /**
         * decodeString checks these flags in order: the byte path when decodeBytes is set, then
         * the char path when decodeChars is set, then the int-array path.
         */
        private val decodeBytes = true
        private val decodeChars = true

        // Rethrows the cause of a failed reflective call, or the failure itself
        private inline fun <T> unwrapReflection(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * Decodes the source from back to front. decoded[0] comes from the last source element, so
         * for a source of length 3, decoded[2] comes from element 0. Each element, shifted by
         * offset, indexes the mapped table, and seed is subtracted from the table character.
         */
        private fun decodeString(codes: IntArray?, encoded: String?, chars: String?, offset: Int): String {
            val charCodes = chars?.toCharArray()
            // An empty encoded argument returns at once, before any reflection or table work.
            if (encoded == "") return ""
            val bytes = encoded?.toByteArray(charset(""))
            val range = IndexRange()
            var table = keyChars
            val mapped = CharArray(table.size)
            // Builds a new table of the same size by passing each keyChars code through a static
            // method. The method is resolved once and then reused from the cache under a fixed
            // key.
            for (i in table.indices) {
                mapped[i] = unwrapReflection {
                    var method = ReflectionCache.cache[844744935]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1570,
                            36 - (Process.myPid() shr 22),
                            (View.resolveSizeAndState(0, 0, 0) + 2973).toChar()
                        ) as Class<*>
                        // The method name comes from decodeName using nameBytes[0]. The two
                        // lookups differ only in the seed argument: first here, and first + 1 for
                        // the seed method.
                        val first = nameBytes[0]
                        method = owner.getMethod(
                            decodeName((first - 1).toByte(), first, first.toShort()),
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[844744935] = method
                    }
                    (method as Method).invoke(null, table[i].code) as Char
                }
            }
            // From here on the transformed table replaces keyChars; keyChars itself is not
            // modified.
            table = mapped

            // Resolved and cached like the table method, but invoked on KEY_SEED to produce the
            // int subtracted from every decoded character.
            val seed = unwrapReflection {
                var method = ReflectionCache.cache[843897544]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        View.MeasureSpec.getSize(0) + 1641,
                        TextUtils.indexOf("", '0', 0, 0) + 36,
                        (Color.green(0) + 500).toChar()
                    ) as Class<*>
                    val first = nameBytes[0]
                    method = owner.getMethod(
                        decodeName((first - 1).toByte(), first, (first + 1).toByte().toShort()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[843897544] = method
                }
                (method as Method).invoke(null, KEY_SEED) as Int
            }

            if (decodeBytes) {
                // Throws NullPointerException if encoded was null and this path is taken.
                range.length = bytes!!.size
                val decoded = CharArray(range.length)
                range.position = 0
                // position is never incremented in this loop itself; it changes only through the
                // reflective call that receives range as both arguments.
                while (range.position < range.length) {
                    // Source bytes are added to offset here, while the char and int paths subtract
                    // offset.
                    decoded[range.position] = (table[bytes[range.length - 1 - range.position] + offset].code - seed).toChar()
                    unwrapReflection {
                        var method = ReflectionCache.cache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                View.getDefaultSize(0, 0) + 69,
                                34 - TextUtils.getOffsetAfter("", 0),
                                (52707 - View.MeasureSpec.getMode(0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    }
                }
                return String(decoded)
            }

            if (decodeChars) {
                // Reached only when decodeBytes is false; it requires a non-null chars argument.
                range.length = charCodes!!.size
                val decoded = CharArray(range.length)
                range.position = 0
                while (range.position < range.length) {
                    // Each char code minus offset selects the table entry, read in reverse as in
                    // the byte path.
                    decoded[range.position] = (table[charCodes[range.length - 1 - range.position].code - offset].code - seed).toChar()
                    unwrapReflection {
                        var method = ReflectionCache.cache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                69 - ExpandableListView.getPackedPositionType(0L),
                                SystemClock.uptimeMillis().sign + 33,
                                (52707 - View.resolveSizeAndState(0, 0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    }
                }
                return String(decoded)
            }

            // Last path: needs non-null codes. It advances position directly instead of through a
            // reflective call.
            range.length = codes!!.size
            val decoded = CharArray(range.length)
            range.position = 0
            while (range.position < range.length) {
                decoded[range.position] = (table[codes[range.length - 1 - range.position] - offset].code - seed).toChar()
                range.position++
            }
            return String(decoded)
        }

        /**
         * Produces half * 2 + 1 characters. The first comes from 121 - seed * 54, and each later
         * one adds the next nameBytes entry, starting at index start + 6.
         */
        private fun decodeName(start: Byte, half: Byte, seed: Short): String {
            // Only the low 8 bits of this running sum survive each toByte conversion, so overflow
            // past a byte simply wraps.
            var value = 121 - seed * 54
            var index = start + 5
            val last = half * 2
            // For half = 2: last = 4 and five bytes are written. The loop reads nameBytes[start +
            // 6] through nameBytes[start + 9] and returns on the fifth write, before any further
            // read.
            val out = ByteArray(last + 1)
            var pos = 0
            while (true) {
                index++
                out[pos] = value.toByte()
                // The check follows the write, so out[last] is filled before the return and the
                // array is never left partly empty.
                if (pos == last) {
                    // Each byte becomes one character with a zero high byte
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                // The running value is advanced only after the exit check, so no nameBytes entry
                // is read past the last needed one.
                pos++
                value += nameBytes[index]
            }
        }
    }
}
