package com.fenrimex.bouquet

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Where a [DocumentState] takes its document from. It is Parcelable because [DocumentState.Saver]
 * saves it with the rest of the state.
 */
sealed interface ResourceType : Parcelable {
    /** A document at a local [uri] (the saver uses it for a raw file). */
    @Parcelize
    data class Local(val uri: Uri) : ResourceType
}
