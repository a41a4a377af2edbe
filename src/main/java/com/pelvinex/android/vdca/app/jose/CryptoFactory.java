/*
 * Chooses a KeyPairProvider: EcKeyManager when DeviceInfoHelper reports the environment as not
 * configured, RsaKeyPairProvider otherwise.
 */
package com.pelvinex.android.vdca.app.jose;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.crypto.EcKeyManager;
import com.pelvinex.android.vdca.app.crypto.RsaKeyPairProvider;

/**
 * Helper class for creating an appropriate {@link KeyPairProvider}
 * implementation.
 */

public final class CryptoFactory {
    public final KeyPairProvider create() {
        if (!DeviceInfoHelper.isEnvironmentConfigured()) {
            // Each call returns a new provider; nothing is kept between calls.
            return new EcKeyManager();
        }
        return new RsaKeyPairProvider();
    }
}
