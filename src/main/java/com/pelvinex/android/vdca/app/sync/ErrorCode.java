package com.pelvinex.android.vdca.app.sync;

/**
 * Kind of failure of a step-up (VTD) operation. {@link #description} is what the error carries when
 * nothing more specific is known.
 */
public enum ErrorCode {
    APIError,
    EmptyEncryptPayload,
    EmptyEventType,
    InvalidCardId,
    InvalidFeatureCode,
    InvalidInfo,
    InvalidNonce,
    NetworkFailure,
    PayloadDecryptionFailed,
    SDKError,
    SDKLockout,
    SDKTimeout,
    SessionExpired,
    UserCancelled;

    public final String description = name();
}
