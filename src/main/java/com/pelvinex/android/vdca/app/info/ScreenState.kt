package com.pelvinex.android.vdca.app.info

import com.pelvinex.android.vdca.app.analytics6.AnalyticEvent

/**
 * The steps of the fraud-alert calls as the fraud-alert manager records them (see
 * fraudalerts.FraudAlertManager): [Result2] for the start-up of the service, [Action] for the
 * register / details / report calls, each started, succeeded or failed. Each step is one analytic event.
 */
sealed class ScreenState(private val call: String, private val outcome: String) : AlertSource {

    /** Extra values of the step's event. */
    protected open fun parameters(): Map<String, Any> = linkedMapOf()

    override fun getAlerts(): List<AnalyticEvent> =
        listOf(AnalyticEvent(call, outcome, null, false, parameters()))

    sealed class Result2(outcome: String) : ScreenState(INIT, outcome) {
        /** The start-up began at [startTime] (milliseconds). */
        data class Timed(val startTime: Long) : Result2(STARTED) {
            override fun parameters(): Map<String, Any> = linkedMapOf(START_TIME to startTime)
        }
        object Idle : Result2(SUCCEEDED)
        data class Message2(val code: String) : Result2(FAILED) {
            override fun parameters(): Map<String, Any> = linkedMapOf(CODE to code)
        }
    }

    sealed class Action(call: String, outcome: String) : ScreenState(call, outcome) {
        /** A failed call: the error's code, correlation id and description. */
        abstract class Failure(call: String, val code: String, val correlationId: String, val description: String) :
            Action(call, FAILED) {
            override fun parameters(): Map<String, Any> =
                linkedMapOf(CODE to code, CORRELATION_ID to correlationId, DESCRIPTION to description)
        }

        object Logout : Action(REGISTER, STARTED)
        object Retry : Action(REGISTER, SUCCEEDED)
        class Account(code: String, correlationId: String, description: String) :
            Failure(REGISTER, code, correlationId, description)

        object Loading : Action(DETAILS, STARTED)
        object Empty : Action(DETAILS, SUCCEEDED)
        class Receipt(code: String, correlationId: String, description: String) :
            Failure(DETAILS, code, correlationId, description)

        object Reset : Action(REPORT, STARTED)
        object Close : Action(REPORT, SUCCEEDED)
        class Transfer(code: String, correlationId: String, description: String) :
            Failure(REPORT, code, correlationId, description)
    }

    private companion object {
        const val INIT = "fraud_alerts_init"
        const val REGISTER = "fraud_alerts_register"
        const val DETAILS = "fraud_alerts_details"
        const val REPORT = "fraud_alerts_report"
        const val STARTED = "started"
        const val SUCCEEDED = "success"
        const val FAILED = "failure"
        const val START_TIME = "start_time"
        const val CODE = "code"
        const val CORRELATION_ID = "correlation_id"
        const val DESCRIPTION = "description"
    }
}
