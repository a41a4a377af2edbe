// Stands in for com.pelvinex.cbp.external.aam.ReplenishAckRequest of the maker's payment-token SDK, which
// no registry serves: the acknowledgement of a replenishment (the token and the key parameters now in use).
package com.pelvinex.cbp.external.aam;

import com.pelvinex.cbp.external.common.HceData;

public class ReplenishAckRequest {
    private String tokenReferenceID;
    private String tokenStatus;
    private HceData hceData;

    public ReplenishAckRequest(String tokenReferenceID, String tokenStatus, HceData hceData) {
        this.tokenReferenceID = tokenReferenceID;
        this.tokenStatus = tokenStatus;
        this.hceData = hceData;
    }
}
