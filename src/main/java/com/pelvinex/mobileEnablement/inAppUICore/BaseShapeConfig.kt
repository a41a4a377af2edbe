package com.pelvinex.mobileEnablement.inAppUICore

import com.pelvinex.mobileEnablement.model.Shape

/**
 * Base for configs that take a [Shape]; a square shape until one is set.
 */
abstract class BaseShapeConfig {
    @JvmField
    protected var shape: Shape = Shape.SquareShape()

    abstract fun init()

    fun setShape(shape: Shape): BaseShapeConfig {
        this.shape = shape
        return this
    }
}
