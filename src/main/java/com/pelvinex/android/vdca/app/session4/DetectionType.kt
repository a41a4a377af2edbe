package com.pelvinex.android.vdca.app.session4

/**
 * Kind of failure a session start or a device check reports.
 */
enum class DetectionType {
    EmptyAppId,
    DeviceRegistrationFailed,
    DeviceAuthenticationFailed,
    DeviceAuthorizationFailed,
    DeviceRootDetection,
    HookDetection,
    PlayIntegrityCheckFailed
}
