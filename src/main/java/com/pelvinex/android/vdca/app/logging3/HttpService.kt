package com.pelvinex.android.vdca.app.logging3

import java.lang.reflect.Type

interface HttpService {

    suspend fun <T> executeTyped(endpoint: Endpoint, request: ApiRequest, returnType: Type): ApiResult<T>

    // payload based calls
    suspend fun <T> executeForm(endpoint: Endpoint, request: ApiRequest, content: Content2, returnType: Type): ApiResult<T>
    suspend fun <T> executeStreamed(endpoint: Endpoint, request: ApiRequest, content: Content2, returnType: Type): ApiResult<T>
    suspend fun <T> executeWithParams(endpoint: Endpoint, request: ApiRequest, params: Map<String, *>, returnType: Type): ApiResult<T>
    suspend fun <T> executeWithBody(endpoint: Endpoint, request: ApiRequest, content: Content2, returnType: Type): ApiResult<T>
    suspend fun <T> execute(endpoint: Endpoint, request: ApiRequest, content: Content2, returnType: Type): ApiResult<T>
    suspend fun fetchRaw(endpoint: Endpoint): String
}
