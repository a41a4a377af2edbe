package com.pelvinex.android.vdca.app.strings4

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.j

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
                    HttpLogger.log("${supportedWallet.a()}  not added to the list because of no valid tokens")
                }
            }
        }
        return list
    }

    private fun isProvisioned(vpToken: VPToken?, code: j) =
        listOf(VPProvisionStatus.AlreadyProvisioned, VPProvisionStatus.AlreadyProvisionedAndSetAsDefault)
            .contains(vpToken?.e()) && isPayPushProvision(code)

    private fun isPayPushProvision(code: j) = listOf(
        j.GooglePayPushProvision,
        j.SamsungPayPushProvision
    ).contains(code)

    private fun createListItem(
        supportedWallet: VPSupportedWallet,
        numOfSupportedWallets: Int,
        walletPosition: Int
    ): WalletListItem? {
        findTokenForDevice(supportedWallet = supportedWallet)?.also { vpToken ->
            HttpLogger.log("walletListToDisplay : vpToken = $vpToken walletIndex = $walletPosition supportedWalletList size = $numOfSupportedWallets")
            if (isProvisioned(vpToken, supportedWallet.b())) {
                HttpLogger.log("VPSingleWalletItemsWithSubCell: ${supportedWallet.a()}")
                return if (vpToken.d() == VPTokenStatus.GoogleTokenStateNeedsIdentityVerification) {
                    NeedsVerificationItem(supportedWallet)
                } else {
                    ActiveWalletItem(supportedWallet)
                }
            }

            if (isPayPushProvision(supportedWallet.b())) {
                HttpLogger.log("VPSingleWalletItems: ${supportedWallet.a()}")
                return SingleWalletItem(supportedWallet)
            }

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
        val linkedHashMap = linkedMapOf<String, MutableList<VPSupportedWallet>>()
        supportedWallets.forEach { vpSupportedWallet ->
            linkedHashMap.apply {
                val category = vpSupportedWallet.e()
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
        val deviceType = when (supportedWallet.b()) {
            j.GooglePayPushProvision, j.SamsungPayPushProvision -> VPDeviceType.CurrentDevice
            j.VCEHPushProvision -> VPDeviceType.Web
            j.MCTCPushProvision -> VPDeviceType.Web
        }
        return supportedWallet.d().find { it.b() == deviceType }
    }
}
