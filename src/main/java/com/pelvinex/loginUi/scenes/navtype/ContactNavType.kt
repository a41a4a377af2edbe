package com.pelvinex.loginUi.scenes.navtype

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import com.ramcosta.composedestinations.navargs.DestinationsNavType
import com.ramcosta.composedestinations.navargs.DestinationsNavTypeSerializer
import com.ramcosta.composedestinations.navargs.serializable.DefaultSerializableNavTypeSerializer
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute
import com.pelvinex.android.vdca.app.auth5.Contact
import java.io.Serializable

/**
 * Navigation argument type of one [Contact], carried in the route in serialized form.
 */
class ContactNavType(
    private val serializer: DestinationsNavTypeSerializer<Serializable>
) : DestinationsNavType<Contact?>() {
    override fun parseValue(value: String): Contact? =
        if (value.isEmpty()) null else serializer.fromRouteString(value) as Contact

    override fun serializeValue(value: Contact?): String =
        value?.let { encodeForRoute(serializer.toRouteString(it)) } ?: ""

    override fun put(bundle: Bundle, key: String, value: Contact?) {
        bundle.putSerializable(key, value)
    }

    @Suppress("DEPRECATION")
    override fun get(bundle: Bundle, key: String): Contact? = bundle.getSerializable(key) as Contact?

    override fun get(handle: SavedStateHandle, key: String): Contact? = handle[key]
}

@Suppress("UNCHECKED_CAST")
val contactNavType: ContactNavType =
    ContactNavType(DefaultSerializableNavTypeSerializer() as DestinationsNavTypeSerializer<Serializable>)
