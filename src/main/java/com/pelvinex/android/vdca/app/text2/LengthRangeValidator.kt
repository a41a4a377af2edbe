package com.pelvinex.android.vdca.app.text2

/**
 * Passes the end of a length quantifier, `min,max}$` or `max}$` when [min] is absent, to [RegexRule].
 */
class LengthRangeValidator(allowEmpty: Boolean, min: Int?, max: Int, message: String) :
        RegexRule(allowEmpty, if (min == null) "$max}$" else
            "$min,$max}$" ,
            message)
