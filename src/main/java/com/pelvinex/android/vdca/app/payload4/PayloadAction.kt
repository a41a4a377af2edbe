package com.pelvinex.android.vdca.app.payload4

/**
 * The payment SDK payload use cases that [PaymentSdkPayloadFactory] makes.
 */
enum class PayloadAction {
    CREATE_ENCRYPT_PAYLOAD,
    VALIDATE_APP_CLIP_PAYLOAD
}
