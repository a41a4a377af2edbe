package com.pelvinex.android.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.pelvinex.android.vdca.app.cache.SecureStore
import java.io.File

class DefaultCardArtImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * A stored file path takes precedence, and resId is then used only if loading that file fails.
     */
    override fun setImageResource(resId: Int) {
        val file = SecureStore.getStoredString()
        if (file != null) {
            PicassoProvider.getPicasso().load(File(file)).error(resId).into(this)
        } else {
            super.setImageResource(resId)
        }
    }

    /**
     * With a stored file the passed drawable is ignored and there is no fallback if loading fails.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        val file = SecureStore.getStoredString()
        if (file != null) {
            PicassoProvider.getPicasso().load(File(file)).into(this)
        } else {
            super.setImageDrawable(drawable)
        }
    }
}
