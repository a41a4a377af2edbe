/*
 * Moves card and credential data between app objects and encrypted strings: objects are written to
 * JSON and encrypted through the shared CryptoManager, and encrypted payloads are decrypted and
 * parsed back into a requested class or Type. Construction binds the AppState singleton's
 * instrument cache and session store, and copies app ids from AppEnvironmentConfig into the
 * injected AppIdentity. Instrument lookup goes through that cache, and a device-lock check asks
 * the system KeyguardManager. Text such as log messages and the keyguard service name is produced
 * at run time by decodeString, which needs the static table and key that the class initializer
 * sets.
 */
package com.pelvinex.android.vdca.base;

import com.pelvinex.app.vbaagent.R;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.AppEnvironmentConfig;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.jose.CryptoException2;
import com.pelvinex.android.vdca.app.jose.CryptoManager;
import com.pelvinex.android.vdca.app.decode.DecodeState;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.serialization.JsonUtil;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.auth.CredentialsRequest;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore;
import com.pelvinex.android.vdca.app.cache.SessionStore;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import javax.inject.Inject;

public class CardDataManager {
	private final ServiceLocator store;
	private final AppIdentity preferences;
	/**
	 * These three public fields are filled from the AppState singleton during construction, so
	 * every instance starts out sharing the same cache and session store.
	 */
	public AppState provider;
	public PaymentInstrumentStore instrumentRepository;
	public SessionStore settings;

	@Inject
	public CardDataManager(ServiceLocator store, AppIdentity preferences) {
		this.store = store;
		this.preferences = preferences;
		provider = AppState.getInstance();
		// The cache and session store are read from provider, so provider has to be assigned
		// first; getConfig runs last because it reads the preferences field.
		instrumentRepository = provider.getCache();
		settings = provider.getSessionStore();
		getConfig();
	}

	public CardDataManager() {
		// With null arguments, getStore returns null and getConfig does nothing, so no app ids are
		// written.
		this(null, null);
	}

	public ServiceLocator getStore() {
		return store;
	}

	private void getConfig() {
		// The ids are copied only when an AppIdentity was injected.
		if (preferences != null) {
			String armBaseUrl = AppEnvironmentConfig.armBaseUrl;
			String extAppId = AppEnvironmentConfig.extAppId;
			preferences.setExternalAppId (extAppId);
			preferences.setVAppId (AppEnvironmentConfig.vAppId);
		}
	}

