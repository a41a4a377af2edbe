/*
 * Reformats text through an optional lookup, runs a list of string validators after each edit and
 * reports the first error through callbacks. Each edit goes to one watcher: it rewrites text and
 * caret, sets the empty flag, then calls onError and onTextChanged. Without instant validation, a
 * non-null error is sent only when focus is lost. The rect overrides extend focus and visibility
 * rects to the bottom of the nearest enclosing CoreTextInputLayout. Both flags are read in the
 * constructor, and onFinishInflate installs listeners based on them.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.view.textField

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.pelvinex.android.vdca.app.lookup3.ResourceLookup
import com.pelvinex.android.vdca.app.validation3.StringTransform
import com.pelvinex.app.vbaagent.R

open class CoreEditText : TextInputEditText {

    /**
     * lookupString gives the rewritten text and lookupInt maps the old caret position into that
     * rewritten text.
     */
    var formatter: ResourceLookup? = null

    @JvmField
    var validators: MutableList<StringTransform> = mutableListOf<StringTransform>()

    /**
     * Receives null to clear a shown error.
     */
    var onError: (String?) -> Unit = {}

    var onTextChanged: () -> Unit = {}

    // True when no validator reported an error for the current text
    val isEmpty: Boolean
        get() = empty

    /**
     * Stays false until the first text change, even when there are no validators.
     */
    private var empty = false

    /**
     * Scratch rect shared by the three overrides and overwritten on each call.
     */
    private val rect = Rect()
    var isInstantValidation = false
    var allowCopy = true

    /**
     * Each attribute read falls back to its default if it throws, and recycle runs in the finally
     * of the second read, after both values are taken.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        context.theme?.let {
            it.obtainStyledAttributes(attributeSet, R.styleable.VsuCoreEditText, 0, 0)?.apply {
                isInstantValidation = try {
                    getBoolean(R.styleable.VsuCoreEditText_vsuInstantValidation, false)
                } catch (e: Exception) {
                    false
                }
                allowCopy = try {
                    getBoolean(R.styleable.VsuCoreEditText_vsuAllowCopy, true)
                } catch (e: Exception) {
                    true
                } finally {
                    recycle()
                }
            }
        }
    }

    protected override fun onFinishInflate() {
        super.onFinishInflate()

        val thisView = this
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                formatter?.let { lookup: ResourceLookup ->
                    val selectionStart = thisView.selectionStart
                    val tempText = lookup.lookupString(thisView.getText().toString())
                    if (tempText != thisView.getText().toString()) {
                        // Detaching this watcher before setText stops the rewrite from re-entering
                        // afterTextChanged, and it is reattached only after the caret is placed.
                        thisView.removeTextChangedListener(this)
                        thisView.setText(tempText)
                        thisView.setSelection(lookup.lookupInt(tempText.orEmpty(), selectionStart))
                        thisView.addTextChangedListener(this)
                    }
                }
                val errorMessage = findValidationError()
                empty = errorMessage.isNullOrEmpty()

                // An error found while instant validation is off is not sent here; it waits for
                // focus loss.
                if (isEmpty) {
                    thisView.onError(null)
                } else if (isInstantValidation) {
                    thisView.onError(errorMessage)
                }
                thisView.onTextChanged()
            }
            override fun beforeTextChanged(chars: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(chars: CharSequence?, p1: Int, p2: Int, p3: Int) {
                formatter?.let { lookup: ResourceLookup ->

                }
            }
        })

        if (!isInstantValidation) {
            // Gaining focus clears the error, while losing it sends the first validation message
            // or null.
            setOnFocusChangeListener { _, isFocus ->
                thisView.onError(if (isFocus) null else thisView.findValidationError())
                thisView.onTextChanged()
            }
        }
        if (!allowCopy) {
            setCustomSelectionActionModeCallback(object: ActionMode.Callback {
                override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean =
                    menu?.removeItems(android.R.id.selectAll, android.R.id.copy, android.R.id.cut, android.R.id.shareText)
                        ?: true
                override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
                // Returning false here aborts the selection action mode, per the
                // ActionMode.Callback contract.
                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
                override fun onDestroyActionMode(mode: ActionMode?) {}
            })
        }
    }

    /**
     * With validators returning null, "Too short" and "Bad", the result is "Too short". If all
     * pass it is the last result (null or ""), and an empty list gives null, so callers test
     * isNullOrEmpty.
     */
    private fun findValidationError(): String? {
        var errorMessage: String? = null

        for (validator: StringTransform in validators) {
            if (! (validator.transform(text.toString()).also { errorMessage = it }.isNullOrEmpty())) {
                break
            }
        }

        return errorMessage
    }

    /**
     * Returns this view when no CoreTextInputLayout ancestor exists, which the overrides detect by
     * identity.
     */
    private fun getInputContainer(): View {
        var parent = getParent()
        while (parent != null && parent !is CoreTextInputLayout) {
            parent = parent.getParent()
        }
        return parent as View? ?: this
    }

    /**
     * Keeps the field's own left, top and right, but takes the bottom from the container's focused
     * rect.
     */
    override fun getFocusedRect(outRect: Rect?) {
        super.getFocusedRect(outRect)
        if (outRect != null && getInputContainer() !== this) {
            getInputContainer().getFocusedRect(rect)
            outRect.bottom = rect.bottom
        }
    }

    override fun getGlobalVisibleRect(outRect: Rect?, offset: Point?): Boolean {
        val result = super.getGlobalVisibleRect(outRect, offset)
        if (outRect != null && getInputContainer() !== this) {
            getInputContainer().getGlobalVisibleRect(rect, offset)
            outRect.bottom = rect.bottom
        }
        return result
    }

    /**
     * After the field's own request, asks the container to bring a zero-height line at its bottom
     * edge on screen immediately; the field's own result is returned.
     */
    override fun requestRectangleOnScreen(rectangle: Rect?): Boolean {
        val result = super.requestRectangleOnScreen(rectangle)
        val view = getInputContainer()
        rect.set(0, view.height, view.right, view.height)
        view.requestRectangleOnScreen(rect, true)
        return result
    }

    /**
     * Always returns true, so onPrepareActionMode reports the menu as changed.
     */
    private fun Menu.removeItems(vararg itemIds: Int): Boolean {
        itemIds.forEach {removeItem(it)}
        return true
    }
}
