/*
 * Bundles the app name with nine title-subtitle UI states into one immutable value describing an
 * app-information scene.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.textview.component.TitleSubtitleTextUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Only version and enrolledEmailAddress are nullable, so code reading this must handle their
 * absence, while every other entry is required at construction.
 */
data class AppInfoSceneConfig(
    val appName: StringValue,
    val version: TitleSubtitleTextUiState?,
    val deviceMode: TitleSubtitleTextUiState,
    val osVersion: TitleSubtitleTextUiState,
    val enrolledEmailAddress: TitleSubtitleTextUiState?,
    val isDebug: TitleSubtitleTextUiState,
    val appBranch: TitleSubtitleTextUiState,
    val appGitHash: TitleSubtitleTextUiState,
    val issuerConfigGitHash: TitleSubtitleTextUiState,
    val correlationId: TitleSubtitleTextUiState,
)
