/*
 * Wraps an HttpResult in an exception whose message is QueryEncoder's label for it.
 */
package com.pelvinex.android.vdca.app.result2

import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder

class ResultException(val result: HttpResult) : Exception(QueryEncoder.getLabel(result)) {}
