package com.pelvinex.loginUi.dependencies

// Dependency for the enroll card flow
interface LoginEnrollNavigationDependency {
    // Begin the sign up flow
    fun startSignup()

    // Begin the activation flow
    fun startActivation()
}
