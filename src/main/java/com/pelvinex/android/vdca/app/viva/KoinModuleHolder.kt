package com.pelvinex.android.vdca.app.viva

import org.koin.core.module.Module

object KoinModuleHolder {
    // Declare the Koin module
    lateinit var module: Module
}
