/*
 * Callback for an ApiClient call made from AddPhoneNumberFragment, holding that fragment and a
 * string value. startLoading hides the phone input from accessibility services and has the
 * fragment reload the user through a PhoneAddErrorListener that wraps this callback and the
 * response. openDetails hides the input too, logs a warning made of a decoded prefix plus the
 * value, shows an error dialog and updates the fragment's loading state. The prefix comes from
 * decryptString, which transforms chars in pairs over sixteen rounds using methods loaded by
 * reflection and kept in ReflectionCache. buildName gives one of those method names from the
 * deltas in nameBytes.
 */
package com.pelvinex.android.vdca.app.locator;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.conflict.BadRequestErrorHandler;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;

final class AddPhoneNumberFragment$4 implements ApiClient.Callback {

	private static byte[] nameBytes = null;
	private static int nameBase = 0;
	private static int decryptState;
	private static int decryptSeed;
	private static int callbackState;
	private static int callbackSeed;
	private static char roundKey2;
	private static char roundKey3;
	private static char roundKey0;
	private static char roundKey1;

	/**
	 * Fragment whose input, user loading and loading state both callbacks act on.
	 */
	final AddPhoneNumberFragment fragment;

	/**
	 * Appended to the warning that openDetails logs.
	 */
	final String value;

	AddPhoneNumberFragment$4(AddPhoneNumberFragment addPhoneNumberFragment, String str) {
		this.fragment = addPhoneNumberFragment;
		this.value = str;
	}

