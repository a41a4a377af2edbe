// Stands in for com.pelvinex.cbp.sdk.facade.IccKey of the maker's payment-token SDK, which no registry
// serves: a token's card (ICC) private key as JSON: its modulus and private exponent in hexadecimal.
package com.pelvinex.cbp.sdk.facade;

public class IccKey {
    private IccCRTPrivateKey iccCRTPrivateKey;

    public IccCRTPrivateKey getIccCRTPrivateKey() {
        return iccCRTPrivateKey;
    }

    public static class IccCRTPrivateKey {
        private String modulus;
        private String exponent;

        public String getModulus() {
            return modulus;
        }

        public String getExponent() {
            return exponent;
        }
    }
}
