/*
 * One validation rule: its RuleType, a pattern string, a message and a MessageMode.
 */
package com.pelvinex.android.vdca.app.form

data class Validation( val type: RuleType, val pattern: String, val message: String, val messageMode: MessageMode)
