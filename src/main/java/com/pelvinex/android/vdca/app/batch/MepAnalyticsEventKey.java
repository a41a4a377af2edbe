/*
 * Immutable key pairing a client entity id with a user property entity id. Because equals and
 * hashCode both use exactly these two fields, it works as a map or set key.
 */
package com.pelvinex.android.vdca.app.batch;

public final class MepAnalyticsEventKey {
  private final long clientEntityId;
  private final long userPropertyEntityId;

  public MepAnalyticsEventKey(long clientEntityId, long userPropertyEntityId) {
    this.clientEntityId = clientEntityId;
    this.userPropertyEntityId = userPropertyEntityId;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof MepAnalyticsEventKey)) return false;
    MepAnalyticsEventKey MepAnalyticsEventKey = (MepAnalyticsEventKey) other;
              // Two keys are equal only when both ids match; the instanceof check above already
              // rejects null.
              if (this.clientEntityId != MepAnalyticsEventKey.clientEntityId) return false;
          if (this.userPropertyEntityId != MepAnalyticsEventKey.userPropertyEntityId) return false;
        return true;
  }

  public int hashCode() {
    int result = Long.hashCode(this.clientEntityId);
    // Combines the two hashes with the usual 31 multiplier: ids 1 and 2 give 1 * 31 + 2 = 33.
    result = result * 31 + Long.hashCode(this.userPropertyEntityId);
    return result;
  }

  public String toString() {
    return "MepAnalyticsEventKey(clientEntityId=" +
                this.clientEntityId +
              ", userPropertyEntityId=" +
                this.userPropertyEntityId +
              ")";
  }
}
