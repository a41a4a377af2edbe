/*
 * Holds an AFL and an AIP, both as strings.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class EmvAppData {

    private String afl;
    private String aip;
}
