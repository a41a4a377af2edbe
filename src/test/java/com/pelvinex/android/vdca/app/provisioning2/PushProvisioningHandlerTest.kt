package com.pelvinex.android.vdca.app.provisioning2

import android.app.Application
import android.content.Context
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushProvisioningHandlerTest {

    @Test
    fun theWalletsCanBeAskedForAfterInitialize() {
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
        val observer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ProvisioningObserver::class.java)) { _, _, _ -> null }
        val handler = PushProvisioningHandler(observer as ProvisioningObserver)
        handler.initialize()
        handler.setListener(VPSupportedWalletRequest(""))
    }
}
