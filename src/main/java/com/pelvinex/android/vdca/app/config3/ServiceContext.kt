package com.pelvinex.android.vdca.app.config3

/**
 * The environment the app's API requests go to: the REST endpoint, the app ids put in the paths and the
 * values of the device and client the requests carry. Built by the app's config (REST endpoint and app ids),
 * by the environment lookup (name and URLs) or copied with fresh request values.
 */
class ServiceContext(
    appId: String = "",
    val appVersion: String = "",
    val platform: String = "",
    val osVersion: String = "",
    val deviceModel: String = "",
    val locale: String = "",
    val country: String = "",
    val deviceId: String = "",
    val channel: String = "",
    val source: String = "",
    val mode: String = "",
    val kind: String = "",
    val flavor: String = "",
    val requestId: String = "",
    val clientTag: String = "",
    val sessionId: String = "",
    val contextName: String = "",
    val emailAddress: String = "",
    val nextServiceToken: String = "",
    val username: String = "",
    val pin: String = "",
    baseUrl: String = "",
    val subscriptionKey: String = "",
    val env: String = "",
    val vAppId: String = "",
    val extAppId: String = "",
    val bundleId: String = "",
    val sbox: String = "",
    val ageAppId: String = "",
    val otplAppId: String = "",
    val clientCode: String = "",
    val cmai: String = "",
    val additionalStepUpToken: () -> String? = { null },
) {
    /** The REST endpoint the request paths are appended to. */
    val baseUrl: String = env.ifEmpty { baseUrl }

    /** The app id put in the request paths. */
    val appId: String = appId.ifEmpty { vAppId }

    /** The path every service path starts with (the one the app's REST services use). */
    val cachePath: String = SERVICE_PATH

    /** The tenancy, audience and fraud-check values the signed device requests carry (set by the app's config). */
    var tenantId: String = ""
    var tenantRegion: String? = null
    var scope: String? = null
    var threatMetrixEnabled: Boolean = false
    var threatMetrixOrgId: String? = null

    /** Supplies headers added to every request built by the services, if set. */
    var extraHeaders: (() -> Map<String, String>)? = null

    fun baseUrl(): String = baseUrl

    fun appId(): String = appId

    fun servicePath(): String = SERVICE_PATH

    /** The in-app step-up's path after the service path: the environment's, not the app id (none is known here). */
    fun endpointPath(): String = ""

    /** The leading path of the service's URLs ("/" + the service path). */
    val pathPrefix: String get() = "/$SERVICE_PATH"

    fun apiPath(): String = SERVICE_PATH

    /** The client value sent with the signed requests. */
    fun clientHeaderValue(): String = clientCode.ifEmpty { extAppId }

    companion object {
        private const val SERVICE_PATH = "dps"

        /**
         * Indirect read of a value of the context in args[0], chosen by the call site's number: the id of the
         * crypto client that serves the context (its name), otherwise the context's app id.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val context = args[0] as ServiceContext
            return if (first == -1328911301) context.contextName else context.appId
        }
    }
}
