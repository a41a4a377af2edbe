/*
 * Holds a single EventReporter, created when ReporterHolder is first accessed.
 */
package com.pelvinex.android.vdca.app.nv

object ReporterHolder {
    val reporter = EventReporter()
}
