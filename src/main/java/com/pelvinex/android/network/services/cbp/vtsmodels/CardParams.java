/*
 * Pairs static token AID data with dynamic parameters in one card model.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class CardParams {
    private TokenAidData staticParams;
    private DynamicParams dynParams;
}
