/*
 * Serializable name-value pair; both read-only properties are null on construction.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

class PropertyType: Serializable {
    val propertyTypeName: String? = null
    val propertyTypeValue: String? = null
}
