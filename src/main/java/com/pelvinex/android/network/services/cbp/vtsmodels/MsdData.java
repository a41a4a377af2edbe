/*
 * Holds MSD AIP and AFL strings, referenced from CardRecordData.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class MsdData {

    private String aip;
    private String afl;
}
