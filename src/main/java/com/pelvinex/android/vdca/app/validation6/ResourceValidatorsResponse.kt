/*
 * Outermost holder of the chain from response through resource validator and validator to
 * acceptance and acceptance item.
 */
package com.pelvinex.android.vdca.app.validation6

data class ResourceValidatorsResponse(
    val resourceValidators: List<ResourceValidator>? = null
)
