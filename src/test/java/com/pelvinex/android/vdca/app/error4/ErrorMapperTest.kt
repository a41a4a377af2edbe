package com.pelvinex.android.vdca.app.error4

import android.app.Application
import android.content.Context
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A failed API call becomes the push provisioning error that its status and body name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorMapperTest {

    @Test
    fun aFailureWithAnEmptyBodyIsAnApiError() {
        val app: Application = RuntimeEnvironment.getApplication()
        SdkFacade.handler = object : SessionManager {
            override fun clear() {}
            override fun getAppVersion() = "1.0"
            override fun getContext(): Context = app
            override fun getEnvironmentName() = ""
            override fun getAccountRepository() = HttpConfiguration()
            override fun createPaymentConfig(enabled: Boolean) = ServiceContext()
            override fun getSdkVersion() = "1.0"
            override fun reset() {}
        }
        val error = ErrorMapper.mapApiFailure(ErrorCode.ApiError, HttpResult.Failure(500, ApiRequest.create(), ""))
        assertEquals(ErrorCode.ApiError, error.type)
    }
}
