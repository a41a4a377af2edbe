package com.pelvinex.android.common.rest.model.common

/** Kind of contact that a probe's data entry names (where a code is sent). */
enum class DataType {
    EMAIL,
    PHONE_NUMBER
}
