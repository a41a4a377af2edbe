package com.pelvinex.mobileEnablement.utilities

// receives user interactions; a single listener is kept in the companion object
interface UserInteractionListener {
    fun onUserInteraction()

    // access the listener like this: UserInteractionListener.listener
    companion object {
        // Holds one listener at a time; assigning replaces the previous one.
        var listener: UserInteractionListener? = null
    }
}
