package com.pelvinex.mobileEnablement.scenes

import android.content.Context
import android.widget.Toast

/**
 * Builds a callback that shows a long "onTap" toast on the given context.
 */
private fun loginSceneOnTap(context: Context): () -> Unit = {
    Toast.makeText(context, "onTap", Toast.LENGTH_LONG).show()
}
