/*
 * Returns maskValues(raw) directly, with no decoding step of its own.
 */
package com.pelvinex.android.vdca.app.analytics5

import com.pelvinex.android.vdca.app.appinfo.maskValues

class PassthroughMapper : PropertyMapper {
    override fun map(raw: Map<String, Any>): Map<String, Any> {
        return maskValues(raw)
    }
}
