package com.pelvinex.android.vdca.app.pr

/**
 * The state of the app id a session starts with; [EmptyAppId] marks an app id that was left empty,
 * for which no session is started.
 */
enum class ApiGateway {
    EmptyAppId,
}
