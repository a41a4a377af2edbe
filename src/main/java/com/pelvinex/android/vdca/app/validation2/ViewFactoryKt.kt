/*
 * Exposes one factory that builds a RecordRepository backed by a ValidatorCache.
 */
package com.pelvinex.android.vdca.app.validation2

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

/**
 * label and callback default to null, and every call returns a new ValidatorCache.
 */
fun create(serviceContext: ServiceContext,
           configuration: HttpConfiguration,
           label: String? = null,
           callback: (() -> Unit)? = null): RecordRepository =
    ValidatorCache(serviceContext, configuration, label, callback)
