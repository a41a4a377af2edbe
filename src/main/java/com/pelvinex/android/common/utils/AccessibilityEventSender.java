package com.pelvinex.android.common.utils;

import android.view.View;

/**
 * Runnable class to send Accessibility events.
 */
final class AccessibilityEventSender implements Runnable {

	private View view;

	AccessibilityEventSender(View view) {
		this.view = view;
	}

	@Override
	public void run() {
		View view = this.view;
		if (view != null) {
			view.sendAccessibilityEvent(8);
		}
	}
}