	/**
	 * Decrypts the model's payload and parses the resulting JSON into the given type.
	 */
	public <T extends Object> T deserialize (BaseEncDataModel model,Type t) throws CryptoException2 {
		// Decryption goes through getHashedValue, the same call that parseEncrypted uses.
		String json = CryptoManager.getCrypto().getHashedValue (model.getEncryptedData());
		Object[] tag = new Object[1];
		// decodeString puts its result into tag[0], and the same pattern fills prefix[0] below.
		// Both become the tag and message for the log call.
		decodeString("", 42391 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), tag);
		Object[] prefix = new Object[1];
		decodeString("", 47947 - TextUtils.getOffsetBefore("", 0), prefix);
		// The decrypted payload is sensitive and is not written to the log.
		ConsoleLogger.logLong(((String) tag[0]).intern(), ((String) prefix[0]).intern());
		// The cast is unchecked, so the caller must pass a Type that matches T, or a
		// ClassCastException surfaces later at the caller's use site.
		return (T)JsonUtil.fromJsonType(json, t);
	}
	/**
	 * Works like deserialize but takes a Class, and writes no log entry.
	 */
	protected <T> T parseEncrypted (String value, Class<T> clazz) throws CryptoException2 {
		return (T) JsonUtil.fromJson (CryptoManager.getCrypto().getHashedValue (value), clazz);
	}
	protected <T> BaseEncDataModel encryptObject (T object) throws CryptoException2 {
		// The object is passed wrapped in a one-element array, along with fixed ints and the
		// current time cut down to an int.
		String json = (String) JsonUtil.toJson (new Object[]{object}, 2127960982, -2127960982,
				(int) System.currentTimeMillis());
		// Uses getEncryptedValue and wraps the result in a BaseEncDataModel, which is the kind of
		// model deserialize reads.
		String card = CryptoManager.getCrypto().getEncryptedValue (json);
		return new BaseEncDataModel (card);
	}
	protected <T> CredentialsRequest encryptToBundle (T object) throws CryptoException2 {
		String json = (String) JsonUtil.toJson (new Object[]{object}, 2127960982, -2127960982,
				(int) System.currentTimeMillis());
		// Unlike encryptObject, this uses getValue and wraps the result in a CredentialsRequest.
		String card = CryptoManager.getCrypto().getValue (json);
		return new CredentialsRequest (card);
	}

	public PaymentInstrument findPaymentInstrument (String name) {
		// The lookup goes to the shared instrument cache bound in the constructor.
		return instrumentRepository.getInstrument (name);
	}

	public boolean isEnabled() {
		Context context = AppBootstrap.getAppContext();
		Object[] service = new Object[1];
		decodeString("", 43752 - TextUtils.lastIndexOf("", '0', 0), service);
		// isDeviceSecure reports whether the device is protected by a PIN, pattern or password, or
		// has a locked SIM. The service name comes from decodeString and is passed through
		// settingIfEmpty together with a string resource id.
		return ((KeyguardManager) context.getSystemService (AppBootstrap.settingIfEmpty((String) service[0], R.string.keyguard_service_name)))
				.isDeviceSecure();
	}

	/**
	 * These static fields are shared by decodeName and decodeString, and must be set before either
	 * of them runs.
	 */
	private static byte[] nameTable;
	private static int nameSeed;
	private static long cipherKey;
	static {
		// The table and seed are set before the key. Both are set before any static method or
		// constructor can call decodeString.
		initNameTable();
		initKey();
	}
	static void initNameTable() {
		nameTable = new byte[] {
		};
		nameSeed = 217;
	}
	static void initKey() {
		cipherKey = -3227781736385684210L;
	}

	/**
	 * Decodes an obfuscated string constant; the result is stored in objects[0].
	 */
	private static void decodeString (String string, int r, Object[] objects) {
		try {
			char[] chars = string != null ? string.toCharArray() : null;
			DecodeState state = new DecodeState();
			state.seed = r;
			int length = chars.length;
			// longs keeps one intermediate value per input character between the first pass and
			// the second.
			long[] longs = new long[length];
			state.index = 0;
			Throwable failure;
			while (true) {
				// When the first pass has covered every character, the second pass turns each
				// stored long into a char, advancing state in the same reflected way.
				if (state.index >= chars.length) {
					char[] decoded = new char[length];
					state.index = 0;
					while (true) {
						if (state.index >= chars.length) {
							objects[0] = new String(decoded);
							return;
						}
						// The cast keeps only the low 16 bits of each long.
						decoded[state.index] = (char) (int) longs[state.index];
						try {
							Object[] args = new Object[2];
							args[1] = state;
							args[0] = state;
							// A reflected Method is cached under a fixed int key, so the class
							// lookup and the name building run only on the first use.
							Object method = ReflectionCache.methodCache.get(-1786619497);
							if (method == null) {
								Class clazz = (Class) ReflectionCache.resolveClass(1855 - Color.alpha(0),
										35 - View.resolveSizeAndState(0, 0, 0),
										(char) (ExpandableListView.getPackedPositionChild(0L) + 27147));
								byte first = (byte) 0;
								byte second = (byte) first;
								Object[] name = new Object[1];
								decodeName(first, second, (byte) (second + 1), name);
								method = clazz.getMethod((String) name[0], Object.class, Object.class);
								ReflectionCache.methodCache.put(-1786619497, method);
							}
							((Method) method).invoke(null, args);
						} catch (Throwable e) {
							failure = e;
							break;
						}
					}
					break;
				}
				// The position is saved before the reflected calls, because the step method
				// receives state and can change state.index.
				int position = state.index;
				char current = chars[state.index];
				long longValue;
				try {
					Object[] args = new Object[3];
					args[2] = state;
					args[1] = state;
					args[0] = (int) current;
					Object method = ReflectionCache.methodCache.get(-1316029800);
					if (method == null) {
						Class clazz = (Class) ReflectionCache.resolveClass((ViewConfiguration.getPressedStateDuration()
								>> 16) + 312, 34 - (ViewConfiguration.getWindowTouchSlop() >> 8),
								(char) (27612 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)));
						byte first = (byte) 0;
						byte second = (byte) first;
						Object[] name = new Object[1];
						decodeName(first, second, (byte) second, name);
						method = clazz.getMethod((String) name[0], int.class, Object.class, Object.class);
						ReflectionCache.methodCache.put(-1316029800, method);
					}
					// The reflected method returns a boxed Long, which is unboxed here.
					longValue = (Long) ((Method) method).invoke(null, args);
				} catch (Throwable e) {
					failure = e;
					break;
				}
				// Each mapped value is XORed with cipherKey, which is itself XORed with a fixed
				// mask.
				longs[position] = longValue ^ (cipherKey ^ 0x9c04dede05516d4L);
				try {
					Object[] args = new Object[2];
					args[1] = state;
					args[0] = state;
					Object method = ReflectionCache.methodCache.get(-1786619497);
					if (method == null) {
						Class clazz = (Class) ReflectionCache.resolveClass((ViewConfiguration.getLongPressTimeout()
								>> 16) + 1855, KeyEvent.getDeadChar(0, 0) + 35,
								(char) (27145 - TextUtils.indexOf("", '0', 0)));
						byte first = (byte) 0;
						byte second = (byte) first;
						Object[] name = new Object[1];
						decodeName(first, second, (byte) (second + 1), name);
						method = clazz.getMethod((String) name[0], Object.class, Object.class);
						ReflectionCache.methodCache.put(-1786619497, method);
					}
					((Method) method).invoke(null, args);
					// After a successful step the loop goes on; any failure sets failure and
					// leaves the loop.
					continue;
				} catch (Throwable e) {
					failure = e;
				}
				break;
			}
			// An exception raised inside an invoked method arrives wrapped in
			// InvocationTargetException, so its cause is thrown in preference to the wrapper.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable undeclared) {
			// rethrow lets any Throwable, including a checked one, leave this method without a
			// throws clause.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Builds a reflected method name from the name table; the result is stored in out[0].
	 */
	private static void decodeName(int offset, int count, byte start, Object[] out) {
		byte[] table = nameTable;
		// count characters give 2*count+1 bytes. With count 0, size is 1, so one byte is written
		// and the table is never read.
		int size = count * 2 + 1;
		int position = 3 - offset * 3;
		// When the table is null, the starting value is raised by size.
		int value = 105 - start * 3;
		byte[] result = new byte[size];
		int index;
		if (table == null) {
			value += size;
			index = 0;
		} else {
			index = 0;
		}
		while (true) {
			position++;
			int next = index + 1;
			result[index] = (byte) value;
			// The loop stops after size bytes and reads size-1 table entries.
			if (next == size) {
				// This byte-based String constructor turns each byte b into the char b & 0xff.
				out[0] = new String(result, 0);
				return;
			}
			value += table[position];
			index = next;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
