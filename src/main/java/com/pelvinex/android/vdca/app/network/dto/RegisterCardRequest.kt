/*
 * Request body holding only a push identifier under its property name.
 */
package com.pelvinex.android.vdca.app.network.dto

data class RegisterCardRequest(val pushId: String)
