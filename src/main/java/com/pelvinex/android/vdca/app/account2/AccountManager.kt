/*
 * Keeps the signed-in account's state in step across the AppState singleton (its profile, session
 * store and cache) and the SecureStore. Sign-in responses are written into both, and reads try the
 * profile first before falling back to the stored copy. It also builds enrollment requests from
 * form values and answers quick-login and biometric questions from stored flags. The companion's
 * dispatch reaches a few members through a pair of int keys whose sum picks the action. Its
 * private helpers produce runtime strings and method names, and they load methods through the
 * shared MethodCache and call them reflectively.
 */
package com.pelvinex.android.vdca.app.account2

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.common.rest.model.common.ProbeHelper
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.cipher.CipherState
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vdca.app.config.Settings
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.contact.TermsGuid as AcceptedTerm
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.auth5.ContactPreference
import com.pelvinex.android.vdca.app.contact.Credential as EnrollmentItem
import com.pelvinex.android.vdca.app.contact.EnrollmentRequest
import com.pelvinex.android.vdca.app.auth5.CredentialRequest.IdentifierType
import com.pelvinex.android.vdca.app.contact.Identity
import com.pelvinex.android.vdca.app.contact.TermsAcceptance
import com.pelvinex.android.vdca.app.contact.Vuser
import com.pelvinex.android.vdca.app.reflection.Preferences
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.reflect.MethodCache
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.android.vdca.app.settings.SettingsManager
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.store.UserProfile
import com.pelvinex.android.vdca.app.cache.UserSession
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.tokenService.TokenLifecycleService
import java.lang.reflect.Method
import java.util.Locale
import javax.inject.Inject

/**
 * Account facade over CardDataManager; it holds no state of its own, so every read and write goes
 * straight to the singletons and SecureStore.
 */
