/*
 * Test tags for PasswordHintComponent; hintsTestTag is only the suffix placed after each hint's
 * index.
 */
package com.pelvinex.mobileEnablement.scenes.subComponentes

data class PasswordHintConfig(
    val passwordInputTestTag: String,
    val hintLabelTestTag: String,
    val hintsTestTag: String,
)
