package com.pelvinex.mobileEnablement.inAppUICore

/**
 * Base for configs that take the asset path of a font.
 */
abstract class BaseFontConfig {
    @JvmField
    protected var fontPath: String = ""

    abstract fun init()

    fun setFontPath(fontPath: String): BaseFontConfig {
        this.fontPath = fontPath
        return this
    }
}
