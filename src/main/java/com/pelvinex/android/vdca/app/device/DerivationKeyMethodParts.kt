package com.pelvinex.android.vdca.app.device

import java.io.Serializable

/**
 * One part of a [DerivationKeyMethod] ("dkm_parts"), as the server sends it; the app reads none of
 * its fields.
 */
class DerivationKeyMethodParts : Serializable
