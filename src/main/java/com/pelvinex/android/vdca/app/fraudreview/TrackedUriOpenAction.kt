package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.android.vdca.app.analytics6.SessionConfig
import com.pelvinex.android.vdca.app.analytics6.TextDecoder
import com.pelvinex.android.vdca.app.analytics6.ValueSink
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.info.DisplayItem

/**
 * When invoked, records DisplayItem.ActionItem through the ValueSink that
 * SessionConfig.resolveStore returns for TextDecoder. It then asks the owner to leave, and its
 * callback registers a one-time handler action that opens the stored uri.
 */
internal class TrackedUriOpenAction(
  private val owner: PurchaseDetailViewModel,
  private val uri: String
) : () -> Unit {

  override fun invoke() = trackAndOpen()

  fun trackAndOpen() {
    val args = arrayOfNulls<Any>(1)
    args[0] = TextDecoder
    (SessionConfig.resolveStore(args, 554130, -554130, System.identityHashCode(args[0])) as ValueSink<DisplayItem.ActionItem>).accept(
      DisplayItem.ActionItem
    )
    // The uri is opened only once requestLeave runs this callback, never directly from
    // trackAndOpen.
    owner.requestLeave {
      owner.fallbackUriHandlerActions.setCallbackOnce { handler -> handler.openUri(uri) }
    }
  }
}
