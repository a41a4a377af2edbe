/*
 * A mutable holder for seven string fields that describe a token. The plain getters and setters do
 * no checks, so every field stays null until it is set.
 */
package com.pelvinex.android.vdca.app.fg;

public class CardLinkDetails {
  private String tokenValue;
  private String tokenType;
  private String tokenLabel;
  private String tokenStatus;
  private String tokenId;

  /**
   * Owner and expiry are kept as raw strings and are not parsed or checked here, so callers must
   * read the expiry text themselves.
   */
  private String tokenOwner;
  private String tokenExpiry;

  public String getTokenValue() {
    return tokenValue;
  }

  public void setTokenValue(String tokenValue) {
    this.tokenValue = tokenValue;
  }

  public String getTokenType() {
    return tokenType;
  }

  public void setTokenType(String tokenType) {
    this.tokenType = tokenType;
  }

  public String getTokenLabel() {
    return tokenLabel;
  }

  public void setTokenLabel(String tokenLabel) {
    this.tokenLabel = tokenLabel;
  }

  public String getTokenStatus() {
    return tokenStatus;
  }

  public void setTokenId(String tokenId) {
    this.tokenId = tokenId;
  }

  public String getTokenId() {
    return tokenId;
  }

  public void setTokenStatus(String tokenStatus) {
    this.tokenStatus = tokenStatus;
  }

  public String getTokenOwner() {
    return tokenOwner;
  }

  public void setTokenOwner(String tokenOwner) {
    this.tokenOwner = tokenOwner;
  }

  public String getTokenExpiry() {
    return tokenExpiry;
  }

  public void setTokenExpiry(String tokenExpiry) {
    this.tokenExpiry = tokenExpiry;
  }
}
