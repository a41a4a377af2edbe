/*
 * Names ScreenCallbacks for a given type without adding any members.
 */
package com.pelvinex.android.vdca.app.combine

interface StateHolder<T> : ScreenCallbacks<T>
