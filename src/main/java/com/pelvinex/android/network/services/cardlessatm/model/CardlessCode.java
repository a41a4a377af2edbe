package com.pelvinex.android.network.services.cardlessatm.model;

import com.google.gson.annotations.Expose;

/**
 * A cardless ATM access code as the service returns it (decrypted and read by Gson): the code,
 * its status, when it expires and the service's message.
 */
public class CardlessCode {
  @Expose
  private String codeValue;
  @Expose
  private CardlessCodeStatus status;
  @Expose
  private String expiryDate;
  @Expose
  private String message;

  public String getCodeValue() {
    return codeValue;
  }

  public CardlessCodeStatus getStatus() {
    return status;
  }

  public String getExpiryDate() {
    return expiryDate;
  }

  public String getMessage() {
    return message;
  }

  /** The states of an access code; only an ACTIVE code can be used at the ATM. */
  public enum CardlessCodeStatus {
    ACTIVE,
    DELETED,
    EXPIRED,
    VALIDATED,
    BLOCKED,
    NOT_EXISTS
  }
}
