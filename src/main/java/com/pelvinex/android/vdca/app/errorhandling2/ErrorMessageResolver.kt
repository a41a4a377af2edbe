package com.pelvinex.android.vdca.app.errorhandling2

import android.content.Context
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.error3.ErrorMessage
import com.pelvinex.android.vdca.app.error3.ErrorMessagesResponse
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.digitalissuance.network.StringPair
import com.pelvinex.app.vbaagent.R

/**
 * Store of the server's error messages (per locale, as downloaded by ErrorUploader) and of the
 * error types; resolves an error code to its user-facing message.
 */
class ErrorMessageResolver(private val context: Context) {

    private val errorTypes = HashMap<String, ErrorType>()

    /** Starts with no error type known: every code shows as [ErrorType.DEFAULT]. */
    fun initErrorTypes() {
        errorTypes.clear()
    }

    fun getErrorType(errorCode: String?): ErrorType = errorTypes[errorCode] ?: ErrorType.DEFAULT

    /** Stores the messages of [localeCode] from the JSON text of an error-messages response. */
    fun putErrorJson(localeCode: String, errors: String) {
        putErrorMessages(localeCode, Gson().fromJson(errors, ErrorMessagesResponse::class.java))
    }

    /** Stores the messages of [localeCode]; they become the messages in use. */
    fun putErrorMessages(localeCode: String, response: ErrorMessagesResponse?) {
        val messages = HashMap<String, String>()
        response?.errorMessages?.forEach { message ->
            val code = message.errorCode
            val text = message.errorMessage
            if (code != null && text != null) messages[code.uppercase()] = text
        }
        synchronized(messagesByLocale) {
            messagesByLocale[localeCode] = messages
            currentLocale = localeCode
        }
    }

    companion object {
        private val messagesByLocale = HashMap<String, Map<String, String>>()
        private var currentLocale: String? = null

        /** The stored message for [errorCode] in the locale in use; null when there is none. */
        @JvmStatic
        fun getMessageForCode(errorCode: String?): String? {
            if (errorCode == null) return null
            synchronized(messagesByLocale) {
                return messagesByLocale[currentLocale]?.get(errorCode.uppercase())
            }
        }

        /** The stored message with its code, message first (the order ApiException2 builds and
         *  GsmErrorViewModel reads: getCode() is the message); null when no message is stored. */
        @JvmStatic
        fun createErrorResult(errorCode: String?): StringPair? =
            getMessageForCode(errorCode)?.let { StringPair(it, errorCode) }

        @JvmStatic
        fun getTechnicalErrorMessage(): String =
            AppBootstrap.getAppContext().getString(R.string.technical_error_message)

        @JvmStatic
        fun getConnectivityErrorMessage(): String =
            AppBootstrap.getAppContext().getString(R.string.vdc_no_network_error)

        @JvmStatic
        fun genericError(): String = getTechnicalErrorMessage()

        /** Packed form: args[0] = the JSON error body; the result for the error code it names. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val error = Gson().fromJson(args[0] as String, ErrorMessage::class.java)
            return createErrorResult(error?.errorCode)
        }
    }
}
