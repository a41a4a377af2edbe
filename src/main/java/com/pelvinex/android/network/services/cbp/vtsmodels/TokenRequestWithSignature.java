/*
 * Token info request that adds encryption metadata, a MAC signature and a list that Gson writes
 * under the key tvl.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokenRequestWithSignature extends TokenInfoBase {
    private String encryptionMetaData;
    private MacSignature signature;
    @SerializedName("tvl")
    private List<String> tvls;

    public void setEncryptionMetaData(String encryptionMetaData) {
        this.encryptionMetaData = encryptionMetaData;
    }
}
