/*
 * A suspending contract that turns an extra string and a SimWebViewOperationType into a
 * SimWebResult.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.loginUi.SimWebViewOperationType

interface SimResultUsecase {
    suspend operator fun invoke(
        extra: String,
        simTrigger: SimWebViewOperationType,
    ): SimWebResult
}
