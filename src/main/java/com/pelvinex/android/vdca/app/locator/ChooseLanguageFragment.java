/*
 * Shows each locale from the app's local store as a radio button, checks the one that matches the
 * current profile's locale, and sends a language change when the user checks another.
 * onViewCreated caches views and strings, then updateLanguageLabel fills the group, sets the
 * description and attaches the listener. A check shows the progress bar and calls
 * onLanguageSelected, which turns the checked id into a list index and passes the request to
 * updateUserLanguage. On success the user is reloaded, and the loadUser callback stores the
 * profile, hides the progress bar and reports an analytics event; on failure an error dialog is
 * shown and refreshSelection puts the check back on the stored locale. The supported-locale list
 * must keep its order between building the buttons and handling a check, because ids, list indexes
 * and findViewById lookups all use the same numbers.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.callback.ResultHandler;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.contact.Vuser;
import com.pelvinex.android.vdca.app.contact.VuserHolder;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.Iterator;

public class ChooseLanguageFragment extends ActionFragment {
	/**
	 * Byte table that decodeName reads, one signed step per output byte; initKeys sets it from the
	 * static initializer before any decoding can run.
	 */
	private static byte[] nameBytes = null;
	/**
	 * Seed set alongside nameBytes in initKeys.
	 */
	private static int    nameSeed = 0;
	/**
	 * Source characters for decodeString, which reads them from its offset argument onward;
	 * initStatics sets them.
	 */
	private static char[] keyChars;
	/**
	 * Passed unchanged as the seed argument for every character that decodeString mixes.
	 */
	private static long   keyLong;
	// Opaque-predicate counters used by the string decoders
	private static int    decodeCounter;
	private static int    decodeState;
	// Opaque-predicate counters used by the instance methods
	private static int    flowCounter;
	private static int    flowState;
	/**
	 * Used as the log tag by both anonymous callbacks; assigned once in the static initializer
	 * after the tables are set up.
	 */
	final static String  descriptionText;
	
	static {
		// Tables are filled first because the counters and descriptionText set below do not depend
		// on them, but every decode helper does.
		initKeys();
		decodeCounter = 0;
		decodeState = 1;
		flowCounter = 0;
		flowState = 1;
		initStatics();
		descriptionText = "";
		int next = flowCounter + 7;
		flowState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
	}
	
	/**
	 * Holds one radio button per supported locale, added by populateLanguages.
	 */
	private RadioGroup languageGroup;
	/**
	 * Format string that onSuccess fills with the new profile's language and country code. This
	 * field and mSuccessMessage are package-private, and the anonymous callbacks read them through
	 * their captured fragment reference.
	 */
	String  mAnalyticsMessage;
	String  mSuccessMessage;
	/**
	 * Shows smsFreeDescription or fText, depending on whether the settings report SIM support.
	 */
	private TextView languageText;
	/**
	 * Shown while a language update or the user reload that follows it is running, and hidden
	 * again by their callbacks.
	 */
	private View progressView;
	private String smsFreeDescription;
	private String  fText;
	
	/**
	 * Creates the fragment without an arguments bundle, because all the state it needs is read
	 * from the session when the view is built.
	 */
	public static ChooseLanguageFragment newInstance() {
		int ignored = 2 % 2;
		final ChooseLanguageFragment fragment = new ChooseLanguageFragment();
		int next = flowCounter + 15;
		flowState = next % 128;
		int parity = next % 2;
		return fragment;
	}
	
	/**
	 * Passing false for attachToRoot leaves adding the view to the container to the fragment
	 * framework.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		int ignored = 2 % 2;
		int next = flowState + 75;
		flowCounter = next % 128;
		int parity = next % 2;
		final View view = inflater.inflate(R.layout.fragment_choose_language, container, false);
		int step = flowCounter + 55;
		flowState = step % 128;
		int stepParity = step % 2;
		return view;
	}
	
	/**
	 * Looks up the views and resolves every string before updateLanguageLabel runs, because that
	 * method and the callbacks it sets up read these fields.
	 */
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		int ignored = 2 % 2;
		int next = flowState + 45;
		flowCounter = next % 128;
		int parity = next % 2;
		super.onViewCreated(view, savedInstanceState);
		languageGroup = ((RadioGroup)view.findViewById(R.id.rgLanguages));
		progressView = view.findViewById(R.id.progressBar);
		languageText = ((TextView)view.findViewById(R.id.tvLanguage));
		mSuccessMessage = getString(R.string.set_language_success);
		mAnalyticsMessage = getString(R.string.analytics_changed_locale);
		fText = getString(R.string.set_language_description);
		smsFreeDescription = getString(R.string.set_language_sms_free_description);
		updateLanguageLabel();
		int step = flowState + 93;
		flowCounter = step % 128;
		if (step % 2 != 0) {
			int crash = 9 / 0;
		}
	}
	
	/**
	 * Builds the buttons first, then the description, and attaches the check listener last.
	 */
	private void updateLanguageLabel() {
		int ignored = 2 % 2;
		int next = flowCounter + 81;
		flowState = next % 128;
		if (next % 2 == 0) {
			populateLanguages();
			appSession.getSettings().isSimSupported();
			((Object) null).hashCode();
			throw null;
		}
		populateLanguages();
		final TextView label = languageText;
		String description;
		// Without SIM support the SMS-free description is shown; otherwise fText is used.
		if (!appSession.getSettings().isSimSupported()) {
			description = smsFreeDescription;
		} else {
			description = fText;
			int step = flowState + 121;
			flowCounter = step % 128;
			int parity = step % 2;
		}
		label.setText(description);
		// The listener is attached only after populateLanguages has called setChecked, so the
		// initial check of the profile's locale does not start an update request.
		languageGroup.setOnCheckedChangeListener(createCheckedChangeListener());
	}
	
	/**
	 * Adds one radio button per supported locale, in list order, and checks the button whose
	 * locale equals the current profile's locale.
	 */
	private void populateLanguages() {
		int ignored = 2 % 2;
		int next = flowState + 21;
		flowCounter = next % 128;
		Vuser current;
		Iterator<SupportedLocale> iterator;
		int nextId;
		if (next % 2 != 0) {
			current = sessionState.getProfile();
			iterator = appSession.getLocalStore().getSupportedLocales().iterator();
			// nextId is the id given to the first button and grows by one per locale, so button
			// ids follow list order.
			nextId = 1;
		} else {
			current = sessionState.getProfile();
			iterator = appSession.getLocalStore().getSupportedLocales().iterator();
			nextId = 0;
		}
		while (iterator.hasNext()) {
			final Object[] formatArgs = new Object[2];
			final SupportedLocale locale = iterator.next();
			// The button is inflated with no parent, so its layout parameters must be set by hand
			// on the next line.
			final RadioButton button = (RadioButton)LayoutInflater.from(getActivity()).inflate(R.layout.language_radio_button, null);
			// -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height, so each
			// button spans the group.
			button.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
			char key = (char) TextUtils.getTrimmedLength("");
			int offset = TextUtils.indexOf("", '0', 0) + 1;
			int length = TextUtils.lastIndexOf("", '0', 0) + 8;
			Object[] decoded = new Object[1];
			// decodeString writes its text into decoded[0], which AppBootstrap.settingIfEmpty then
			// takes together with the language_label_format resource to produce the label format.
			decodeString(key, offset, length, decoded);
			String format = AppBootstrap.settingIfEmpty((String) decoded[0], R.string.language_label_format);
			// The format receives two arguments in this order: the locale's display language, then
			// its display country.
			formatArgs[0] = locale.getDisplayLanguage2();
			formatArgs[1] = locale.toLocale().getDisplayCountry();
			button.setText(String.format(format, formatArgs));
			// The current id is used before the increment, so consecutive locales get consecutive
			// ids, for example nextId and nextId + 1.
			int following = nextId + 1;
			button.setId(nextId);
			languageGroup.addView(button);
			// Checking a button inside a RadioGroup unchecks any other button in that group, so at
			// most one matching locale stays checked.
			if (locale.toLocale().equals(current.getLocale())) {
				int branch = flowState + 51;
				flowCounter = branch % 128;
				if (branch % 2 != 0) {
					button.setChecked(false);
				} else {
					button.setChecked(true);
				}
			}
			int step = flowState + 109;
			flowCounter = step % 128;
			int parity = step % 2;
			nextId = following;
		}
		int step = flowState + 83;
		flowCounter = step % 128;
		int parity = step % 2;
	}
	
	// Decodes an obfuscated string from keyChars through reflectively resolved helpers.
	private static void decodeString(final char key, final int offset, final int length, final Object[] out) {
		// When keyChars has no entries, out[0] is set to an empty string and no reflective lookup
		// takes place.
		if (keyChars.length == 0) { out[0] = ""; return; }
		try {
			int ignored = 2 % 2;
			final IndexHolder holder = new IndexHolder();
			// One long per output character. It is filled in the first pass, and the second pass
			// narrows each long to a char.
			final long[] values = new long[length];
			holder.index = 0;
			Throwable failure;
			// In the first pass, each index reads keyChars[offset + index], maps it through one
			// reflected call, combines the result with the index, keyLong and key through a second
			// reflected call, and stores it. A third call then receives the holder. Nothing else
			// in this loop changes holder.index, so the loop relies on that third call to move it
			// forward.
			while (true) {
				if (holder.index >= length) {
					// The second pass starts once every value has been computed. It reuses the
					// same holder, so the index is reset to zero here.
					final char[] chars = new char[length];
					holder.index = 0;
					while (true) {
						if (holder.index >= length) {
							out[0] = new String(chars);
							return;
						}
						int next = decodeState + 63;
						decodeCounter = next % 128;
						if (next % 2 != 0) {
							chars[holder.index] = (char) (int) values[holder.index];
							try {
								Object[] args = new Object[2];
								args[1] = holder;
								args[0] = holder;
								// Resolved methods are cached in ReflectionCache.methodCache under
								// an integer key, so loadClass, decodeName and getMethod run only
								// on the first use of each key.
								Object method = ReflectionCache.methodCache.get(997724515);
								if (method == null) {
									Class type = (Class) ReflectionCache.loadClass(1143
											- Drawable.resolveOpacity(0, 0), View.MeasureSpec.getMode(0) + 35,
											(char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 24942));
									byte first = (byte) -1;
									byte second = (byte) (first + 1);
									Object[] name = new Object[1];
									decodeName(first, second, (byte) second, name);
									method = type.getMethod((String) name[0], Object.class, Object.class);
									ReflectionCache.methodCache.put(997724515, method);
								}
								((Method) method).invoke(null, args);
							} catch (Throwable error) {
								failure = error;
								break;
							}
							throw null;
						}
						// The (int) cast comes before the (char) cast, so only the low 16 bits of
						// each computed long become the character.
						chars[holder.index] = (char) (int) values[holder.index];
						try {
							Object[] args = new Object[2];
							args[1] = holder;
							args[0] = holder;
							Object method = ReflectionCache.methodCache.get(997724515);
							if (method == null) {
								Class type = (Class) ReflectionCache.loadClass(KeyEvent.getDeadChar(0, 0) + 1143,
										35 - View.combineMeasuredStates(0, 0),
										(char) ((android.os.Process.myPid() >> 22) + 24942));
								byte first = (byte) -1;
								byte second = (byte) (first + 1);
								Object[] name = new Object[1];
								decodeName(first, second, (byte) second, name);
								method = type.getMethod((String) name[0], Object.class, Object.class);
								ReflectionCache.methodCache.put(997724515, method);
							}
							((Method) method).invoke(null, args);
						} catch (Throwable error) {
							failure = error;
							break;
						}
					}
					break;
				}
				int next = decodeCounter + 113;
				decodeState = next % 128;
				int parity = next % 2;
				int slot = holder.index;
				// offset + length must stay within keyChars; otherwise this read throws, and the
				// outer catch passes the error on through rethrowUnchecked.
				char source = keyChars[offset + holder.index];
				long mixed;
				try {
					Object[] args = {(int) source};
					Object method = ReflectionCache.methodCache.get(982565968);
					if (method == null) {
						long elapsedRealtime = SystemClock.elapsedRealtime();
						int classIndex = 696 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
						int classLength = TextUtils.getCapsMode("", 0, 0) + 33;
						long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
						Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
								(char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 8570));
						byte first = (byte) -1;
						Object[] name = new Object[1];
						decodeName(first, (byte) (first & 6), (byte) 0, name);
						method = type.getMethod((String) name[0], int.class);
						ReflectionCache.methodCache.put(982565968, method);
					}
					// The reflected method returns a boxed Long, which is unboxed here. A null
					// return would throw inside the try and be handled like any other failure.
					mixed = (Long) ((Method) method).invoke(null, args);
				} catch (Throwable error) {
					failure = error;
					break;
				}
				// Arguments are passed in the order mixed value, character position, keyLong, then
				// key widened to int.
				long position = holder.index;
				long seed = keyLong;
				long decoded;
				try {
					Object[] args = new Object[4];
					args[3] = (int) key;
					args[2] = seed;
					args[1] = position;
					args[0] = mixed;
					Object method = ReflectionCache.methodCache.get(-1144030592);
					if (method == null) {
						Class type = (Class) ReflectionCache.loadClass(KeyEvent.keyCodeFromString("") + 414,
								35 - (KeyEvent.getMaxKeyCode() >> 16), (char) (TextUtils.lastIndexOf("", '0') + 32579));
						byte first = (byte) -1;
						byte second = (byte) (first & 5);
						Object[] name = new Object[1];
						decodeName(first, second, (byte) (second - 5), name);
						method = type.getMethod((String) name[0], long.class, long.class, long.class, int.class);
						ReflectionCache.methodCache.put(-1144030592, method);
					}
					decoded = (Long) ((Method) method).invoke(null, args);
				} catch (Throwable error) {
					failure = error;
					break;
				}
				// slot was captured before any call that might move holder.index, so the value
				// lands at the index it was computed for.
				values[slot] = decoded;
				try {
					Object[] args = new Object[2];
					args[1] = holder;
					args[0] = holder;
					Object method = ReflectionCache.methodCache.get(997724515);
					if (method == null) {
						Class type = (Class) ReflectionCache.loadClass(Color.argb(0, 0, 0, 0) + 1143,
								android.os.Process.getGidForName("") + 36,
								(char) (TextUtils.indexOf("", "", 0, 0) + 24942));
						byte first = (byte) -1;
						byte second = (byte) (first + 1);
						Object[] name = new Object[1];
						decodeName(first, second, (byte) second, name);
						method = type.getMethod((String) name[0], Object.class, Object.class);
						ReflectionCache.methodCache.put(997724515, method);
					}
					((Method) method).invoke(null, args);
					// The index has been advanced by the reflected call, so the loop goes on to
					// the next character.
					continue;
				} catch (Throwable error) {
					failure = error;
				}
				break;
			}
			// Method.invoke wraps an exception thrown by the target in an
			// InvocationTargetException, so the cause is rethrown when there is one, and the
			// throwable itself otherwise.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable undeclared) {
			// rethrowUnchecked always throws, so this throw only satisfies the compiler's check
			// that the method completes.
			throw rethrowUnchecked(undeclared);
		}
	}
	
	/**
	 * Returns a new listener on each call. It shows the progress bar before starting the request,
	 * and passes the checked button's id on as a list position.
	 */
	RadioGroup.OnCheckedChangeListener createCheckedChangeListener() {
		int ignored = 2 % 2;
		final ChooseLanguageFragment fragment = this;
		RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				fragment.setProgressVisible(true);
				fragment.onLanguageSelected(checkedId);
			}
		};
		int next = flowState + 3;
		flowCounter = next % 128;
		if (next % 2 != 0) {
			int crash = 18 / 0;
		}
		return listener;
	}
	
	/**
	 * Sends the locale at position as the user's new language. The handler's finish path reloads
	 * the user and shows the success alert. Its apply path logs the result, hides the progress
	 * bar, shows an error dialog and restores the previous check.
	 */
	void onLanguageSelected(int position) {
		int ignored = 2 % 2;
		final ChooseLanguageFragment fragment = this;
		updateUserLanguage(buildRequest(position), new ResultHandler() {
			private static byte[] nameBytes = null;
			private static int nameSeed = 0;
			private static int decodeCounter;
			private static int decodeState;
			private static int flowCounter;
			private static int flowState;
			// Key words for decryptIntBlock; each one is mapped through a reflected call before
			// use.
			private static int[] keyInts;
			
			static {
				initKeys();
				decodeCounter = 0;
				decodeState = 1;
				flowCounter = 0;
				flowState = 1;
				keyInts = new int[]{};
			}
			
			// Decrypts packed int blocks with the key in keyInts.
			private static void decryptIntBlock(int[] source, int length, Object[] out) {
				// A source with no ints yields an empty string without touching the key.
				if (source.length == 0) { out[0] = ""; return; }
				try {
					int ignored = 2 % 2;
					BlockCipher cipher = new BlockCipher();
					char[] block = new char[4];
					// Each 32-bit source int holds two 16-bit chars, so the output needs two chars
					// per source int.
					char[] result = new char[source.length * 2];
					int[] key = keyInts;
					Throwable failure;
					decode: {
						// First pass over the key: every entry is mapped through the reflected
						// int-to-int method cached under 1145060368.
						if (key != null) {
							int next = decodeState + 19;
							decodeCounter = next % 128;
							int keyLength;
							int[] converted;
							int start;
							if (next % 2 != 0) {
								keyLength = key.length;
								converted = new int[keyLength];
								start = 1;
							} else {
								keyLength = key.length;
								converted = new int[keyLength];
								start = 0;
							}
							for (; start < keyLength; start++) {
								int value = key[start];
								int mapped;
								try {
									Object[] args = {value};
									Object method = ReflectionCache.methodCache.get(1145060368);
									if (method == null) {
										int classIndex = 865 - Color.red(0);
										long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
										Class type = (Class) ReflectionCache.loadClass(classIndex,
												36 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
												(char) (View.resolveSizeAndState(0, 0, 0) + 43571));
										byte first = (byte) 0;
										byte second = (byte) first;
										Object[] name = new Object[1];
										decodeName(first, second, (byte) second, name);
										method = type.getMethod((String) name[0], int.class);
										ReflectionCache.methodCache.put(1145060368, method);
									}
									mapped = (Integer) ((Method) method).invoke(null, args);
								} catch (Throwable error) {
									failure = error;
									break decode;
								}
								converted[start] = mapped;
							}
							key = converted;
						}
						// roundKeys has as many entries as key, and is filled below from a second
						// mapped copy of keyInts.
						int keyLength = key.length;
						int[] roundKeys = new int[keyLength];
						int[] original = keyInts;
						if (original != null) {
							int originalLength = original.length;
							int[] converted = new int[originalLength];
							for (int position = 0; position < originalLength; position++) {
								int next = decodeState + 7;
								decodeCounter = next % 128;
								int parity = next % 2;
								int value = original[position];
								int mapped;
								try {
									Object[] args = {value};
									Object method = ReflectionCache.methodCache.get(1145060368);
									if (method == null) {
										Class type = (Class) ReflectionCache.loadClass(865 - View.MeasureSpec.getMode(0),
												35 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
												(char) (43571 - Color.argb(0, 0, 0, 0)));
										byte first = (byte) 0;
										byte second = (byte) first;
										Object[] name = new Object[1];
										decodeName(first, second, (byte) second, name);
										method = type.getMethod((String) name[0], int.class);
										ReflectionCache.methodCache.put(1145060368, method);
									}
									mapped = (Integer) ((Method) method).invoke(null, args);
								} catch (Throwable error) {
									failure = error;
									break decode;
								}
								converted[position] = mapped;
							}
							original = converted;
						}
						// Copies keyLength entries, so the mapped copy of keyInts must be at least
						// as long as key.
						System.arraycopy(original, 0, roundKeys, 0, keyLength);
						cipher.index = 0;
						int next = decodeState + 97;
						decodeCounter = next % 128;
						int parity = next % 2;
						// Each block takes two source ints, splits them into four 16-bit halves
						// and joins them back into left and right words. For example, the ints
						// 0x00120034 and 0x00560078 give left 0x00120034 and right 0x00560078. The
						// rounds run, and the four resulting halves are written at result[index *
						// 2] to result[index * 2 + 3]. source must have an even length, because
						// index + 1 is read.
						blocks: while (true) {
							if (cipher.index < source.length) {
								block[0] = (char) (source[cipher.index] >> 16);
								block[1] = (char) source[cipher.index];
								block[2] = (char) (source[cipher.index + 1] >> 16);
								block[3] = (char) source[cipher.index + 1];
								cipher.left = (block[0] << 16) + block[1];
								cipher.right = (block[2] << 16) + block[3];
								BlockCipher.reverseKey(roundKeys);
								int round = 0;
								// Sixteen Feistel rounds: left is XORed with that round's key and
								// passed through BlockCipher.roundFunction, the reflected call
								// produces the new right word, and the old right word becomes
								// left.
								while (round < 16) {
									int branch = decodeState + 119;
									decodeCounter = branch % 128;
									if (branch % 2 != 0) {
										cipher.left ^= roundKeys[round];
										int mixed = BlockCipher.roundFunction(cipher.left);
										int swapped;
										try {
											Object[] args = new Object[4];
											args[3] = cipher;
											args[2] = cipher;
											args[1] = mixed;
											args[0] = cipher;
											Object method = ReflectionCache.methodCache.get(-416496421);
											if (method == null) {
												int classIndex = 1535 - Color.blue(0);
												int classLength = TextUtils.lastIndexOf("", '0', 0, 0) + 36;
												float distance = PointF.length(0.0F, 0.0F);
												Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
														(char) (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1));
												byte first = (byte) 1;
												byte second = (byte) (first - 1);
												Object[] name = new Object[1];
												decodeName(first, second, (byte) second, name);
												method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
														Object.class);
												ReflectionCache.methodCache.put(-416496421, method);
											}
											swapped = (Integer) ((Method) method).invoke(null, args);
										} catch (Throwable error) {
											failure = error;
											break blocks;
										}
										cipher.left = cipher.right;
										cipher.right = swapped;
										round += 116;
										continue;
									}
									cipher.left ^= roundKeys[round];
									int mixed = BlockCipher.roundFunction(cipher.left);
									int swapped;
									try {
										Object[] args = new Object[4];
										args[3] = cipher;
										args[2] = cipher;
										args[1] = mixed;
										args[0] = cipher;
										Object method = ReflectionCache.methodCache.get(-416496421);
										if (method == null) {
											Class type = (Class) ReflectionCache.loadClass(Color.red(0) + 1535,
													-16777181 - Color.rgb(0, 0, 0), (char) TextUtils.indexOf("", ""));
											byte first = (byte) 1;
											byte second = (byte) (first - 1);
											Object[] name = new Object[1];
											decodeName(first, second, (byte) second, name);
											method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
													Object.class);
											ReflectionCache.methodCache.put(-416496421, method);
										}
										swapped = (Integer) ((Method) method).invoke(null, args);
									} catch (Throwable error) {
										failure = error;
										break blocks;
									}
									cipher.left = cipher.right;
									cipher.right = swapped;
									round++;
								}
								// Undoes the last round's swap, then XORs with roundKeys[16] and
								// roundKeys[17], so roundKeys must hold at least 18 entries.
								int left = cipher.left;
								cipher.left = cipher.right;
								cipher.right = left;
								cipher.right ^= roundKeys[16];
								cipher.left ^= roundKeys[17];
								int leftCopy = cipher.left;
								int rightCopy = cipher.right;
								block[0] = (char) (cipher.left >>> 16);
								block[1] = (char) cipher.left;
								block[2] = (char) (cipher.right >>> 16);
								block[3] = (char) cipher.right;
								// reverseKey is applied to roundKeys both before and after the
								// rounds of every block.
								BlockCipher.reverseKey(roundKeys);
								result[cipher.index * 2] = block[0];
								result[cipher.index * 2 + 1] = block[1];
								result[cipher.index * 2 + 2] = block[2];
								result[cipher.index * 2 + 3] = block[3];
								try {
									Object[] args = new Object[2];
									args[1] = cipher;
									args[0] = cipher;
									Object method = ReflectionCache.methodCache.get(-1097717680);
									if (method == null) {
										Class type = (Class) ReflectionCache.loadClass(Color.blue(0) + 1925,
												(ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 36,
												(char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 13116));
										byte first = (byte) -nameBytes[2];
										byte second = (byte) (first - 2);
										Object[] name = new Object[1];
										decodeName(first, second, (byte) second, name);
										method = type.getMethod((String) name[0], Object.class, Object.class);
										ReflectionCache.methodCache.put(-1097717680, method);
									}
									((Method) method).invoke(null, args);
									// The reflected call given the cipher state is the only thing
									// that moves cipher.index, so the next block's position
									// depends on it.
									continue;
								} catch (Throwable error) {
									failure = error;
									break;
								}
							}
							// Only the first length characters are kept, which drops padding from
							// the last block; length must not exceed twice the source length.
							out[0] = new String(result, 0, length);
							return;
						}
					}
					Throwable cause = failure.getCause();
					if (cause != null) {
						throw cause;
					}
					throw failure;
				} catch (Throwable undeclared) {
					throw rethrowUnchecked(undeclared);
				}
			}
			
			@Override
			public void finish() {
				int ignored = 2 % 2;
				int next = flowState + 107;
				flowCounter = next % 128;
				int parity = next % 2;
				String tag = ChooseLanguageFragment.descriptionText;
				int[] encoded = {};
				int length = ExpandableListView.getPackedPositionChild(0L) + 20;
				Object[] decoded = new Object[1];
				decryptIntBlock(encoded, length, decoded);
				ConsoleLogger.debug(tag, ((String) decoded[0]).intern());
				fragment.loadUserLanguage();
				AlertUtils.showAlert(fragment.getActivity(), fragment.mSuccessMessage, AlertUtils.MessageType.SUCCESS,
						false);
				int step = flowState + 35;
				flowCounter = step % 128;
				int stepParity = step % 2;
			}
			
			@Override
			public void apply(HttpResult result) {
				int ignored = 2 % 2;
				String tag = ChooseLanguageFragment.descriptionText;
				int[] encoded = {};
				int length = 19 - View.combineMeasuredStates(0, 0);
				Object[] decoded = new Object[1];
				decryptIntBlock(encoded, length, decoded);
				ConsoleLogger.error(tag, ((String) decoded[0]).intern() + result);
				fragment.setProgressVisible(false);
				ErrorDialogs.show(fragment.getActivity(), result, ErrorType.DEFAULT, false,
						new FinishActivityErrorHandler(true), null);
				fragment.refreshSelection();
				int next = flowCounter + 1;
				flowState = next % 128;
				if (next % 2 == 0) {
					throw null;
				}
			}
			
			// Rebuilds a reflected method name from nameBytes.
			private static void decodeName(byte base, int count, short offset, Object[] out) {
				byte[] source = nameBytes;
				int limit = count * 2;
				int cursor = 3 - offset * 4;
				int current = 101 - base;
				byte[] bytes = new byte[limit + 1];
				int index;
				if (source == null) {
					index = 0;
					current += limit;
				} else {
					index = 0;
				}
				while (true) {
					cursor++;
					bytes[index] = (byte) current;
					if (index == limit) {
						out[0] = new String(bytes, 0);
						return;
					}
					index++;
					current += source[cursor];
				}
			}
			
			// Fills the callback's own table and seed, which are separate from the fragment's
			// fields of the same names.
			static void initKeys() {
				nameBytes = new byte[]{};
				nameSeed = 8;
			}
		});
		int next = flowCounter + 73;
		flowState = next % 128;
		int parity = next % 2;
	}
	
	/**
	 * Copies the language and region of the locale at position into a new Vuser wrapped in a
	 * VuserHolder. A position outside the list makes get throw.
	 */
	private VuserHolder buildRequest(int position) {
		int ignored = 2 % 2;
		final VuserHolder request = new VuserHolder();
		final Vuser vuser = new Vuser();
		vuser.setLanguageCode(((SupportedLocale) appSession.getLocalStore().getSupportedLocales().get(position)).getLanguage());
		vuser.setCountryCode(((SupportedLocale) appSession.getLocalStore().getSupportedLocales().get(position)).getRegion());
		request.setVuser(vuser);
		int next = flowState + 63;
		flowCounter = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return request;
	}
	
	/**
	 * Reloads the user after a successful update. onSuccess stores the profile before the
	 * analytics message is formatted, so the event reports the new language and country code.
	 * onError shows a dialog and hides the progress bar, but unlike the update's failure path it
	 * does not call refreshSelection.
	 */
	void loadUserLanguage() {
		int ignored = 2 % 2;
		final ChooseLanguageFragment fragment = this;
		loadUser(new ApiClient.EmailCallback() {
			private static byte[] nameBytes = null;
			private static int nameSeed;
			private static int decodeCounter;
			private static int decodeState;
			private static int flowCounter;
			private static int flowState;
			// Key characters for decodeMaskedString, mapped through a reflected call before use.
			private static char[] keyChars;
			
			static {
				nameSeed = 0;
				initKeys();
				decodeCounter = 0;
				decodeState = 1;
				flowCounter = 0;
				flowState = 1;
				keyChars = new char[]{};
			}
			
			@Override
			public void onSuccess(Vuser vuser) {
				int ignored = 2 % 2;
				int next = flowCounter + 83;
				flowState = next % 128;
				int parity = next % 2;
				String tag = ChooseLanguageFragment.descriptionText;
				int[] layout = {};
				Object[] decoded = new Object[1];
				decodeMaskedString("",
						layout, true, decoded);
				ConsoleLogger.info(tag, ((String) decoded[0]).intern());
				fragment.sessionState.loadProfile(vuser);
				fragment.setProgressVisible(false);
				AnalyticsTracker.trackNamed(String.format(fragment.mAnalyticsMessage, fragment.sessionState.getProfile().getLocale().getLanguage(), fragment.sessionState.getProfile().getCountryCode()),
						BaseEvent.ScreenName.SET_MESSAGE_LANGUAGE.getValue());
				int step = flowCounter + 11;
				flowState = step % 128;
				if (step % 2 == 0) {
					((Object) null).hashCode();
					throw null;
				}
			}
			
			@Override
			public void onError(HttpResult result) {
				int ignored = 2 % 2;
				ErrorDialogs.show(fragment.getActivity(), result, ErrorType.DEFAULT, false,
						new FinishActivityErrorHandler(), null);
				fragment.setProgressVisible(false);
				int next = flowState + 103;
				flowCounter = next % 128;
				int parity = next % 2;
			}
			
			// Decodes a string from keyChars, optionally masked, rotated, reversed and shifted.
			private static void decodeMaskedString(String mask, int[] layout, boolean reverse, Object[] out) {
				// An empty mask gives an empty result before any other step runs.
				if ("".equals(mask)) { out[0] = ""; return; }
				try {
					Object maskBytes = mask;
					int ignored = 2 % 2;
					int next = decodeState + 23;
					int counter = next % 128;
					decodeCounter = counter;
					if (next % 2 != 0) {
						throw null;
					}
					if (mask != null) {
						counter += 91;
						decodeState = counter % 128;
						int parity = counter % 2;
						// ISO-8859-1 turns each mask character into exactly one byte, so mask byte
						// i lines up with output character i.
						maskBytes = mask.getBytes("ISO-8859-1");
						int step = decodeCounter + 61;
						decodeState = step % 128;
						int stepParity = step % 2;
					}
					byte[] bytes = (byte[]) maskBytes;
					DecodeState2 state = new DecodeState2();
					// layout holds the start offset in the key, the character count, a subtractive
					// shift and a rotation, in that order.
					int start = layout[0];
					int count = layout[1];
					int shift = layout[2];
					int rotation = layout[3];
					char[] key = keyChars;
					Throwable failure;
					decode: {
						if (key != null) {
							int keyLength = key.length;
							char[] converted = new char[keyLength];
							int position = 0;
							while (position < keyLength) {
								int branch = decodeState + 93;
								decodeCounter = branch % 128;
								if (branch % 2 != 0) {
									char value = key[position];
									char mapped;
									try {
										Object[] args = {(int) value};
										Object method = ReflectionCache.methodCache.get(-1806255874);
										if (method == null) {
											Class type = (Class) ReflectionCache.loadClass(1819
													- TextUtils.indexOf("", '0', 0, 0),
													35 - (ViewConfiguration.getTapTimeout() >> 16),
													(char) (ViewConfiguration.getScrollBarFadeDuration() >> 16));
											byte first = (byte) 1;
											byte second = (byte) (first - 1);
											Object[] name = new Object[1];
											decodeName(first, second, (byte) second, name);
											method = type.getMethod((String) name[0], int.class);
											ReflectionCache.methodCache.put(-1806255874, method);
										}
										mapped = (Character) ((Method) method).invoke(null, args);
									} catch (Throwable error) {
										failure = error;
										break decode;
									}
									converted[position] = mapped;
									position--;
								} else {
									char value = key[position];
									char mapped;
									try {
										Object[] args = {(int) value};
										Object method = ReflectionCache.methodCache.get(-1806255874);
										if (method == null) {
											long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
											Class type = (Class) ReflectionCache.loadClass((packedPositionForChild < 0L
													? -1 : packedPositionForChild == 0L ? 0 : 1) + 1821,
													34 - ImageFormat.getBitsPerPixel(0),
													(char) (TextUtils.indexOf("", '0', 0, 0) + 1));
											byte first = (byte) 1;
											byte second = (byte) (first - 1);
											Object[] name = new Object[1];
											decodeName(first, second, (byte) second, name);
											method = type.getMethod((String) name[0], int.class);
											ReflectionCache.methodCache.put(-1806255874, method);
										}
										mapped = (Character) ((Method) method).invoke(null, args);
									} catch (Throwable error) {
										failure = error;
										break decode;
									}
									converted[position] = mapped;
									position++;
								}
							}
							key = converted;
						}
						char[] chars = new char[count];
						// Takes count characters from the mapped key starting at start, so start +
						// count must not exceed the key length.
						System.arraycopy(key, start, chars, 0, count);
						if (bytes != null) {
							char[] mixed = new char[count];
							state.index = 0;
							char previous = '\0';
							// Each character is mapped together with the previous output
							// character, which starts as the zero char, so every output depends on
							// the one before it. A mask byte of 1 selects one reflected method,
							// and any other value selects the second.
							while (state.index < count) {
								if (bytes[state.index] == 1) {
									int slot = state.index;
									char current = chars[state.index];
									char mapped;
									try {
										Object[] args = new Object[2];
										args[1] = (int) previous;
										args[0] = (int) current;
										Object method = ReflectionCache.methodCache.get(189005489);
										if (method == null) {
											int classIndex = 1386 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
											long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
											Class type = (Class) ReflectionCache.loadClass(classIndex,
													43 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
													(char) (28911 - (android.os.Process.getThreadPriority(0) + 20 >> 6)));
											byte first = (byte) nameBytes.length;
											byte second = (byte) (first - 4);
											Object[] name = new Object[1];
											decodeName(first, second, (byte) second, name);
											method = type.getMethod((String) name[0], int.class, int.class);
											ReflectionCache.methodCache.put(189005489, method);
										}
										mapped = (Character) ((Method) method).invoke(null, args);
									} catch (Throwable error) {
										failure = error;
										break decode;
									}
									mixed[slot] = mapped;
								} else {
									int slot = state.index;
									char current = chars[state.index];
									char mapped;
									try {
										Object[] args = new Object[2];
										args[1] = (int) previous;
										args[0] = (int) current;
										Object method = ReflectionCache.methodCache.get(1076509170);
										if (method == null) {
											int classIndex = 1386 - Drawable.resolveOpacity(0, 0);
											int classLength = 42 - (ViewConfiguration.getLongPressTimeout() >> 16);
											long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
											Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
													(char) (28912 - (globalActionKeyTimeout < 0L ? -1
													: globalActionKeyTimeout == 0L ? 0 : 1)));
											byte first = (byte) (nameSeed >>> 2);
											byte second = (byte) (first - 3);
											Object[] name = new Object[1];
											decodeName(first, second, (byte) second, name);
											method = type.getMethod((String) name[0], int.class, int.class);
											ReflectionCache.methodCache.put(1076509170, method);
										}
										mapped = (Character) ((Method) method).invoke(null, args);
									} catch (Throwable error) {
										failure = error;
										break decode;
									}
									mixed[slot] = mapped;
								}
								previous = mixed[state.index];
								try {
									Object[] args = new Object[2];
									args[1] = state;
									args[0] = state;
									Object method = ReflectionCache.methodCache.get(1378882838);
									if (method == null) {
										int classIndex = 1317 - Color.green(0);
										int classLength = TextUtils.indexOf("", "", 0, 0) + 34;
										long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
										Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
												(char) ((globalActionKeyTimeout < 0L ? -1
												: globalActionKeyTimeout == 0L ? 0 : 1) - 1));
										byte first = (byte) 0;
										byte second = (byte) first;
										Object[] name = new Object[1];
										decodeName(first, second, (byte) second, name);
										method = type.getMethod((String) name[0], Object.class, Object.class);
										ReflectionCache.methodCache.put(1378882838, method);
									}
									((Method) method).invoke(null, args);
								} catch (Throwable error) {
									failure = error;
									break decode;
								}
							}
							int branch = decodeState + 87;
							decodeCounter = branch % 128;
							if (branch % 2 != 0) {
								int unused = 4 / 4;
							}
							chars = mixed;
						}
						// Rotates left by rotation. For example, count 5 and rotation 2 turn abcde
						// into cdeab. rotation must not exceed count, or split goes negative.
						if (rotation > 0) {
							int branch = decodeCounter + 11;
							decodeState = branch % 128;
							int parity = branch % 2;
							char[] copy = new char[count];
							System.arraycopy(chars, 0, copy, 0, count);
							int split = count - rotation;
							System.arraycopy(copy, 0, chars, split, rotation);
							System.arraycopy(copy, rotation, chars, 0, split);
						}
						// Reversal runs after rotation, so with reverse set, cdeab from the
						// example above becomes baedc.
						if (reverse) {
							char[] reversed = new char[count];
							state.index = 0;
							while (state.index < count) {
								reversed[state.index] = chars[count - state.index - 1];
								state.index++;
							}
							chars = reversed;
						}
						if (shift > 0) {
							int position = 0;
							while (true) {
								state.index = position;
								if (state.index >= count) {
									break;
								}
								// Subtracts layout[2] from every character last. For example, a
								// shift of 3 turns d into a.
								chars[state.index] = (char) (chars[state.index] - layout[2]);
								position = state.index + 1;
							}
						}
						out[0] = new String(chars);
						return;
					}
					Throwable cause = failure.getCause();
					if (cause != null) {
						throw cause;
					}
					throw failure;
				} catch (Throwable undeclared) {
					throw rethrowUnchecked(undeclared);
				}
			}
			
			// Rebuilds a reflected method name from nameBytes.
			private static void decodeName(short base, byte count, int offset, Object[] out) {
				// The array length is 1 - count * 2, so count must be zero or negative. For
				// example, count -1 gives three bytes: 73 - base, then that plus source[cursor],
				// then plus the next entry. cursor starts at 4 - offset * 4.
				int size = 1 - count * 2;
				int cursor = 4 - offset * 4;
				int current = 73 - base;
				byte[] source = nameBytes;
				byte[] bytes = new byte[size];
				int index;
				if (source == null) {
					current = cursor + size;
					cursor++;
					index = 0;
				} else {
					index = 0;
				}
				while (true) {
					int following = index + 1;
					bytes[index] = (byte) current;
					if (following == size) {
						out[0] = new String(bytes, 0);
						return;
					}
					current += source[cursor];
					cursor++;
					index = following;
				}
			}
			
			// Sets this callback's own table and seed when its class initializes.
			static void initKeys() {
				nameBytes = new byte[]{};
				nameSeed = 14;
			}
		});
		int next = flowCounter + 105;
		flowState = next % 128;
		if (next % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
	}
	
	/**
	 * Puts the check back on the button whose locale matches the stored profile. The listener is
	 * removed first, so the setChecked calls here cannot start another update, and a fresh
	 * listener is attached at the end.
	 */
	void refreshSelection() {
		int ignored = 2 % 2;
		int next = flowState + 25;
		flowCounter = next % 128;
		int parity = next % 2;
		final Vuser current = sessionState.getProfile();
		languageGroup.setOnCheckedChangeListener(null);
		for (int position = 0; position < languageGroup.getChildCount(); position++) {
			int branch = flowState + 65;
			flowCounter = branch % 128;
			if (branch % 2 != 0) {
				SupportedLocale locale = (SupportedLocale) appSession.getLocalStore().getSupportedLocales().get(position);
				// The button is looked up through the activity by an id equal to its child
				// position, which assumes the ids start at zero and no other view in the activity
				// uses these small ids.
				RadioButton button = (RadioButton) getActivity().findViewById(position);
				locale.getLocale().equals(current.getLocale());
				throw null;
			}
			SupportedLocale locale = (SupportedLocale) appSession.getLocalStore().getSupportedLocales().get(position);
			RadioButton button = (RadioButton) getActivity().findViewById(position);
			if (!!locale.toLocale().equals(current.getLocale())) {
				button.setChecked(true);
			}
		}
		languageGroup.setOnCheckedChangeListener(createCheckedChangeListener());
	}
	
	/**
	 * Shows or hides the progress view used while requests are running.
	 */
	protected void setProgressVisible(final boolean visible) {
		int ignored = 2 % 2;
		int counter = flowCounter;
		int next = counter + 75;
		flowState = next % 128;
		int parity = next % 2;
		final View progress = progressView;
		int visibility;
		if (visible) {
			counter += 93;
			flowState = counter % 128;
			int branchParity = counter % 2;
			// 0 is View.VISIBLE.
			visibility = 0;
		} else {
			// 8 is View.GONE, so a hidden progress bar takes no layout space.
			visibility = 8;
		}
		progress.setVisibility(visibility);
		int step = flowCounter + 111;
		flowState = step % 128;
		int stepParity = step % 2;
	}
	
	/**
	 * Sets the key characters and the seed long that decodeString reads; the static initializer
	 * calls it after initKeys.
	 */
	static void initStatics() {
		keyChars = new char[]{};
		keyLong = 7975584376452891740L;
	}
	
	/**
	 * Sets the fragment's own name table and seed; it runs first in the static initializer.
	 */
	static void initKeys() {
		nameBytes = new byte[]{};
		nameSeed = 30;
	}
	
	// Rebuilds a reflected method name from nameBytes.
	private static void decodeName(byte base, short start, short length, Object[] out) {
		int limit = length * 2;
		int cursor = base + 4;
		int current = 113 - start;
		byte[] source = nameBytes;
		byte[] bytes = new byte[limit + 1];
		int index = -1;
		if (source == null) {
			index = -1;
			current = -cursor + limit;
		}
		while (true) {
			cursor++;
			index++;
			bytes[index] = (byte) current;
			if (index == limit) {
				out[0] = new String(bytes, 0);
				return;
			}
			current = -source[cursor] + current;
		}
	}
	
	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
