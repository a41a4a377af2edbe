package com.pelvinex.android.vdca.app.validation;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks that a value parses as a date under a strict SimpleDateFormat whose pattern comes from
 * decodeString, and supplies an error message taken from the rule or from a string resource.
 * validate casts the value to String and hands it to validateDate, which builds the pattern,
 * parses with leniency off and reports only whether parsing succeeded. decodeString turns each
 * input char into a long through one reflected method, XORs it with key constants, then copies the
 * low 16 bits back into chars, while a second reflected method advances a shared DecodeState4.
 * Both Method objects are resolved once, using names assembled by buildName from nameTable, and
 * then cached in ReflectionCache.methodCache.
 */
public final class DateValidator2 implements Validator {
	/**
	 * Assigned by initTable during static initialization; buildName reads it, and decodeString
	 * reads its first entry to derive the arguments for buildName.
	 */
	private static byte[] nameTable = null;
	private static int tableSeed = 0;
	/**
	 * These four counters are static, so every instance and every call reads and rewrites the same
	 * values.
	 */
	private static int decoderFlow;
	private static int decoderFlowNext;
	private static int flowState;
	private static int flowStep;
	/**
	 * XORed together with a second constant into every long produced in decodeString's first pass.
	 */
	private static long decodeKey;

	static {
		initTable();
		decoderFlow = 0;
		decoderFlowNext = 1;
		flowState = 0;
		flowStep = 1;
		decodeKey = 6500946244191034913L;
	}

	@Override
	public boolean validate(Object value, ValidationRule rule) {
		int unused = 2 % 2;
		int flow = flowState + 51;
		flowStep = flow % 128;
		int parity = flow % 2;
		// A non-String value fails this cast with ClassCastException; null passes the cast
		// unchanged.
		boolean bool = validateDate((String) value, rule);
		int exitFlow = flowState + 61;
		flowStep = exitFlow % 128;
		int exitParity = exitFlow % 2;
		return bool;
	}

	public boolean validateDate(String userInput, ValidationRule rule) {
		int unused = 2 % 2;
		int seed = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 60589;
		Object[] decoded = new Object[1];
		// The seed is stored in the DecodeState4 that both reflected helpers receive.
		decodeString("", seed, decoded);
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException, which is not caught here.
		String pattern = ((String) decoded[0]).intern();
		Locale locale = Locale.US;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
		// With leniency off, out-of-range fields are rejected rather than rolled over: a day of 31
		// in February fails instead of becoming a date in March.
		simpleDateFormat.setLenient(false);
		try {
			// DateFormat.parse(String) starts at the beginning and need not consume the whole
			// text, so characters after a matching date do not cause a ParseException.
			simpleDateFormat.parse(userInput);
		} catch (ParseException e) {
			// The parsed Date is discarded; only whether a ParseException was thrown decides the
			// result.
			return false;
		}
		int state = flowState;
		int flow = state + 25;
		flowStep = flow % 128;
		int parity = flow % 2;
		int exitFlow = state + 87;
		flowStep = exitFlow % 128;
		if (exitFlow % 2 == 0) {
			throw null;
		}
		return true;
	}

