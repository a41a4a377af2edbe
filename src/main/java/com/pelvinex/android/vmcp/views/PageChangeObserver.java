/*
 * Declares a marker interface that inherits ViewPager's page-change callbacks and adds no members
 * of its own.
 */
package com.pelvinex.android.vmcp.views;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeObserver extends ViewPager.OnPageChangeListener {}
