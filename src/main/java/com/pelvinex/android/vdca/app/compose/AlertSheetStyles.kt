package com.pelvinex.android.vdca.app.compose

import com.pelvinex.android.vdca.app.sheet.SheetHeaderStyle

/** Styles of the sheets of the alert result screens. */
object AlertSheetStyles {
    object Defaults {
        /** The title block of a result sheet. */
        fun header(): SheetHeaderStyle = SheetHeaderStyle()
    }
}
