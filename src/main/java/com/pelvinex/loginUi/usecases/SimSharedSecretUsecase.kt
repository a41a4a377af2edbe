package com.pelvinex.loginUi.usecases

internal fun interface SimSharedSecretUsecase {
    operator fun invoke(): ByteArray
}
