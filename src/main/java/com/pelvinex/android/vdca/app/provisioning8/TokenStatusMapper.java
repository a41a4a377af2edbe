/*
 * Converts an integer token state into a VPTokenStatus through a fixed switch table.
 */
package com.pelvinex.android.vdca.app.provisioning8;

import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus;

/**
 * Maps an int token state to its VPTokenStatus counterpart.
 */
public final class TokenStatusMapper {

    /**
     * Pure lookup: 5 maps to the active state, 4 to suspended, and each of the values 1 to 6 maps
     * to its own status.
     */
    public static final VPTokenStatus toTokenStatus(int tokenStatus) {
        switch (tokenStatus) {
            case 1:
                return VPTokenStatus.GoogleTokenStateUntokenized;
            case 5:
                return VPTokenStatus.GoogleTokenStateActive;
            case 4:
                return VPTokenStatus.GoogleTokenStateSuspended;
            case 6:
                return VPTokenStatus.GoogleTokenStateFelicaPendingProvisioning;
            case 2:
                return VPTokenStatus.GoogleTokenStatePending;
            case 3:
                return VPTokenStatus.GoogleTokenStateNeedsIdentityVerification;
            // Any value outside 1 to 6, such as 0 or a negative number, falls back to Unknown
            // rather than throwing.
            default:
                return VPTokenStatus.Unknown;
        }
    }
}
