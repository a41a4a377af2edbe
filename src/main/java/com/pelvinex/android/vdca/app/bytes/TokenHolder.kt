/*
 * Bundles a DeviceIdentity with an id and a secret, and exposes all three as the read-only
 * properties ConfigSource requires.
 */
package com.pelvinex.android.vdca.app.bytes

import com.pelvinex.android.vdca.app.identity.ConfigSource
import com.pelvinex.android.vdca.app.identity.DeviceIdentity

class TokenHolder(override val token: DeviceIdentity,
                  override val id: String,
                  override val secret: String
) :ConfigSource
