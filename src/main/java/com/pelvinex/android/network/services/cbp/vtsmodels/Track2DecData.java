/*
 * Holds a single service code string.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class Track2DecData {

    private String svcCode;
}