	@Override
	public String getErrorMessage(Context ctx, ValidationRule rule) {
		int unused = 2 % 2;
		int flow = flowStep + 123;
		flowState = flow % 128;
		int parity = flow % 2;
		// TextUtils.isEmpty is true for both null and a zero-length default value, and only then
		// is the resource text plus the rule's suffix used.
		if (TextUtils.isEmpty(rule.getDefaultValue())) {
			return ctx.getString(R.string.enter_valid_text) + rule.getSuffix();
		}
		// A non-empty default value is returned verbatim as the message, without the suffix.
		String message = rule.getDefaultValue();
		int exitFlow = flowStep + 13;
		flowState = exitFlow % 128;
		if (exitFlow % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
		return message;
	}

	// Decodes an obfuscated string char by char through reflected helpers.
	private static void decodeString(String input, int seed, Object[] out) {
		try {
			int unused = 2 % 2;
			int flow = decoderFlowNext;
			int entryFlow = flow + 125;
			decoderFlow = entryFlow % 128;
			int entryParity = entryFlow % 2;
			Object source;
			// A null input leaves source null, so reading its length below throws
			// NullPointerException, which the outer catch rethrows.
			if (input != null) {
				flow += 11;
				decoderFlow = flow % 128;
				int sourceParity = flow % 2;
				source = input.toCharArray();
			} else {
				source = input;
			}
			char[] chars = (char[]) source;
			// The loops never increment index themselves; they end only when a reflected call has
			// moved index to the input length.
			DecodeState4 decodeState4 = new DecodeState4();
			decodeState4.seed = seed;
			int length = chars.length;
			// Holds one long per input char between the converting pass and the copying pass.
			long[] printState = new long[length];
			decodeState4.index = 0;
			Throwable failure;
			while (true) {
				if (decodeState4.index >= chars.length) {
					char[] chars2 = new char[length];
					decodeState4.index = 0;
					while (true) {
						if (decodeState4.index >= chars.length) {
							out[0] = new String(chars2);
							return;
						}
						int copyFlow = decoderFlow + 97;
						decoderFlowNext = copyFlow % 128;
						int copyParity = copyFlow % 2;
						// The cast to char keeps only the low 16 bits of each stored long.
						chars2[decodeState4.index] = (char) (int) printState[decodeState4.index];
						try {
							Object[] args = new Object[2];
							args[1] = decodeState4;
							args[0] = decodeState4;
							// A cache miss resolves the class and method once and stores it under
							// this key, so later chars skip the reflective lookup; the first pass
							// uses the same derivation and key.
							Object method = ReflectionCache.methodCache.get(-1786619497);
							if (method == null) {
								Class owner = (Class) ReflectionCache.loadClass(Gravity.getAbsoluteGravity(0, 0)
										+ 1855, 35 - TextUtils.indexOf("", ""),
										(char) (27146 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)));
								byte first = (byte) -nameTable[0];
								byte second = (byte) (first + 1);
								Object[] name = new Object[1];
								buildName(first, second, (byte) second, name);
								method = owner.getMethod((String) name[0], Object.class, Object.class);
								ReflectionCache.methodCache.put(-1786619497, method);
							}
							((Method) method).invoke(null, args);
						} catch (Throwable thrown) {
							// Leaves the copy loop; the break after it then carries the failure to
							// the shared unwrapping below.
							failure = thrown;
							break;
						}
					}
					break;
				}
				int index = decodeState4.index;
				char current = chars[decodeState4.index];
				long longValue;
				try {
					Object[] args = new Object[3];
					args[2] = decodeState4;
					args[1] = decodeState4;
					args[0] = (int) current;
					Object method = ReflectionCache.methodCache.get(-1316029800);
					if (method == null) {
						Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatDelay() >> 16)
								+ 312, 34 - View.combineMeasuredStates(0, 0),
								(char) (27612 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)));
						byte first = nameTable[0];
						byte second = (byte) first;
						Object[] name = new Object[1];
						buildName((byte) -first, second, (byte) (second - 1), name);
						method = owner.getMethod((String) name[0], int.class, Object.class, Object.class);
						ReflectionCache.methodCache.put(-1316029800, method);
					}
					// The invoked method's Object result is cast to Long and unboxed; any other
					// result type throws ClassCastException.
					longValue = (Long) ((Method) method).invoke(null, args);
				} catch (Throwable thrown) {
					failure = thrown;
					break;
				}
				printState[index] = longValue ^ (decodeKey ^ 0x9c04dede05516d4L);
				try {
					Object[] args = new Object[2];
					args[1] = decodeState4;
					args[0] = decodeState4;
					Object method = ReflectionCache.methodCache.get(-1786619497);
					if (method == null) {
						float zeroLength = PointF.length(0.0F, 0.0F);
						Class owner = (Class) ReflectionCache.loadClass((zeroLength > 0.0F ? 1
								: zeroLength == 0.0F ? 0 : -1) + 1855,
								(ViewConfiguration.getLongPressTimeout() >> 16) + 35,
								(char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 27146));
						byte first = (byte) -nameTable[0];
						byte second = (byte) (first + 1);
						Object[] name = new Object[1];
						buildName(first, second, (byte) second, name);
						method = owner.getMethod((String) name[0], Object.class, Object.class);
						ReflectionCache.methodCache.put(-1786619497, method);
					}
					((Method) method).invoke(null, args);
					// Returns to the index check at the top of the loop; the break below is
					// reached only after a failure.
					continue;
				} catch (Throwable thrown) {
					failure = thrown;
				}
				break;
			}
			// Method.invoke wraps the callee's exception in InvocationTargetException, so the
			// cause is rethrown when present, otherwise the throwable itself.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable t) {
			// Passes any throwable, checked ones included, to the caller without a throws clause.
			throw rethrow(t);
		}
	}

	// Builds a reflected method name from the name table.
	private static void buildName(int offset, int base, byte count, Object[] out) {
		byte[] table = nameTable;
		// Each output byte is the previous one plus the next table entry: base 1 starts at 105,
		// and count 2 gives 2 * 3 + 1 = 7 bytes.
		int value = base * 3 + 102;
		int index = offset + 4;
		int length = count * 3 + 1;
		byte[] ret = new byte[length];
		int position;
		// With a null table the start value becomes index plus length, and only a one-byte name
		// can finish without reading the table.
		if (table == null) {
			position = 0;
			value = index + length;
		} else {
			position = 0;
		}
		while (true) {
			int next = position + 1;
			ret[position] = (byte) value;
			if (next == length) {
				// The String(byte[], int) constructor takes 0 as the high byte, so each byte maps
				// to a char from 0 to 255.
				out[0] = new String(ret, 0);
				return;
			}
			index++;
			// index is incremented before each read, so the first table entry read is at offset +
			// 5.
			byte step = table[index];
			position = next;
			value = step + value;
		}
	}

	// init name table
	static void initTable() {
		// Runs in the static block before the counters and decodeKey are assigned.
		nameTable = new byte[]{};
		tableSeed = 179;
	}

	/**
	 * The cast to the erased type parameter T lets a checked throwable be thrown without a throws
	 * clause; the RuntimeException return type lets callers write throw rethrow(t), and the method
	 * never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
