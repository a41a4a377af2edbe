/*
 * A text input that can reformat its contents through a PhoneFormatter and check them with
 * StringTransformer validators, reporting results through the onError and onTextChanged callbacks.
 * The constructor reads three flags from XML attributes. onFinishInflate then installs a text
 * watcher, adds a focus listener when validation is not instant, and adds a copy-blocking
 * selection callback when copying is not allowed, so those flags take effect as they stand at
 * inflation. Each edit runs the formatter, then validation, then onTextChanged. Focus and visible
 * rectangles are stretched to the enclosing CoreTextInputLayout, so scrolling to this field brings
 * that whole layout into view.
 */
package com.pelvinex.mobileEnablement.ui.textField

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
import android.view.accessibility.AccessibilityNodeInfo

import com.google.android.material.textfield.TextInputEditText
import com.pelvinex.android.vdca.app.qr.PhoneFormatter
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.app.vbaagent.R

open class CoreEditText : TextInputEditText {

    /**
     * Set directly or through applyFormatter; while it is null, edits are neither tracked nor
     * reformatted.
     */
    var formatter: PhoneFormatter? = null
    var allowCopy: Boolean = true //default value

    /**
     * Called with null to clear an error and with a message to show one; the default does nothing.
     */
    var onError: (String?) -> Unit = {}
    var onTextChanged: () -> Unit = {}

