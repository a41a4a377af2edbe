// Stands in for com.pelvinex.cbp.sdk.facade.data.VerifyingEntity of the maker's payment-token SDK, which no
// registry serves: who verifies the cardholder.
package com.pelvinex.cbp.sdk.facade.data;

public enum VerifyingEntity {
    MOBILE_APP,
    VERIFIED_MOBILE_DEVICE
}
