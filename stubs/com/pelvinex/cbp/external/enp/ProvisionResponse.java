// Stands in for com.pelvinex.cbp.external.enp.ProvisionResponse of the maker's payment-token SDK, which no
// registry serves: the provisioned-token response of the token service (field names follow its JSON,
// which the app converts into this class): the token, its id at the service and the encryption metadata.
package com.pelvinex.cbp.external.enp;

import com.pelvinex.cbp.external.common.TokenInfo;

public class ProvisionResponse {
    private String vProvisionedTokenID;
    private String encryptionMetaData;
    private TokenInfo tokenInfo;

    public String getVProvisionedTokenID() {
        return vProvisionedTokenID;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }
}
