/*
 * Maps a reason to an error message through ReasonSanitizer, the same way StringResolver does.
 */
package com.pelvinex.android.vdca.app.featurefactory

import com.pelvinex.android.vdca.app.errorhandling2.ReasonSanitizer
import com.pelvinex.android.vdca.app.text.StringTransformer

class StringTranslator : StringTransformer {
	override fun transform(reason: String): String =
		ReasonSanitizer.getErrorMessage(reason)
}
