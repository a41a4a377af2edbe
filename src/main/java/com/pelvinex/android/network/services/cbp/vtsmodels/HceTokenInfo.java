/*
 * Extends TokenBase with encrypted token info, program ID, MST data and card parameters.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class HceTokenInfo extends TokenBase {
    private String encTokenInfo;
    private String appPrgrmID;
    private CardSecurityData mst;
    private CardParams hceData;
}
