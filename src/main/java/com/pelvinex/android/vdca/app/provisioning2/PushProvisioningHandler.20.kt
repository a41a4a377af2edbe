package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import java.nio.ByteBuffer

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl", "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl")
)
class PushProvisioningHandler : ProvisioningService {

    private var walletId: String? = null

    companion object {

        private var charKey: Long = 0L
        private var encodedChars: CharArray? = null

        // Unpacks the character table from its ISO-8859-1 byte form and sets its key.
        @JvmStatic
        internal fun initCharTable() {
            val chars = CharArray(1253)
            ByteBuffer.wrap(""
                .toByteArray(Charsets.ISO_8859_1)).asCharBuffer().get(chars, 0, 1253)
            encodedChars = chars
            charKey = 4512879143646692156L
        }
    }
}
