/*
 * Navigation state that carries a Bundle of arguments for the done step.
 */
package com.pelvinex.android.vdca.base

import android.os.Bundle

class DoneScreenState(val bundle: Bundle): NavigationState()
