package com.pelvinex.android.vdca.app.locator;

import android.widget.CheckBox;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.vmcp.views.FrameLayoutViewGroup;

/**
 * Accessibility click listener that toggles a quick alert check box
 */
final class CheckedToggleListener implements FrameLayoutViewGroup.AccessibilityViewListener {

    /**
     * Quick alerts fragment
     */
    private QuickAlertsFragment outerAdapter;

    /**
     * Checkbox to toggle
     */
    private CheckBox checkBox;

    /**
     * Constructor accepting the {@link QuickAlertsFragment} and the {@link CheckBox}
     *
     * @param outerAdapter Quick alerts fragment
     * @param checkBox     Checkbox to toggle
     */
    CheckedToggleListener(final QuickAlertsFragment outerAdapter, final CheckBox checkBox) {
        this.outerAdapter = outerAdapter;
        this.checkBox = checkBox;
    }

    @Override
    public void onAccessibilityViewClicked(final FrameLayoutViewGroup viewGroup) {
        checkBox.setChecked(!checkBox.isChecked());
        AccessibilityHelper.announceCheckedState(checkBox);
    }
}
