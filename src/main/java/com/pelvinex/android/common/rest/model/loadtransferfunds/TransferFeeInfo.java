/*
 * Fee details for a transfer, with fee id and defined, diverted and waived flags, where only the
 * amount is exposed.
 */
package com.pelvinex.android.common.rest.model.loadtransferfunds;

public final class TransferFeeInfo {
    private Amount amount;
    private String feeId;
    private boolean defined;
    private boolean diverted;
    private boolean waived;

    public Amount getAmount() {
        return amount;
    }

}
