/*
 * Sealed result type; its Payload2 case carries an Android Bundle.
 */
package com.pelvinex.android.vdca.app.payment2

import android.os.Bundle

sealed class BundleResult {
    class Payload2(val bundle: Bundle) : BundleResult()
}
