/*
 * Holds a single MAC string, which TokenRequestWithSignature carries as signature.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class MacSignature {

    private String mac;
}
