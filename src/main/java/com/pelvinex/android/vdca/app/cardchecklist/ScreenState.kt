package com.pelvinex.android.vdca.app.cardchecklist

/** Where the pay-in-store setup goes next, as posted by its view model. */
enum class ScreenState {
    VerifyCard,
    SecureDevice,
    RequestDeviceAdmin,
    AndroidSetPassword,
    SetDefaultPayment,
    FinishAndGoToSuccess,
    FinishAndGoToSetDefaultCard,
}
