package com.pelvinex.android.vdca.app.failure

/**
 * The user aggregate answered 404 with the user-not-found error code (SessionController.fetchUser).
 */
class UserNotFoundException : Exception()
