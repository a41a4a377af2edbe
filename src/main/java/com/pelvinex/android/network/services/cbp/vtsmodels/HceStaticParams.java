/*
 * Wraps an AidInfoHolder under the field name staticParams.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class HceStaticParams {
    private AidInfoHolder staticParams;
}
