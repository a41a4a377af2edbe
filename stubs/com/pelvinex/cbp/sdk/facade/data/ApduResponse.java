// Stands in for com.pelvinex.cbp.sdk.facade.data.ApduResponse of the maker's payment-token SDK, which no
// registry serves: the response APDU to send to the reader, with the SDK's error when there was one.
package com.pelvinex.cbp.sdk.facade.data;

import com.pelvinex.cbp.sdk.facade.error.CbpError;

public class ApduResponse {
    private final byte[] apduData;
    private final CbpError cbpError;

    public ApduResponse(byte[] apduData, CbpError cbpError) {
        this.apduData = apduData;
        this.cbpError = cbpError;
    }

    public byte[] getApduData() {
        return apduData;
    }

    public CbpError getCbpError() {
        return cbpError;
    }
}
