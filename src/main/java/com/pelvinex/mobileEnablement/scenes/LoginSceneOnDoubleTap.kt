package com.pelvinex.mobileEnablement.scenes

import android.content.Context
import android.widget.Toast

/**
 * Builds a callback that shows a long "onDoubleTap" toast on the given context.
 */
private fun loginSceneOnDoubleTap(context: Context): () -> Unit = {
    Toast.makeText(context, "onDoubleTap", Toast.LENGTH_LONG).show()
}
