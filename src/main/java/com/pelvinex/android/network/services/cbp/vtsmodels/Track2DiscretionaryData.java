/*
 * Holds service code, PIN verification field and track 2 discretionary data strings.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class Track2DiscretionaryData {
    private String svcCode;
    private String pinVerField;
    private String track2DiscData;
}
