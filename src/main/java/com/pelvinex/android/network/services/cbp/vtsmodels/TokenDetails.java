/*
 * Inherited token fields plus HCE static parameters under hceData.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class TokenDetails extends TokenBase {
    private HceStaticParams hceData;
}
