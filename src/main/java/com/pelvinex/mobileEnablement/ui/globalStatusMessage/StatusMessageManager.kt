package com.pelvinex.mobileEnablement.ui.globalStatusMessage

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/**
 * Shows global status messages as banners on top of an activity's content and dismisses them.
 * The dismiss action set last runs each time a banner goes away.
 */
object StatusMessageManager {
    private val shown = mutableListOf<GlobalStatusMessageView>()
    private var onDismissAction: (() -> Unit)? = null

    private val dismissListener = GlobalStatusMessageBinder { view -> dismiss(view) }

    @JvmStatic
    @JvmOverloads
    fun show(
        activity: Activity?,
        statusMessage: StatusMessage,
        message: String,
        title: String = activity?.let { statusMessage.title(it) } ?: "",
        dismissDelay: Long = -1L
    ) {
        if (activity == null || activity.isFinishing) return
        dismissAll()
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = GlobalStatusMessageView(
            activity,
            statusMessage.iconRes,
            title,
            message,
            dismissDelay,
            dismissListener,
            ContextCompat.getColor(activity, statusMessage.colorRes),
            ContextCompat.getColor(activity, android.R.color.white)
        )
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.TOP
        )
        content.addView(view, params)
        shown.add(view)
    }

    @JvmStatic
    fun dismissAll() {
        for (view in shown.toList()) {
            dismiss(view)
        }
    }

    @JvmStatic
    fun setOnDismissAction(action: () -> Unit) {
        onDismissAction = action
    }

    @JvmStatic
    fun setCallback(action: () -> Unit) = setOnDismissAction(action)

    private fun dismiss(view: GlobalStatusMessageView) {
        if (!shown.remove(view)) return
        (view.parent as? ViewGroup)?.removeView(view)
        onDismissAction?.invoke()
    }
}
