/*
 * Sign-in navigation state whose equality, hash and text form all come from its Bundle.
 */
package com.pelvinex.android.vdca.base

import android.os.Bundle

class SignInScreenState(val bundle: Bundle) : NavigationState() {

    /**
     * Bundle does not override equals, so two states are equal only when they hold the same Bundle
     * instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SignInScreenState) return false

        if (bundle != other.bundle) return false

        return true
    }

    override fun hashCode(): Int {
        return bundle.hashCode()
    }

    override fun toString(): String {
        return "SignInScreen(dataBundle=$bundle)"
    }
}
