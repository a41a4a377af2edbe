/*
 * Pairs a list of Long event ids with one JSONObject of request data.
 */
package com.pelvinex.android.vdca.app.batch

import org.json.JSONObject

data class AnalyticsRequestGroupByClient(
    val eventIdList: List<Long>,
    val data: JSONObject
)
