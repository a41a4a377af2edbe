/*
 * Gson request model whose six string fields are all marked @Expose, so they are serialized even
 * when Gson skips unexposed fields.
 */
package com.pelvinex.android.network.services.cardlessatm.model;

import com.google.gson.annotations.Expose;

public class CardlessAtmRequest {
  @Expose
  private String cardPrefix;
  @Expose
  private String createAndDeliverOTP;
  @Expose
  private String expirationDate;
  @Expose
  private String otpRequestId;
  @Expose
  private String primaryAccountNumber;
  @Expose
  private String productType;

}