class AccountManager @Inject constructor(
	cbpService: ServiceLocator,
	locatorService: AppIdentity
) : CardDataManager(cbpService, locatorService) {

	/**
	 * Fetched from AppState.getInstance() on every access rather than kept, so callers always see
	 * the current singleton.
	 */
	val config: AppState get() = AppState.getInstance()

	fun getProfile(): UserProfile = config.getProfile()

	fun getToken(): String = getAuthResponse().getToken().orEmpty() // "" before a sign-in

	// the signed-in user's name, kept with the app state's profile (the UserSession holds a deep link's, and the
	// dashboard resets it when no link is pending)
	fun getUsername(): String = getProfile().getLoginName().orEmpty()

	fun setUsername(username: String) {
		getProfile().setLoginName(username)
	}

	/**
	 * Prefers the profile's name and treats null and blank alike. Only then does it fall back to
	 * SecureStore, whose value may itself be null.
	 */
	fun getDisplayName(): String? {
		val name: CharSequence? = getProfile().getDisplayName()
		if (name != null && !name.isBlank()) {
			return getProfile().getDisplayName()
		}
		return SecureStore.getDisplayName()
	}

	/**
	 * Same order as getDisplayName, but it never returns null: a missing stored name falls through
	 * to the decoded constant.
	 */
	fun getLoginName(): String {
		val name: CharSequence? = getProfile().getLoginName()
		if (name != null && !name.isBlank()) {
			return getProfile().getLoginName()
		}
		return SecureStore.getLoginName() ?: decodeBlocks("", 3).intern()
	}

	/**
	 * Without quick login or biometrics the first constant is returned straight away. Otherwise
	 * the first constant is also chosen when the store's Boolean check (the same key pair
	 * isBiometricLoginAvailable uses) is false and a login hint exists; every remaining case gets
	 * the second constant.
	 */
	fun getLoginMode(): String {
		if (!canUseQuickLogin()) {
			return decodeBlocks("", 11).intern()
		}
		val mode = if (!(SecureStore.dispatch(arrayOf<Any?>(), 270210177, -270210159, System.currentTimeMillis().toInt()) as Boolean)
			&& !TextUtils.isEmpty(SecureStore.getLoginHint())
		) {
			decodeBlocks("", 11)
		} else {
			decodeBlocks("", 15)
		}
		return mode.intern()
	}

	private fun getLocale(): Locale = LocaleUtils.getCurrentLocale()

	// a user's signed-in session is active (the UserSession's flag is a deep link's, which a link sets signed out too)
	fun isAuthenticated(): Boolean = config.getSessionStore().isActive()

	/**
	 * True only when all three hold: the locator feature is on, the profile's item list is
	 * non-null, and that list is non-empty.
	 */
	fun hasLocatorItems(): Boolean {
		if (FeatureUtils.isFeatureEnabled(ApplicationFeature.LOCATOR_SERVICE)) {
			if (config.getProfile().getLocatorItems() != null) {
				return !config.getProfile().getLocatorItems().isEmpty()
			}
		}
		return false
	}

	fun isProfileIdBlank(): Boolean = SecureStore.getProfileId().isBlank()

	/**
	 * Delegates to ProbeHelper on the response currently held by the session store.
	 */
	fun isAuthResponseValid(): Boolean = ProbeHelper.isFullyVerified(getAuthResponse())

	fun showMessage(message: String) {
		val context: Context = AppContext.getContext()
		AppUtils.showMessage(context, message)
	}

	/**
	 * Writes the same token to the cache, the stored token and the last token. Callers that change
	 * only one of these leave the others stale.
	 */
	fun setToken(token: String) {
		val store = config.getCache()
		store.setToken(token)
		SecureStore.setToken(token)
		SecureStore.setLastToken(token)
	}

	// the sign-in's remember me: also the stored flag that rememberMe and the settings' biometrics read (SecureStore.isEnabled)
	fun setSessionEnabled(enabled: Boolean) {
		config.setEnabled(enabled)
		SecureStore.putEnabledFlag(enabled)
	}

	/**
	 * Stops the token lifecycle service and also the secure config's timer, so nothing keeps
	 * refreshing after the service is gone.
	 */
	fun stopTokenService() {
		ConsoleLogger.debug(logTag, decodeBlocks("", 25).intern())
		val intent = Intent(AppContext.getContext(), TokenLifecycleService::class.java)
		AppContext.getContext().stopService(intent)
		config.getSecureConfig().stopTimer()
	}

	/**
	 * The cache's token is taken unless it equals the decoded constant, in which case the saved
	 * token replaces it. A null result leaves both stored copies untouched; any other value is
	 * copied into the stored and last token.
	 */
	fun refreshStoredToken() {
		val store = config.getCache()
		var fresh = store.getToken()
		if (fresh == decodeBlocks("", 9).intern()) {
			fresh = SecureStore.getSavedToken()
		}
		if (fresh != null) {
			SecureStore.setToken(fresh)
			SecureStore.setLastToken(fresh)
		}
	}

	fun resetUsername() {
		ConsoleLogger.debug(logTag, decodeStream("", 0, "", Char(25531), "").intern())
		setUsername(decodeBlocks("", 9).intern())
	}

	/**
	 * The registry dispatch runs first, and then the auth response's user id is copied into both
	 * the account cache and SecureStore.
	 */
	fun syncUserId() {
		CryptoClientRegistry.dispatch(arrayOf<Any?>(), 1613211504, -1613211504, System.currentTimeMillis().toInt())
		getAccountStore().setUserId(getAuthResponse().getUserId())
		SecureStore.setUserId(getAuthResponse().getUserId())
	}

	/**
	 * Gets the Preferences object through AppBootstrap's dispatch and sets the flag under
	 * storedFlagKey to true; isStoredFlagSet reads the same key.
	 */
	fun setStoredFlag() {
		val flags = AppBootstrap.dispatch(arrayOf<Any?>(), 1007938253, -1007938253, System.currentTimeMillis().toInt()) as Preferences
		flags.putBoolean2(storedFlagKey(), true)
	}

	fun isStoredFlagSet(): Boolean {
		val flags = AppBootstrap.dispatch(arrayOf<Any?>(), 1007938253, -1007938253, System.currentTimeMillis().toInt()) as Preferences
		// An absent value reads as false, so the flag is off until setStoredFlag has run.
		val value: Boolean? = flags.getBoolean(storedFlagKey())
		return value ?: false
	}

	// the flag's hidden name, or the setting where it comes out empty (the device registration flag's is hidden too)
	private fun storedFlagKey(): String =
		decodeBlocks("", 33).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.update_required_flag_key) }

	/**
	 * The session store gets the response first, so later reads through getAuthResponse already
	 * see it. A session token is stored, and the user marked logged in, only when it is non-empty.
	 */
	fun processLogin(response: AuthResponse): Boolean {
		updateAuthResponse(response)
		val state = response.getSessionToken()
		if (!TextUtils.isEmpty(state)) {
			SecureStore.dispatch(arrayOf<Any?>(), 1172310917, -1172310910, System.currentTimeMillis().toInt())
			SecureStore.setSessionToken(state)
			SecureStore.setLoggedIn(true)
		}
		// Stored user data is cleared before the new id is written, so the clear cannot wipe the
		// id it just set.
		if (!response.getUserId().isNullOrEmpty()) {
			SecureStore.clearUserData()
			SecureStore.setUserId(response.getUserId())
			config.getCache().setUserId(response.getUserId())
		}
		// Hands the crypto client a user token record built from the response's token and expiry.
		val record = Token(response.getToken(), response.expiry(), TokenType.USER)
		CryptoClientRegistry.getClient().setSettings(record)
		return false
	}

	/**
	 * Like processLogin without the login flag, the data clear or the crypto token. It stores the
	 * response, the user id when non-empty and the session token when non-empty.
	 */
	fun saveUserInfo(response: AuthResponse) {
		ConsoleLogger.debug(logTag, "" + response)
		config.getSessionStore().setRequest(response)
		if (!response.getUserId().isNullOrEmpty()) {
			SecureStore.setUserId(response.getUserId())
			config.getCache().setUserId(response.getUserId())
		}
		if (!TextUtils.isEmpty(response.getSessionToken())) {
			SecureStore.setSessionToken(response.getSessionToken())
		}
	}

	fun updateAuthResponse(response: AuthResponse) {
		config.getSessionStore().setRequest(response)
	}

	/**
	 * Stores an absolute deadline in milliseconds, not the duration. For example, expiresIn 3600
	 * at time T is saved as T + 3,600,000.
	 */
	fun saveExpiry(expiresIn: Long, key: String) {
		// under its setting where the hidden key comes out empty (a number under the shared empty key breaks its text reads)
		AppBootstrap.getPrimaryService().putLong2(AppBootstrap.settingIfEmpty(key, R.string.token_expiry_key),
			System.currentTimeMillis() + expiresIn * 1000L)
	}

	fun getAuthResponse(): AuthResponse = config.getSessionStore().getRequest()

	fun getUserSession(): UserSession = UserSession.getInstance()

	/**
	 * An email contact is built only for a non-empty email, so a null or empty one gives a Vuser
	 * without contacts. The request always carries exactly one username identity and one
	 * enrollment item.
	 */
	fun createProfile(
		firstName: String, lastName: String,
		email: String?, username: String,
		itemValue: String, terms: List<AcceptedTerm>
	): EnrollmentRequest {
		val locale = getLocale()
		val contact = if (!TextUtils.isEmpty(email)) createEmailContact(email) else null
		val identities = toIdentityList(createUsernameIdentity(username))
		val items = toItemList(createEnrollmentItem(itemValue))
		val vuser = createVuser(firstName, lastName, contact, locale)
		val acceptance = createTermsAcceptance(terms)
		val request = EnrollmentRequest(vuser, items, identities, acceptance)
		ConsoleLogger.debug(logTag, "" + request)
		return request
	}

	fun createEmailContact(email: String?): Contact {
		val contact = Contact(email, ContactType.EMAIL, ContactPreference.PRIMARY)
		return contact
	}

	private fun toIdentityList(identity: Identity): List<Identity> = arrayListOf(identity)

	private fun createUsernameIdentity(username: String): Identity = Identity(IdentifierType.USERNAME, username)

	private fun toItemList(item: EnrollmentItem): List<EnrollmentItem> = arrayListOf(item)

	private fun createEnrollmentItem(value: String): EnrollmentItem = EnrollmentItem(value)

	/**
	 * A null locale builds the Vuser without country and language. Otherwise both come from the
	 * locale, and the contact list is set only when a contact was given.
	 */
	private fun createVuser(firstName: String, lastName: String, contact: Contact?, locale: Locale?): Vuser {
		val vuser = if (locale == null) {
			Vuser(firstName, lastName, null)
		} else {
			Vuser(firstName, lastName, null, locale.country, locale.language)
		}
		if (contact != null) {
			vuser.setContacts(arrayListOf(contact))
		}
		return vuser
	}

	private fun createTermsAcceptance(terms: List<AcceptedTerm>): TermsAcceptance = TermsAcceptance(terms)

	/**
	 * True when either quick login is enabled in the profile or biometrics are enabled in
	 * SecureStore; false only when both are off.
	 */
	fun canUseQuickLogin(): Boolean {
		if (!getProfile().isQuickLoginEnabled()) {
			if (!isBiometricEnabled()) {
				return false
			}
		}
		return true
	}

	/**
	 * Needs canUseQuickLogin and the store's Boolean dispatch check to both hold.
	 */
	fun isQuickLoginReady(): Boolean {
		if (canUseQuickLogin()) {
			if (SecureStore.dispatch(arrayOf<Any?>(), 1280419673, -1280419662, System.currentTimeMillis().toInt()) as Boolean) {
				return true
			}
		}
		return false
	}

	/**
	 * The store's Boolean check comes first; the biometric flag decides only when that check
	 * passes.
	 */
	fun isBiometricLoginAvailable(): Boolean {
		if (!(SecureStore.dispatch(arrayOf<Any?>(), 270210177, -270210159, System.currentTimeMillis().toInt()) as Boolean)) {
			return false
		}
		return isBiometricEnabled()
	}

	/**
	 * Splits the roles text on the decoded separator and looks for an element exactly equal to the
	 * decoded role name. A missing or empty roles value gives false, as does no match or a match
	 * that is empty.
	 */
	fun hasRequiredRole(): Boolean {
		if (!TextUtils.isEmpty(getAuthResponse().getRoles())) {
			val roles: CharSequence = getAuthResponse().getRoles()!!
			val separator = decodeBlocks("", 1).intern()
			val match = roles.split(separator).firstOrNull { decodeBlocks("", 58).intern() == it }
			return !match.isNullOrEmpty()
		}
		return false
	}

	// Does nothing beyond accepting the values.
	fun onEvent(timestamp: Long, value: String) {
	}

	fun setFlag(fValue: Boolean) {
		SecureStore.setFlag(fValue)
	}

	fun getSettings(): Settings = SettingsManager.getInstance().getSettings()

	fun getAccountStore(): PaymentInstrumentStore = config.getCache()

	/** Where the token-status service keeps the token statuses it reported. */
	fun getTokenStore(): TokenStatusStore = TokenStatusStore

	fun isBiometricEnabled(): Boolean {
		return SecureStore.isBiometricEnabled()
	}

	// The SIM sign-in flag (SecureStore.putDeviceFlag writes it; the offline settings' SIM switch shows it).
	val isDeviceRegistered: Boolean
		get() = SecureStore.getFlagOrDefault()

	// The store's ready flag (SecureStore.isReady: the check isQuickLoginReady makes); PaymentSettings shows the carousel on it.
	val isReadyToSubmit: Boolean
		get() = SecureStore.isReady()

	fun getPreferences(): AccountPreferences = AccountPreferences()

	/** The signed-in user's name and user GUID (the session's auth response). */
	inner class AccountPreferences {
		fun getUsername(): String = this@AccountManager.getUsername()

		fun getUserGuid(): String? = getAuthResponse().getUserGuid()

		fun setUserGuid(userGuid: String?) {
			getAuthResponse().setUserGuid(userGuid)
		}
	}

	fun setBiometricEnabled(enabled: Boolean) {
		SecureStore.setBiometricEnabled(enabled)
	}

	companion object {
		@JvmField
		var logTag: String = ""

		/**
		 * The account manager's static entry point: the action is chosen by the sum of the two keys and works on
		 * the AccountManager in args[0]: 1 stores the token in args[1], 2 tells whether the user is signed in,
		 * 3 returns the session store, 5 the user name, 6 switches the session on or off (args[1]), 8 the token.
		 */
		@JvmStatic
		fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
			// args[0] must be an AccountManager, or the cast throws. The keys are summed, so for
			// example first 1 and second 0 give action 1, and a sum with no branch returns null.
			val manager = args[0] as AccountManager
			return when (first + second) {
				1 -> manager.setToken(args[1] as String)
				2 -> manager.isAuthenticated()
				3 -> manager.config.getSessionStore()
				5 -> manager.getUsername()
				6 -> manager.setSessionEnabled(args[1] as Boolean)
				8 -> manager.getToken()
				else -> null
			}
		}

		private const val ROUND_KEY_A = '\ub416'
		private const val ROUND_SALT_A = '\u99a4'
		private const val ROUND_KEY_B = '\ue1fc'
		private const val ROUND_SALT_B = '\ucd7d'
		private const val STREAM_KEY = -4401602456711640011L
		private const val STREAM_SALT = -449360843
		private const val STREAM_CHAR = '\u4ccf'
		private val STREAM_MASK = 0xc2ea5de2e5374c35uL.toLong()
		private const val NAME_SEED = 127
		private val nameTable: ByteArray? = byteArrayOf()

		// Looks up a method in the shared cache (loading it on first use) and invokes it,
		// rethrowing the underlying cause of any failure.
		private fun invokeCached(key: Int, args: Array<Any?>, load: () -> Method): Any? {
			try {
				var method = MethodCache.cache[key] as Method?
				if (method == null) {
					method = load()
					MethodCache.cache.put(key, method)
				}
				return method.invoke(null, *args)
			} catch (e: Throwable) {
				throw e.cause ?: e
			}
		}

		// Decodes a string stored as pairs of chars, each pair run through 16 rounds.
		private fun decodeBlocks(encoded: String, length: Int): String {
			if (encoded == "") return ""
			val source = encoded.toCharArray()
			val position = Position2()
			val result = CharArray(source.size)
			position.index = 0
			val block = CharArray(2)
			val loadRound = {
				(MethodCache.loadClass(103, 35, '\u0000') as Class<*>).getMethod(
					"",
					Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
					Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
				)
			}
			while (position.index < source.size) {
				block[0] = source[position.index]
				block[1] = source[position.index + 1]
				// Each block runs 16 rounds starting from 58224 and subtracting 40503 per round,
				// ending at 58224 - 16 * 40503 = -589824. The second char is updated from the
				// first, then the first from the new second.
				var sum = 58224
				for (round in 0 until 16) {
					val left = block[0]
					val mixedLeft = (left.code + sum) xor
						((left.code shl 4) + (ROUND_KEY_A.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
					val right = invokeCached(
						-1116243548,
						arrayOf(block[1].code, mixedLeft, left.code ushr 5, ROUND_SALT_A.code),
						loadRound
					) as Char
					block[1] = right
					val mixedRight = (right.code + sum) xor
						((right.code shl 4) + (ROUND_KEY_B.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
					block[0] = invokeCached(
						-1116243548,
						arrayOf(block[0].code, mixedRight, right.code ushr 5, ROUND_SALT_B.code),
						loadRound
					) as Char
					sum -= 40503
				}
				result[position.index] = block[0]
				result[position.index + 1] = block[1]
				// Nothing else in the loop changes position.index, so the loop relies on this
				// cached call, which is passed the position, to move on to the next pair.
				invokeCached(-937935772, arrayOf(position, position)) {
					val first = (NAME_SEED and 5).toByte()
					val second = (first - 5).toByte()
					(MethodCache.loadClass(1143, 35, Char(24942)) as Class<*>)
						.getMethod(decodeName(first, second.toShort(), second), Any::class.java, Any::class.java)
				}
			}
			return String(result, 0, length)
		}

		// Decodes a string by mixing each char with a rolling key and seed.
		private fun decodeStream(keyText: String, offset: Int, seedText: String, mask: Char, encoded: String): String {
			val source = encoded.toCharArray()
			val seed = seedText.toCharArray()
			val key = keyText.toCharArray()
			val state = CipherState()
			val keyCopy = key.copyOf()
			val seedCopy = seed.copyOf()
			keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
			seedCopy[2] = seedCopy[2] + offset.toChar().code
			val result = CharArray(source.size)
			state.index = 0
			while (state.index < source.size) {
				// The seed index and key index used in each step come from cached calls on the
				// shared CipherState rather than from the loop counter.
				val seedIndex = invokeCached(-134573372, arrayOf(state)) {
					val first = (NAME_SEED and 2).toByte()
					val second = (first - 2).toByte()
					(MethodCache.loadClass(1890, 35, Char(633)) as Class<*>)
						.getMethod(decodeName(first, second.toShort(), second), Any::class.java)
				} as Int
				val keyIndex = invokeCached(1197667147, arrayOf(state)) {
					val first = 0.toByte()
					val second = first
					(MethodCache.loadClass(312, 34, Char(27612)) as Class<*>)
						.getMethod(decodeName(first, second.toShort(), second), Any::class.java)
				} as Int
				val keyMix = keyCopy[state.index % 4].code * 32718
				// Feeds the state a key char scaled by 32718 together with the current seed char;
				// state.value, read just below, is what this step leaves behind.
				invokeCached(326162110, arrayOf(state, keyMix, seedCopy[seedIndex].code)) {
					val first = (NAME_SEED and 1).toByte()
					val second = (first - 1).toByte()
					(MethodCache.loadClass(1108, 35, Char(42735)) as Class<*>)
						.getMethod(
							decodeName(first, second.toShort(), second),
							Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
						)
				}
				val indexMix = keyCopy[keyIndex].code * 32718
				val seedChar = invokeCached(115901644, arrayOf(indexMix, seedCopy[seedIndex].code)) {
					(MethodCache.loadClass(103, 35, '\u0000') as Class<*>)
						.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
				} as Char
				// The seed and key copies are rewritten at keyIndex on every char, so each output
				// char depends on all the chars before it.
				seedCopy[keyIndex] = seedChar
				keyCopy[keyIndex] = state.value
				// The output char is the updated key char XORed with the source char and with
				// three constants, each first XORed with the same mask, and the result is
				// truncated back to a char.
				result[state.index] = (keyCopy[keyIndex].code.toLong()
					xor source[state.index].code.toLong()
					xor (STREAM_KEY xor STREAM_MASK)
					xor (STREAM_SALT.toLong() xor STREAM_MASK).toInt().toLong()
					xor (STREAM_CHAR.code.toLong() xor STREAM_MASK).toInt().toChar().code.toLong()).toInt().toChar()
				state.index++
			}
			return String(result)
		}

		// Builds a method name from the name table.
		private fun decodeName(first: Byte, second: Short, third: Byte): String {
			var index = second * 4 + 4
			var value = 119 - first
			val length = third * 3 + 1
			val table = nameTable
			val bytes = ByteArray(length)
			// When there is no table, the first byte comes from index plus length instead, and
			// reading starts one entry later.
			if (table == null) {
				value = index + length
				index++
			}
			bytes[0] = value.toByte()
			for (position in 1 until length) {
				value += table!![index]
				index++
				bytes[position] = value.toByte()
			}
			// ISO-8859-1 maps each byte to one char, so the name has exactly length chars.
			return String(bytes, Charsets.ISO_8859_1)
		}
	}
}
