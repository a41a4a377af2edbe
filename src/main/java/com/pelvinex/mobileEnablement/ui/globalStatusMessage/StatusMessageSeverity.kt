package com.pelvinex.mobileEnablement.ui.globalStatusMessage

/** The severity the feature fragments pass is the message kind itself. */
typealias StatusMessageSeverity = StatusMessage
