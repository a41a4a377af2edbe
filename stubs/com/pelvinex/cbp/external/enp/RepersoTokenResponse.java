// Stands in for com.pelvinex.cbp.external.enp.RepersoTokenResponse of the maker's payment-token SDK, which
// no registry serves: the re-personalised token that the token service sends (field names follow its
// JSON, which the app converts into this class), with its offline data-authentication data.
package com.pelvinex.cbp.external.enp;

import com.google.gson.JsonObject;
import com.pelvinex.cbp.external.common.TokenInfo;

public class RepersoTokenResponse {
    private String vProvisionedTokenID;
    private String encryptionMetaData;
    private TokenInfo tokenInfo;
    private JsonObject ODAData;

    public String getVProvisionedTokenID() {
        return vProvisionedTokenID;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public JsonObject getODAData() {
        return ODAData;
    }
}
