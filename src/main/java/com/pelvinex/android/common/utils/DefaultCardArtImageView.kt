/*
 * Image view that swaps any resource or drawable it is given for an image Picasso loads from a
 * file path stored in SecureStore, when one exists. While a load is running, the loadingCardArt
 * flag routes calls straight to the superclass. That way, Picasso's own calls that set the image
 * do not start another load.
 */
package com.pelvinex.android.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.squareup.picasso.Callback
import com.squareup.picasso.RequestCreator
import java.io.File

class DefaultCardArtImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * True from the start of a Picasso load until either callback runs.
     */
    private var loadingCardArt = false

    private fun loadCardArt(request: RequestCreator) {
        loadingCardArt = true
        request.into(this, object : Callback {
            override fun onSuccess() {
                loadingCardArt = false
            }

            override fun onError(e: Exception) {
                loadingCardArt = false
            }
        })
    }

    override fun setImageResource(resId: Int) {
        val file = SecureStore.getStoredString()
        if (file != null && !loadingCardArt) {
            // error(resId) shows the requested resource if the file load fails.
            loadCardArt(PicassoProvider.getPicasso().load(File(file)).error(resId))
        } else {
            super.setImageResource(resId)
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        val file = SecureStore.getStoredString()
        if (file != null && !loadingCardArt) {
            loadCardArt(PicassoProvider.getPicasso().load(File(file)))
        } else {
            super.setImageDrawable(drawable)
        }
    }
}
