package com.pelvinex.mobileEnablement.scenes

import android.content.Context
import android.widget.Toast

/**
 * Builds a callback that shows a long "onLongPress" toast on the given context.
 */
private fun loginSceneOnLongPress(context: Context): () -> Unit = {
    Toast.makeText(context, "onLongPress", Toast.LENGTH_LONG).show()
}
