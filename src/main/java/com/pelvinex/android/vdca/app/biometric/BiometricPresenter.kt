/*
 * Combines device biometric capability from androidx BiometricManager with flags kept in
 * SecureStore to work out the enrollment state and whether biometric sign-in is required. The
 * enrollment flag is keyed by SecureStore.getLanguage(); getSession, active and close read it, and
 * enrollBiometrics, reset and close change stored values through SecureStore.dispatch.
 * accountManager is field-injected, so it must be set before enrollBiometrics runs.
 */
package com.pelvinex.android.vdca.app.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.biometric3.EnrollmentState
import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.android.vdca.base.getPayInStoreRepository
import com.pelvinex.android.vdca.base.getTokenRepository
import javax.inject.Inject

class BiometricPresenter @Inject constructor(private val context: Context,
                                             serviceLocator: ServiceLocator,
                                             appIdentity: AppIdentity)
    : CardDataManager(serviceLocator, appIdentity), SessionHandle {

    @Inject
    lateinit var accountManager: AccountManager

    override fun getConfig(): Boolean {
            val canAuthenticate: Int = BiometricManager.from(context).canAuthenticate()
            // True when biometrics are usable now, or would be once the user enrolls one; any
            // other code, such as no hardware, gives false.
            return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS || canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
        }

    lateinit var enroller: TouchConfirmationService

    init {
        enroller = TouchConfirmationService(getTokenRepository(), getPayInStoreRepository())
    }

    val hasNoBiometricEnrolled: Boolean
        get() = BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED

    /**
     * Order matters: a set flag yields ENROLLED even with an empty session; otherwise a non-empty
     * session gives READY_TO_ENROLL and an empty one gives NEVER_LOGGED_IN.
     */
    override fun getSession() = when {
            SecureStore.hasSetting(SecureStore.getLanguage()) -> EnrollmentState.ENROLLED
            SecureStore.getSession() != "" -> EnrollmentState.READY_TO_ENROLL
            else -> EnrollmentState.NEVER_LOGGED_IN
        }

    /**
     * Does nothing when already ENROLLED; otherwise it dispatches the user guid, refreshes the
     * stored token, and asks for touch confirmation only if the guid is non-null.
     */
    suspend fun enrollBiometrics() {
        if (getSession() == EnrollmentState.ENROLLED) {
            return
        }

        val guid = accountManager.getPreferences().getUserGuid()
        SecureStore.dispatch(arrayOf<Any?>(guid, true), 48744372, -48744360, System.currentTimeMillis().toInt())

        accountManager.refreshStoredToken()
        guid?.let {
            enroller.requestTouchConfirmation(guid)
        }
    }

    override fun reset() {
        SecureStore.dispatch(arrayOf<Any?>(SecureStore.getLanguage(), false), 48744372, -48744360, System.currentTimeMillis().toInt())
    }

    var biometricEnabled : Boolean
        get() = SecureStore.isBiometricEnabled()
        set(value) { SecureStore.setBiometricEnabled(value)}

    /**
     * Checks the same condition as the first branch of getSession, so this is true exactly when
     * getSession() returns ENROLLED.
     */
    val active: Boolean
        get() = SecureStore.hasSetting(SecureStore.getLanguage())

    /**
     * Writes under the same getLanguage() key that active reads.
     */
    override fun setActive(active: Boolean) {
        SecureStore.putFlagFor(SecureStore.getLanguage(), active)
    }

    var rememberMe:Boolean
        get() = SecureStore.isEnabled()
        set(value) {SecureStore.putEnabledFlag(value)}

    var locked: Boolean
        get() = settings.isLocked()
        set(value ) {settings.setLocked(value)}

    override fun close(){
        // Clears the flag only when no biometric is enrolled and the flag is currently set;
        // otherwise nothing happens.
        if(hasNoBiometricEnrolled && SecureStore.hasSetting(SecureStore.getLanguage())){
            SecureStore.dispatch(arrayOf<Any?>(SecureStore.getLanguage(), false), 48744372, -48744360, System.currentTimeMillis().toInt())
        }
    }

    /**
     * Example: rememberMe false, active false and locked true gives true; every other combination
     * gives false.
     */
    fun isBiometricRequired(): Boolean {
        return !rememberMe && !active && locked
    }

}
