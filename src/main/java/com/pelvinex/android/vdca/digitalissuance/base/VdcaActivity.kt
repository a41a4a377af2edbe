package com.pelvinex.android.vdca.digitalissuance.base

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.component2.ComponentHolder
import com.pelvinex.android.vdca.app.component.AppComponent3
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vmcp.activities.BaseActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.android.vmcp.views.ValidatableEditText

abstract class VdcaActivity : BaseActivity(),
    ComponentHolder<FeatureComponent> {
    private val vdcaComponent: FeatureComponent by lazy {
        AppComponent3.newBuilder()
            .setAppModule(applicationComponent)
            .setDependencies(activityModule)
            .build()
    }

    override fun getComponent(): FeatureComponent {
        return vdcaComponent
    }

    /** The first input that failed the last validation pass; it gets the accessibility focus. */
    @JvmField
    var mFirstNonValidEditText: EditText? = null

    /** Moves the accessibility focus to [view], after [delayMillis]. */
    @JvmOverloads
    fun setAccessibilityFocus(view: View, delayMillis: Int = 0) {
        view.postDelayed({
            view.requestFocus()
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, delayMillis.toLong())
    }

    /** Goes back to the main menu (home), closing the screens above it. */
    fun launchHomeActivity() {
        startActivity(Intent(this, MainMenuActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    /**
     * Validates every [ValidatableEditText] in [viewGroup] (showing their errors, tracked under [eventLabel]);
     * the first invalid one is kept in [mFirstNonValidEditText]. Returns whether all were valid.
     */
    fun validateAllEditTextsInView(viewGroup: ViewGroup, eventLabel: EventLabel): Boolean {
        var allValid = true
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ValidatableEditText) {
                if (child.visibility == View.VISIBLE && !child.validate(eventLabel)) {
                    allValid = false
                    if (mFirstNonValidEditText == null) mFirstNonValidEditText = child
                }
            } else if (child is ViewGroup) {
                if (!validateAllEditTextsInView(child, eventLabel)) allValid = false
            }
        }
        return allValid
    }
}
