/*
 * Turns the outcome of a payload validation call into a Result2 that meets the RemoteDataSource
 * contract, with the HTTP work done by a delegate. On success the body is logged. When a locale
 * tag is supplied, the body's supported locales also update the shared config from ConfigHolder
 * before the body is returned. Errors are logged and returned as failures.
 */
package com.pelvinex.android.vdca.app.payload2

/**
 * Validates a payload through the remote API and, when a locale tag is given, applies the
 * locales supported by the response.
 */
class PayloadValidator(
    serviceContext: com.pelvinex.android.vdca.app.config3.ServiceContext,
    httpConfiguration: com.pelvinex.android.vdca.app.logging3.HttpConfiguration
) : com.pelvinex.android.vdca.app.payload2.RemoteDataSource {
    
    /**
     * A same-named class from the payload package, built from the same service context and HTTP
     * configuration, performs the actual request.
     */
    private val delegate = com.pelvinex.android.vdca.app.payload.PayloadValidator(serviceContext, httpConfiguration)
    
    override suspend fun fetchData(
        requestBody: com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest,
        localeTag: String?
    ): com.pelvinex.android.vdca.app.result3.Result2<com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse> {
        
        val result = delegate.validatePayload(requestBody)
        
        return when (result) {
            is com.pelvinex.android.vdca.app.logging3.ApiResult.SuccessResult -> {
                com.pelvinex.android.vdca.app.logging3.HttpLogger.log("VALIDATE PAYLOAD API SUCCESS : " + result.body)
                // Locale updates happen only on success with a non-null tag. A null tag leaves the
                // shared config untouched.
                localeTag?.let {
                    // This shadows the parameter name and holds the value resolved against the
                    // response's supported locales, not the raw tag passed in.
                    val localeTag = com.pelvinex.android.vdca.app.locale.LocaleResolver.resolveLocale(
                        supportedLocales = result.body.supportedLocales,
                        tag = it
                    )
    
                    com.pelvinex.android.vdca.app.locale2.ConfigHolder.getConfig().setLocale(localeTag)
                    // The resolved locale is also stored under the request's sdkType, so each SDK
                    // type keeps its own entry.
                    com.pelvinex.android.vdca.app.locale2.ConfigHolder.getConfig().putLocale(
                        key = requestBody.sdkType,
                        value = localeTag
                    )
    
                    com.pelvinex.android.vdca.app.locale2.ConfigHolder.getConfig().setSupportedLocales(result.body.supportedLocales)
                }
                com.pelvinex.android.vdca.app.result3.Result2.success(result.body)
            }
            
            is com.pelvinex.android.vdca.app.logging3.ApiResult.ErrorResult -> {
                com.pelvinex.android.vdca.app.logging3.HttpLogger.log("VALIDATE PAYLOAD API FAILURE : " + result.error)
                com.pelvinex.android.vdca.app.result3.Result2.failure(result.error)
            }
            
            is com.pelvinex.android.vdca.app.logging3.ApiResult.StatusResult -> {
                // A status result becomes loading with no log line, unlike the other two branches.
                com.pelvinex.android.vdca.app.result3.Result2.loading()
            }
        }
    }
}
