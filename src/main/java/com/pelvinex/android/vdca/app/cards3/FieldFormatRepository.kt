package com.pelvinex.android.vdca.app.cards3

import com.google.gson.Gson
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.fieldformat.FieldFormat
import com.pelvinex.android.vdca.app.fieldformat.FieldFormatItem
import com.pelvinex.android.vdca.app.fieldformat.FieldFormatResponse
import com.pelvinex.android.vdca.app.fieldformat.FieldRequirement
import com.pelvinex.android.vdca.app.fieldformat.PlatformValue
import com.pelvinex.android.vdca.app.formats.FieldFormatFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.result2.TextCodec
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads the field formats of a form from the service in the background, falling back to the
 * given JSON when the service answers with an error, and keeps them by field name.
 */
class FieldFormatRepository constructor(
    config: ServiceContext,
    session: HttpConfiguration,
    formName: String,
    json: String?,
    onDone: (() -> Unit)?
) : CardLookup, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    private val fieldFormats: MutableMap<String, FieldFormat> = mutableMapOf()

    init {
        launch {
            when (val reply = FieldFormatFetcher(config, session).fetchFieldFormats(formName)) {
                is ApiResult.SuccessResult -> {
                    reply.code
                    reply.meta
                    storeFieldFormats(reply.body.fieldFormats)
                }
                is ApiResult.ErrorResult -> {
                    reply.error
                    try {
                        storeFieldFormats(Gson().fromJson(json, FieldFormatResponse::class.java).fieldFormats)
                    } catch (e: Exception) {
                        // formats stay empty when the fallback JSON cannot be read
                    }
                }
                else -> {}
            }
            onDone?.invoke()
        }
    }

    override fun lookupCard(fieldName: String): FieldFormat? = fieldFormats[fieldName]

    /**
     * Stores the set of field formats for validation in the repository
     */
    private fun storeFieldFormats(list: List<FieldFormatItem>?) {
        fieldFormats.clear()
        list?.apply {
            // skip records without a field name or validation data
            filter {
                !it.fieldName.isNullOrBlank() && !it.customValidationData.isNullOrBlank()
            }.forEach {
                // decode the validation data, then read the Android rule from it
                val str = TextCodec.decodeUtf8(it.customValidationData)
                val validation = try {
                    if (str?.isEmpty() == false)
                        Gson().fromJson(str, PlatformValue::class.java).android
                    else ""
                } catch (ex: Exception) {
                    ""
                }
                fieldFormats[it.fieldName!!] = FieldFormat(
                    it.fieldName,
                    it.countryCode,
                    it.minLengthInByte,
                    it.maxLengthInByte,
                    validation,
                    it.required == FieldRequirement.MANDATORY
                )
            }
        }
    }
}
