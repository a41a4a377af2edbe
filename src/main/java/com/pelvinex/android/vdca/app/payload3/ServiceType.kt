package com.pelvinex.android.vdca.app.payload3

/** The payload services [ServiceLocator] creates. */
enum class ServiceType {
    VALIDATE_PAYLOAD,
}
