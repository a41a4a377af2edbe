/*
 * Plain data holder for EMV card fields: ten private fields with no constructor or accessors, so
 * any population happens through reflection-based mapping.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

@SuppressWarnings("unused")
public class EmvCardData {

    private String afl;
    private String aip;
    private String appExpDate;
    private IccCertContainer icc;
    private String capki;
    private String cardAuthData;
    private String iPubkCert;
    private String iPubkExpo;
    private String iPubkRem;
    private String sdad;

}