    private var hasError = false
    private val validators = mutableListOf<StringTransformer>()
    private val focusedRect = Rect()
    /**
     * When true, errors are reported on every edit; when false, they are reported only when focus
     * leaves the field.
     */
    var isInstantValidation = false
    /**
     * When false, validate returns null without running any validator, so the field is never in
     * error.
     */
    var isRequiredFiled = false

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs)
    {
        // Each flag is read in its own try, so a failure keeps only that flag's default. The array
        // is recycled in the last finally, which is always reached because every earlier exception
        // is caught.
        val t = context.getTheme()
        t?.let {
            val a = it.obtainStyledAttributes(attrs, R.styleable.CoreEditText, 0, 0)
            if(a != null) {
                try {
                    isInstantValidation = a.getBoolean(R.styleable.CoreEditText_instantValidation, false)
                } catch (e: Exception) {
                    // ignore exception and leave the default value.
                }
                try {
                    isRequiredFiled = a.getBoolean(R.styleable.CoreEditText_isRequiredField, false)
                } catch (e: Exception) {
                    // ignore exception and leave the default value.
                }
                try {
                    allowCopy = a.getBoolean(R.styleable.CoreEditText_allowCopy, true)
                } catch (e: Exception) {
                    // ignore exception and leave the default value.
                } finally {
                    a.recycle()
                }
            }
        }

    }

    fun isError(): Boolean = hasError

    /**
     * Returns the live internal list, so later addValidator calls show up through it.
     */
    fun getValidators(): List<StringTransformer> {
        return validators
    }

    /**
     * A null argument keeps the current formatter instead of clearing it.
     */
    fun applyFormatter(formatter: PhoneFormatter?) {
        formatter?.let {
            this.formatter = it
        }
    }

    fun addValidator(validator: StringTransformer) {
        validators.add(validator)
    }

    fun addValidators(validators: List<StringTransformer>?) {
        validators?.forEach {
            addValidator(it)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Passes the raw change range to the formatter before the Editable settles, ahead of
            // the format call in afterTextChanged.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                formatter?.let {
                    val text = s?.toString() ?: ""
                    it.onTextChanged(text, start, before, count)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                formatter?.let {
                    // The cursor is read before setText, which would move it; clampCursor then
                    // keeps that position within the formatted text.
                    val start = selectionStart
                    val text = text.toString()
                    val formatted = it.format(text)

                    // Only replace if formatted text is different from actual text;
                    // this prevents loop updates.
                    if (formatted != text) {
                        // Detaching this watcher around setText stops the replacement from
                        // re-entering afterTextChanged.
                        removeTextChangedListener(this)
                        setText(formatted)
                        setSelection(it.clampCursor(formatted, start))
                        addTextChangedListener(this)
                    }
                }
                val errorMessage = validate()
                hasError = !errorMessage.isNullOrEmpty()

                // Valid text always clears the error; an invalid result is reported here only in
                // instant mode and otherwise waits for focus loss.
                if (!isError()) {
                    onError(null)
                } else {
                    if(isInstantValidation) {
                        onError(errorMessage)
                    }
                }

                onTextChanged()
            }
        })

        if(!isInstantValidation) {
            // Gaining focus clears the error; losing focus reports the current validation result.
            onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                onError(if (hasFocus) null else validate())
                onTextChanged()
            }
        }

        if(!allowCopy) {
            customSelectionActionModeCallback = RestrictedActionModeCallback()
        }
    }

    private fun validate(): String? {
        if(!isRequiredFiled){
            return null
        }

        var error: String? = null

        // Validators run in insertion order and the first non-empty message wins. If none is
        // non-empty, the last validator's result is returned, and with no validators the result is
        // null.
        for (validator in validators) {
            error = validator.transform(text.toString())
            if (!error.isNullOrEmpty()) break
        }

        return error
    }

    // Extend the focused and visible rects to the bottom of the enclosing CoreTextInputLayout
    override fun getFocusedRect(r: Rect?) {
        super.getFocusedRect(r)
        // Skipped when no CoreTextInputLayout encloses this field, because findInputLayout then
        // returns this view.
        r?.takeIf { findInputLayout() !== this }?.let {
            findInputLayout().getFocusedRect(focusedRect)
            r.bottom = focusedRect.bottom
        }

    }
    override fun getGlobalVisibleRect(r: Rect?, globalOffset: Point?): Boolean {
        val isVisible = super.getGlobalVisibleRect(r, globalOffset)
        r?.takeIf { findInputLayout() !== this }?.let {
            findInputLayout().getGlobalVisibleRect(focusedRect, globalOffset)
            r.bottom = focusedRect.bottom
        }
        return isVisible
    }
    override fun requestRectangleOnScreen(focusableRect: Rect?): Boolean {
        val result = super.requestRectangleOnScreen(focusableRect)
        val containerView = findInputLayout()
        // A zero-height rectangle at the container's bottom edge asks ancestors to scroll
        // immediately until that edge is on screen. For example, a container 300 pixels tall gives
        // (0, 300, right, 300).
        focusedRect.set(0, containerView.height, containerView.right, containerView.height)
        containerView.requestRectangleOnScreen(focusedRect, true)
        return result
    }

    private fun findInputLayout(): View {
        var parent = parent
        // Walks up the parent chain to the nearest CoreTextInputLayout, stopping at the root.
        while (parent !is CoreTextInputLayout && parent != null) {
            parent = parent.parent
        }
        return if (parent != null) parent as View else this
    }

    fun setContentDescriptionforA11y(description: String) {
        // Replaces any accessibility delegate already set on this field.
        this.accessibilityDelegate = ContentDescriptionDelegate(description)
    }

    // Makes sure the accessibility node info for the text field contains the description
    internal class ContentDescriptionDelegate(private val description: String) : AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // The description is exposed as the node's text rather than as its content
            // description.
            info.text = description
        }
    }

    /**
     * Installed only when allowCopy is false at inflation.
     */
    internal class RestrictedActionModeCallback : ActionMode.Callback {
        
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false // Prevent action bar from being shown
        }

        /**
         * Removes select-all, copy, cut and share from the menu when one is given.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            val unwantedActions = setOf(
                android.R.id.selectAll,
                android.R.id.copy,
                android.R.id.cut,
                android.R.id.shareText
            )
            unwantedActions.forEach { menu?.removeItem(it) }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false // No action items should be handled
        }

        override fun onDestroyActionMode(mode: ActionMode?) {}
    }
}
