/*
 * Fixes a corner radius per shape kind. Equality is by identity, so two separate instances of one
 * subclass never compare equal.
 */
package com.pelvinex.mobileEnablement.model

sealed class Shape {
    open val radius: Float = 0f

    override fun hashCode(): Int = System.identityHashCode(this)

    override fun equals(other: Any?): Boolean = this === other

    class PillShape : Shape() {
        override val radius: Float = 29f
    }

    class RoundEdge : Shape() {
        override val radius: Float = 8f
    }

    class SquareShape : Shape() {
        override val radius: Float = 0f
    }
}
