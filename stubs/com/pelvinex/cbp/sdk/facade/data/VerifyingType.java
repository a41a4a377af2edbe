// Stands in for com.pelvinex.cbp.sdk.facade.data.VerifyingType of the maker's payment-token SDK, which no
// registry serves: how the cardholder is verified.
package com.pelvinex.cbp.sdk.facade.data;

public enum VerifyingType {
    PASSCODE
}
