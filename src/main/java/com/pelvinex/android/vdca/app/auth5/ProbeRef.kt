/*
 * Wraps a non-null ProbeData under the property named data.
 */
package com.pelvinex.android.vdca.app.auth5

data class ProbeRef(
    val data: ProbeData
)