	@Override
	public void startLoading(String response) {
		int i = 2 % 2;
		// Passing 2 to setImportantForAccessibility marks the input as not important, so
		// accessibility services skip it.
		this.fragment.phoneNumberInput.setImportantForAccessibility(2);
		// The listener gets this callback and the raw response, so it can refer back to both when
		// the load finishes.
		this.fragment.loadUser(new PhoneAddErrorListener(this, response));
		int state = callbackSeed + 107;
		callbackState = state % 128;
		if (state % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
	}

	@Override
	public void openDetails(HttpResult httpResult) {
		int i = 2 % 2;
		this.fragment.phoneNumberInput.setImportantForAccessibility(2);
		String tag = AddPhoneNumberFragment.TAG;
		// The length tells decryptString how many chars of its output to keep.
		int length = 28 - TextUtils.lastIndexOf("", '0', 0, 0);
		Object[] decrypted = new Object[1];
		decryptString("", length, decrypted);
		// intern() returns the canonical pooled instance of the decoded text before the value is
		// appended.
		ConsoleLogger.logWarning(tag, ((String) decrypted[0]).intern() + this.value);
		// The error dialog uses a BadRequestErrorHandler and the default error type.
		ErrorDialogs.show(this.fragment.getActivity(), httpResult, ErrorType.DEFAULT, false, new BadRequestErrorHandler(), null);
		this.fragment.setLoadingState(true, false);
		int state = callbackState + 75;
		callbackSeed = state % 128;
		if (state % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
	}

	static void initNameBytes() {
		nameBytes = new byte[]{};
		nameBase = 235;
	}

	// Builds a reflective method name by accumulating the deltas in nameBytes.
	private static void buildName(byte count, int offsetSeed, short valueSeed, Object[] result) {
		// Both seeds are doubled and taken from fixed bases, so each step of a seed moves the
		// start index or start value by two.
		int index = 4 - offsetSeed * 2;
		byte[] source = nameBytes;
		// The result has count*2+1 bytes; when count is 0 the loop writes only the first byte and
		// reads no delta.
		int last = count * 2;
		int current = 114 - valueSeed * 2;
		byte[] bytes = new byte[last + 1];
		int position;
		if (source == null) {
			int nextIndex = index;
			nextIndex++;
			position = 0;
			current = index + last;
			index = nextIndex;
		} else {
			position = 0;
		}
		while (true) {
			// Each byte after the first is the previous byte plus the next delta from source, kept
			// as a running sum.
			bytes[position] = (byte) current;
			if (position == last) {
				break;
			}
			position++;
			byte delta = source[index];
			index++;
			current = delta + current;
		}
		// The deprecated String(byte[], int) constructor uses 0 as the high byte of every char, so
		// each byte maps to one char.
		result[0] = new String(bytes, 0);
	}

	static {
		initNameBytes();
		decryptState = 0;
		decryptSeed = 1;
		callbackState = 0;
		callbackSeed = 1;
		roundKey2 = (char) 11123;
		roundKey3 = (char) 23414;
		roundKey0 = (char) 57908;
		roundKey1 = (char) 64456;
	}

	// Decodes the input two chars at a time, running sixteen rounds through reflectively loaded helpers.
	private static void decryptString(String encoded, int length, Object[] result) {
		try {
			int unused = 2 % 2;
			Object source;
			if (encoded != null) {
				source = encoded.toCharArray();
				int state = decryptSeed + 125;
				decryptState = state % 128;
				int parity = state % 2;
			} else {
				source = encoded;
			}
			char[] input = (char[]) source;
			Position2 position = new Position2();
			char[] output = new char[input.length];
			position.clipRefCount = 0;
			char[] block = new char[2];
			// Each pass reads input[i] and input[i+1], so the input must have an even length or
			// the second read fails.
			while (position.clipRefCount < input.length) {
				block[0] = input[position.clipRefCount];
				block[1] = input[position.clipRefCount + 1];
				// sum starts at 58224 and drops by 40503 each round: 17721 after the first, -22782
				// after the second, going negative as an int.
				int sum = 58224;
				int round = 0;
				while (true) {
					Throwable failure;
					step: {
						if (round < 16) {
							int state = decryptSeed + 45;
							decryptState = state % 128;
							int parity = state % 2;
							char second = block[1];
							char first = block[0];
							// Since + binds tighter than ^, this is (first + sum) XOR ((first <<
							// 4) + key), where the cast keeps only the low 16 bits of the mixed
							// key.
							int mixed = first + sum ^ (first << 4) + (char) (int) (roundKey0 ^ 0xd8f775ed9f111d2L);
							int shifted = first >>> 5;
							char key1 = roundKey1;
							char newSecond;
							try {
								Object[] args = new Object[4];
								args[3] = (int) key1;
								args[2] = shifted;
								args[1] = mixed;
								args[0] = (int) second;
								// Method lookups are cached by an int key, so the class is loaded
								// and the method found only when the key is absent.
								Object method = ReflectionCache.cache.get(-1116243548);
								if (method == null) {
									int classId = 103 - View.MeasureSpec.getMode(0);
									long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
									long elapsedRealtime = SystemClock.elapsedRealtime();
									method = ((Class) ReflectionCache.loadClass(classId,
											(globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
											+ 34,
											(char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1)))
											.getMethod("", int.class, int.class, int.class, int.class);
									ReflectionCache.cache.put(-1116243548, method);
								}
								newSecond = (Character) ((Method) method).invoke(null, args);
							} catch (Throwable thrown) {
								failure = thrown;
								break step;
							}
							// The second char is replaced before the first is mixed, so the second
							// half of each round uses the updated value.
							block[1] = newSecond;
							char firstAgain = block[0];
							int mixedSecond = newSecond + sum ^ (newSecond << 4) + (char) (int) (roundKey2 ^ 0xd8f775ed9f111d2L);
							int shiftedSecond = newSecond >>> 5;
							char key3 = roundKey3;
							char newFirst;
							try {
								Object[] args = new Object[4];
								args[3] = (int) key3;
								args[2] = shiftedSecond;
								args[1] = mixedSecond;
								args[0] = (int) firstAgain;
								// Same cache key as the first half of the round, so the method
								// cached there is reused.
								Object method = ReflectionCache.cache.get(-1116243548);
								if (method == null) {
									method = ((Class) ReflectionCache.loadClass(151 - AndroidCharacter.getMirror('0'),
											-16777181 - Color.rgb(0, 0, 0),
											(char) (ViewConfiguration.getLongPressTimeout() >> 16)))
											.getMethod("", int.class, int.class, int.class, int.class);
									ReflectionCache.cache.put(-1116243548, method);
								}
								newFirst = (Character) ((Method) method).invoke(null, args);
							} catch (Throwable thrown) {
								failure = thrown;
								break step;
							}
							block[0] = newFirst;
							sum -= 40503;
							round++;
							int nextState = decryptSeed + 51;
							decryptState = nextState % 128;
							int nextParity = nextState % 2;
							continue;
						}
						// After the sixteenth round the pair is stored at the position it was read
						// from.
						output[position.clipRefCount] = block[0];
						output[position.clipRefCount + 1] = block[1];
						try {
							Object[] args = new Object[2];
							args[1] = position;
							args[0] = position;
							Object method = ReflectionCache.cache.get(-937935772);
							if (method == null) {
								Class helperClass = (Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionGroup(0L)
										+ 1143, 35 - TextUtils.indexOf("", ""),
										(char) (TextUtils.indexOf("", "") + 24942));
								byte zero = (byte) 0;
								byte zeroCopy = (byte) zero;
								Object[] name = new Object[1];
								buildName(zero, zeroCopy, (byte) zeroCopy, name);
								method = helperClass.getMethod((String) name[0], Object.class, Object.class);
								ReflectionCache.cache.put(-937935772, method);
							}
							// Advances the position to the next pair.
							((Method) method).invoke(null, args);
							break;
						} catch (Throwable thrown) {
							failure = thrown;
						}
					}
					// Reflective calls wrap a thrown error as the cause of another, so the cause
					// is rethrown when present and the wrapper otherwise.
					Throwable cause = failure.getCause();
					if (cause != null) {
						throw cause;
					}
					throw failure;
				}
			}
			// Only the first length chars of the output become the result.
			result[0] = new String(output, 0, length);
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * The cast to T is erased, so any Throwable, checked ones included, is thrown without a throws
	 * clause; the return type lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
