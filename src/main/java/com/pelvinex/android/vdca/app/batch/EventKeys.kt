/*
 * Holds a category and action plus an optional label and value.
 */
package com.pelvinex.android.vdca.app.batch

class EventKeys(val category: String, val action: String,
                     val label: String?, val value: String?
)
