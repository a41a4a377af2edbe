/*
 * Turns a form field's validations into regex rules, one per validation, in the same order.
 */
package com.pelvinex.mobileEnablement.cardactivationfeature

import com.pelvinex.android.vdca.app.iu.FormField
import com.pelvinex.android.vdca.app.text2.RegexRule
import com.pelvinex.android.vdca.app.text2.StringTransformer
import java.util.ArrayList

object CardItemMapper {
    fun mapItems(formField: FormField): List<StringTransformer> {
        val itemDetails = ArrayList<StringTransformer>()
        // A null validations list yields an empty result, and a missing pattern or message becomes
        // an empty string.
        formField.validations?.forEach { validation ->
            itemDetails.add(
                RegexRule(
                    true,
                    validation.pattern ?: "",
                    validation.message ?: ""
                )
            )
        }
        return itemDetails
    }
}
