/*
 * Turns a flat list of supported wallets into display rows. Wallets are grouped by category in
 * first-seen order, each group gets a header row, and each wallet becomes a row whose kind depends
 * on its token and its place in the group. findTokenForDevice picks the token whose device type
 * matches the wallet's provision type, and a wallet with no such token gets no row.
 */
package com.pelvinex.android.vdca.app.strings4

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType

object WalletListBuilder {

    fun buildWalletList(allSupportedWallets: List<VPSupportedWallet>): List<WalletListItem> {
        val list = mutableListOf<WalletListItem>()
        val linkedHashMap = groupByCategory(supportedWallets = allSupportedWallets)
        linkedHashMap.keys.forEach { walletCategory ->
            list.add(CategoryHeaderItem(walletCategory))
            val supportedWalletList = linkedHashMap[walletCategory]!!
            HttpLogger.log("walletCategory = $walletCategory supportedWalletList size = ${supportedWalletList.size}")
            supportedWalletList.forEachIndexed { walletIndex, supportedWallet ->
                val walletListItem = createListItem(supportedWallet, supportedWalletList.size, walletIndex)
                if (walletListItem != null) {
                    list.add(walletListItem)
                } else {
                    HttpLogger.log("${supportedWallet.name}  not added to the list because of no valid tokens")
                }
            }
        }
        return list
    }

    /**
     * A null token gives a null status, which is not in the list, so it is never counted as
     * provisioned.
     */
    private fun isProvisioned(vpToken: VPToken?, code: ProvisionType) =
        listOf(VPProvisionStatus.AlreadyProvisioned, VPProvisionStatus.AlreadyProvisionedAndSetAsDefault)
            .contains(vpToken?.provisionStatus) && isPayPushProvision(code)

    private fun isPayPushProvision(code: ProvisionType) = listOf(
        ProvisionType.GooglePayPushProvision,
        ProvisionType.SamsungPayPushProvision
    ).contains(code)

    private fun createListItem(
        supportedWallet: VPSupportedWallet,
        numOfSupportedWallets: Int,
        walletPosition: Int
    ): WalletListItem? {
        // Checks run in order: provisioned pay wallets become active or needs-verification rows,
        // other pay wallets become single rows, and only the remaining wallets take a shape from
        // their position. For example, three such wallets become first, middle and last rows.
        findTokenForDevice(supportedWallet = supportedWallet)?.also { vpToken ->
            HttpLogger.log("walletListToDisplay : vpToken = $vpToken walletIndex = $walletPosition supportedWalletList size = $numOfSupportedWallets")
            if (isProvisioned(vpToken, supportedWallet.code)) {
                HttpLogger.log("VPSingleWalletItemsWithSubCell: ${supportedWallet.name}")
                return if (vpToken.tokenStatus == VPTokenStatus.GoogleTokenStateNeedsIdentityVerification) {
                    NeedsVerificationItem(supportedWallet)
                } else {
                    ActiveWalletItem(supportedWallet)
                }
            }

            if (isPayPushProvision(supportedWallet.code)) {
                HttpLogger.log("VPSingleWalletItems: ${supportedWallet.name}")
                return SingleWalletItem(supportedWallet)
            }

            // A group of one becomes a single row even though position 0 would also pass the
            // first-row test.
            return if (numOfSupportedWallets == 1) {
                SingleWalletItem(supportedWallet)
            } else if (walletPosition == 0) {
                FirstWalletItem(supportedWallet)
            } else if (walletPosition == numOfSupportedWallets - 1) {
                LastWalletItem(supportedWallet)
            } else {
                MiddleWalletItem(supportedWallet)
            }
        }
        return null
    }

    fun groupByCategory(supportedWallets: List<VPSupportedWallet>): LinkedHashMap<String, MutableList<VPSupportedWallet>> {
        // Wallets keep their input order within each category, and duplicates are kept.
        val linkedHashMap = linkedMapOf<String, MutableList<VPSupportedWallet>>()
        supportedWallets.forEach { vpSupportedWallet ->
            linkedHashMap.apply {
                val category = vpSupportedWallet.category
                if (containsKey(category)) {
                    get(category)?.add(vpSupportedWallet)
                } else {
                    put(category, mutableListOf(vpSupportedWallet))
                }
            }
        }
        return linkedHashMap
    }

    fun findTokenForDevice(supportedWallet: VPSupportedWallet): VPToken? {
        // The when has no else branch, so it must cover every ProvisionType, and a new type will
        // not compile until it is mapped here.
        val deviceType = when (supportedWallet.code) {
            ProvisionType.GooglePayPushProvision, ProvisionType.SamsungPayPushProvision -> VPDeviceType.CurrentDevice
            ProvisionType.VCEHPushProvision -> VPDeviceType.Web
            ProvisionType.MCTCPushProvision -> VPDeviceType.Web
        }
        // The first matching token is returned, or null when none matches.
        return supportedWallet.tokens.find { it.deviceType == deviceType }
    }
}
