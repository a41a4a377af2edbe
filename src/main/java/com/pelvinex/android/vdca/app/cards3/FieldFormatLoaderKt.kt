/*
 * Builds a field format lookup whose formats start loading in the background as soon as it is
 * created.
 */
package com.pelvinex.android.vdca.app.cards3

import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

/**
 * The json fallback is parsed only when the service fetch returns an error.
 */
fun create(
    config: ServiceContext,
    session: HttpConfiguration,
    formName: String,
    json: String? = null,
    onDone: (() -> Unit)? = null
): CardLookup = FieldFormatRepository(config, session, formName, json, onDone)
