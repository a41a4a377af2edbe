/*
 * Holds one screen's fields, labels, guids and links; any of these maps may be null.
 */
package com.pelvinex.android.vdca.app.form

data class Screen(val fields: Map<String, Field2>?, val labels: Map<String, Label>?, val guids: Map<String, Map<String, List<Guid>>>?, val links: Map<String, Link>?)
