// Part of the stand-in for the maker's payment-token SDK (no registry serves it): the dynamic payment
// parameters of a token: key index, account parameters index, sequence counter, the payments allowed with
// the current key and its expiry, the encrypted key and the transaction logs that are reported back.
package com.pelvinex.cbp.external.common;

import java.util.List;

public class DynParams {
    private String dki;
    private List<String> tvls;
    private Integer sc;
    private Long keyExpTS;
    private String api;
    private Integer maxPmts;
    private String encKeyInfo;

    public String getDki() {
        return dki;
    }

    public void setDki(String dki) {
        this.dki = dki;
    }

    public List<String> getTvls() {
        return tvls;
    }

    public void setTvls(List<String> tvls) {
        this.tvls = tvls;
    }

    public Integer getSc() {
        return sc;
    }

    public void setSc(Integer sc) {
        this.sc = sc;
    }

    public Long getKeyExpTS() {
        return keyExpTS;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public Integer getMaxPmts() {
        return maxPmts;
    }

    public String getEncKeyInfo() {
        return encKeyInfo;
    }
}
