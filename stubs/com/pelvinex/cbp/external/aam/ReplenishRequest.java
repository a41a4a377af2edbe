// Part of the stand-in for the maker's payment-token SDK (no registry serves it): a replenishment request:
// the token with its key parameters, the transaction logs since the last key, and a MAC over them.
package com.pelvinex.cbp.external.aam;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.cbp.external.common.TokenInfo;

import java.util.List;

public class ReplenishRequest {
    private TokenInfo tokenInfo;
    private String encryptionMetaData;
    private Signature signature;
    @SerializedName("tvl")
    private List<String> tvls;

    public ReplenishRequest(TokenInfo tokenInfo, List<String> tvls, String mac) {
        this.tokenInfo = tokenInfo;
        this.tvls = tvls;
        this.signature = new Signature(mac);
    }

    public String getEncryptionMetaData() {
        return encryptionMetaData;
    }

    public void setEncryptionMetaData(String encryptionMetaData) {
        this.encryptionMetaData = encryptionMetaData;
    }

    public static class Signature {
        private String mac;

        Signature(String mac) {
            this.mac = mac;
        }
    }
}
