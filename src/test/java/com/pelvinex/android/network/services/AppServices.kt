package com.pelvinex.android.network.services

import android.os.Handler
import android.os.Looper
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.injection.SdkBootstrap
import javax.inject.Provider
import retrofit2.Retrofit
import stubserver.StubServer

/**
 * The services of the app's own Dagger graph (VMCPApplication's SdkBootstrap component) against the stand-in server
 * (test support, not a test): the component's one shared Retrofit builder takes the server's free port as its base URL
 * (the setting R.string.vmcp_config_key_arm_base_url names a fixed one), and a user signs in there so that the session
 * store holds the access token the app's token provider hands those services.
 */
object AppServices {
    fun signIn(server: StubServer): SignedIn {
        val component = SdkBootstrap.getComponent()
        @Suppress("UNCHECKED_CAST")
        val builder = component.javaClass.getDeclaredField("retrofitBuilder").apply { isAccessible = true }
            .get(component) as Provider<Retrofit.Builder>
        // and hands the answers to the main thread, as Retrofit does by itself on a device (not on this JVM)
        builder.get().baseUrl(server.baseUrl()).callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        return SignedIn(server)
    }

    /** Signs the session out again: the app's state outlives a test as its process would. */
    fun signOut() {
        AppState.getInstance().sessionStore.request = AuthResponse()
    }
}
