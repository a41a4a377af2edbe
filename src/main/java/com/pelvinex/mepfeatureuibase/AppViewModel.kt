/*
 * Open AndroidViewModel base that passes the Application through for subclasses to extend.
 */
package com.pelvinex.mepfeatureuibase

import android.app.Application
import androidx.lifecycle.AndroidViewModel

open class AppViewModel (
    application: Application
) : AndroidViewModel(application)
