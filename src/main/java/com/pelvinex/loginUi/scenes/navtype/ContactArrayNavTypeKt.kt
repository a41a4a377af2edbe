/*
 * Provides one shared ContactArrayNavType built with the library's default serializable
 * serializer, for navigation arguments that carry contact arrays.
 */
@file:JvmName("ContactArrayNavTypeKt")

package com.pelvinex.loginUi.scenes.navtype

import com.ramcosta.composedestinations.navargs.DestinationsNavTypeSerializer
import com.ramcosta.composedestinations.navargs.serializable.DefaultSerializableNavTypeSerializer
import java.io.Serializable

public val contactArrayNavType: ContactArrayNavType =
    ContactArrayNavType(DefaultSerializableNavTypeSerializer() as DestinationsNavTypeSerializer<Serializable>)
