/*
 * Base type for list rows, where viewType holds the integer each row subclass passes in.
 */
package com.pelvinex.android.vdca.app.strings4

open class WalletListItem(val viewType: Int) {
    companion object
}
