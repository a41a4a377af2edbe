// Stands in for com.pelvinex.cbp.sdk.facade.data.CvmMode of the maker's payment-token SDK, which no registry
// serves: who verifies the cardholder and how.
package com.pelvinex.cbp.sdk.facade.data;

public class CvmMode {
    private final VerifyingEntity verifyingEntity;
    private final VerifyingType verifyingType;

    public CvmMode(VerifyingEntity verifyingEntity, VerifyingType verifyingType) {
        this.verifyingEntity = verifyingEntity;
        this.verifyingType = verifyingType;
    }

    public VerifyingEntity getVerifyingEntity() {
        return verifyingEntity;
    }

    public VerifyingType getVerifyingType() {
        return verifyingType;
    }
}
