/*
 * Declares a callback with two methods and a nested static helper that forwards to it. bindDefault
 * calls bind with chosen arguments replaced by null; when a marker is passed it throws instead,
 * with a message built by decode. decode copies a slice of the shared char table and maps each
 * character through static methods found by reflection. Each method is resolved once through
 * ReflectionCache and then kept in its methodCache under an int key. The slice is then rotated,
 * reversed and shifted as the params say, and buildName turns nameBytes into the method names, so
 * the static initializer must fill nameBytes before any lookup.
 */
package com.pelvinex.android.vdca.app.callback;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.balance2.CreditCardBalance;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;

import java.lang.reflect.Method;

public interface ActionHandler {
	void onSelect(CreditCardBalance cardBalance);
	void bind(HttpResult requestResult, Integer status);

	public final class StringDecoder {
		/**
		 * Difference table read by buildName, filled by ReflectionCache_init from the static
		 * initializer.
		 */
		private static byte[] nameBytes = null;
		private static int checkValue = 0;
		/**
		 * These four counters are updated as (other + constant) % 128, so each stays in 0..127.
		 */
		private static int decoderSeed;
		private static int decoderState;
		private static int defaultsSeed;
		private static int defaultsState;
		/**
		 * Source characters for decode, which maps a fresh copy on each call and never writes this
		 * array.
		 */
		private static char[] charTable;

		static {
			// Must run first, because buildName reads nameBytes during the first reflective
			// lookup.
			ReflectionCache_init();
			decoderSeed = 0;
			decoderState = 1;
			defaultsSeed = 0;
			defaultsState = 1;
			charTable = new char[]{};
		}

		// Calls bind with the arguments selected by mask replaced by null; a non-null marker is rejected.
		public static void bindDefault(ActionHandler handler, HttpResult requestResult, Integer status, int mask, Object marker) {
			int unused = 2 % 2;
			if(marker == null) {
				// Bit 1 clears requestResult and bit 2 clears status, so mask 3 calls bind(null,
				// null), mask 2 calls bind(requestResult, null) and mask 0 passes both through
				// unchanged.
				if((mask & 1) != 0) {
					int step = defaultsState + 111;
					defaultsSeed = step % 128;
					int stepParity = step % 2;
					requestResult = null;
				}

				if((mask & 2) != 0) {
					int step = defaultsSeed + 7;
					defaultsState = step % 128;
					int stepParity = step % 2;
					status = null;
				}

				handler.bind(requestResult, status);
				return;
			}

			int[] params = {};
			Object[] out = new Object[1];
			decode("",
					params, false, out);
			String message = ((String) out[0]).intern();
			throw new UnsupportedOperationException(message);
		}

		// Decodes a range of the char table into out[0]; each character is transformed by reflectively resolved methods.
		private static void decode(String input, int[] params, boolean reverse, Object[] out) {
		    if ("".equals(input)) { out[0] = ""; return; }
			try {
				Object source = input;
				int unused = 2 % 2;
				int entry = decoderSeed + 89;
				decoderState = entry % 128;
				if(entry % 2 == 0) {
					throw null;
				}

				if(input != null) {
					// ISO-8859-1 gives one byte per char, and each byte is read as the flag for
					// one slice position, so input needs at least params[1] chars.
					source = input.getBytes("ISO-8859-1");
					int step = decoderState + 97;
					decoderSeed = step % 128;
					int stepParity = step % 2;
				}

				byte[] flags = (byte[]) source;
				DecodeState state = new DecodeState();
				// params is read as offset into the table, slice length, amount subtracted from
				// each char, and rotation count, in that order.
				int offset = params[0];
				int length = params[1];
				int shift = params[2];
				int rotation = params[3];
				char[] table = charTable;
				Throwable failure;
				decoded: {
					if(table != null) {
						int tableLength = table.length;
						char[] mapped = new char[tableLength];
						// Each table char goes through a one-int static method; the first lookup
						// resolves and caches it, and later passes reuse the cached Method.
						for(int position = 0; position < tableLength; position++) {
							char original = table[position];
							char charValue;
							try {
								Object[] args = {(int) original};
								Object method = ReflectionCache.methodCache.get(-1806255874);
								if(method == null) {
									Class decoderClass = (Class) ReflectionCache.resolveClass(1819
											- TextUtils.lastIndexOf("", '0', 0),
											(ViewConfiguration.getWindowTouchSlop() >> 8) + 35,
											(char) Gravity.getAbsoluteGravity(0, 0));
									byte zero = (byte) 0;
									byte start = (byte) zero;
									Object[] nameOut = new Object[1];
									buildName(zero, start, (byte) (start + 1), nameOut);
									method = decoderClass.getMethod((String) nameOut[0], int.class);
									ReflectionCache.methodCache.put(-1806255874, method);
								}

								// invoke with a null receiver means the method is static; its
								// boxed result is cast to Character and unboxed.
								charValue = (Character) ((Method) method).invoke(null, args);
							}
							catch(Throwable thrown) {
								failure = thrown;
								break decoded;
							}

							mapped[position] = charValue;
						}

						table = mapped;
					}

					char[] segment = new char[length];
					// Throws IndexOutOfBoundsException unless offset + length is within the mapped
					// table.
					System.arraycopy(table, offset, segment, 0, length);
					if(flags != null) {
						char[] converted = new char[length];
						state.index = 0;
						char previous = '\0';
						// The loop moves on only through the reflective call at the end of each
						// pass, which is expected to advance state.index.
						while(state.index < length) {
							// A flag byte of 1 takes a two-int method cached under 189005489; any
							// other value takes the one cached under 1076509170. Both get the
							// current char and the previously converted char.
							if(flags[state.index] == 1) {
								int branch = decoderState + 111;
								decoderSeed = branch % 128;
								if(branch % 2 != 0) {
									int target = state.index;
									char current = segment[state.index];
									char charValue;
									try {
										Object[] args = new Object[2];
										args[1] = (int) previous;
										args[0] = (int) current;
										Object method = ReflectionCache.methodCache.get(189005489);
										if(method == null) {
											long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
											Class decoderClass = (Class) ReflectionCache.resolveClass(1387
													- (globalActionKeyTimeout < 0L ? -1
													: globalActionKeyTimeout == 0L ? 0 : 1),
													TextUtils.getOffsetBefore("", 0) + 42,
													(char) (28910 - MotionEvent.axisFromString("")));
											byte zero = (byte) 0;
											byte nameLength = (byte) nameBytes.length;
											Object[] nameOut = new Object[1];
											buildName(zero, (byte) zero, nameLength, nameOut);
											method = decoderClass.getMethod((String) nameOut[0], int.class, int.class);
											ReflectionCache.methodCache.put(189005489, method);
										}

										charValue = (Character) ((Method) method).invoke(null, args);
									}
									catch(Throwable thrown) {
										failure = thrown;
										break decoded;
									}

									converted[target] = charValue;
									int trap = 31 / 0;
								}
								else {
									int target = state.index;
									char current = segment[state.index];
									char charValue;
									try {
										Object[] args = new Object[2];
										args[1] = (int) previous;
										args[0] = (int) current;
										Object method = ReflectionCache.methodCache.get(189005489);
										if(method == null) {
											int classId = android.os.Process.getGidForName("") + 1387;
											long elapsedRealtime = SystemClock.elapsedRealtime();
											long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
											Class decoderClass = (Class) ReflectionCache.resolveClass(classId,
													(elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 41,
													(char) (28911 - (packedPosition < 0L ? -1
													: packedPosition == 0L ? 0 : 1)));
											byte zero = (byte) 0;
											byte nameLength = (byte) nameBytes.length;
											Object[] nameOut = new Object[1];
											buildName(zero, (byte) zero, nameLength, nameOut);
											method = decoderClass.getMethod((String) nameOut[0], int.class, int.class);
											ReflectionCache.methodCache.put(189005489, method);
										}

										charValue = (Character) ((Method) method).invoke(null, args);
									}
									catch(Throwable thrown) {
										failure = thrown;
										break decoded;
									}

									converted[target] = charValue;
								}
							}
							else {
								int target = state.index;
								char current = segment[state.index];
								char charValue;
								try {
									Object[] args = new Object[2];
									args[1] = (int) previous;
									args[0] = (int) current;
									Object method = ReflectionCache.methodCache.get(1076509170);
									if(method == null) {
										Class decoderClass = (Class) ReflectionCache.resolveClass(1386
												- ExpandableListView.getPackedPositionGroup(0L),
												42 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
												(char) (28911 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
										byte zero = (byte) 0;
										byte start = (byte) zero;
										Object[] nameOut = new Object[1];
										buildName(zero, start, (byte) (start + 3), nameOut);
										method = decoderClass.getMethod((String) nameOut[0], int.class, int.class);
										ReflectionCache.methodCache.put(1076509170, method);
									}

									charValue = (Character) ((Method) method).invoke(null, args);
								}
								catch(Throwable thrown) {
									failure = thrown;
									break decoded;
								}

								converted[target] = charValue;
							}

							// The char just converted is passed into the next position's call, so
							// converted[1] depends on segment[1] and converted[0], forming a chain
							// across the slice.
							previous = converted[state.index];
							// Advances state.index through a reflectively resolved method.
							try {
								Object[] args = new Object[2];
								args[1] = state;
								args[0] = state;
								Object method = ReflectionCache.methodCache.get(1378882838);
								if(method == null) {
									Class decoderClass = (Class) ReflectionCache.resolveClass(1317 - View.resolveSize(0, 0),
											34 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
											(char) Color.green(0));
									byte zero = (byte) 0;
									byte start = (byte) zero;
									Object[] nameOut = new Object[1];
									buildName(zero, start, (byte) start, nameOut);
									method = decoderClass.getMethod((String) nameOut[0], Object.class, Object.class);
									ReflectionCache.methodCache.put(1378882838, method);
								}

								((Method) method).invoke(null, args);
							}
							catch(Throwable thrown) {
								// Any failure in a reflective step leaves the labeled block, skips
								// the rotate, reverse and shift steps, and goes to the rethrow
								// below.
								failure = thrown;
								break decoded;
							}
						}

						segment = converted;
					}

					// This is a left rotation by rotation places: with length 5 and rotation 2,
					// split is 3, and "abcde" becomes "cdeab". A rotation larger than length makes
					// split negative, so arraycopy throws.
					if(rotation > 0) {
						char[] copy = new char[length];
						System.arraycopy(segment, 0, copy, 0, length);
						int split = length - rotation;
						System.arraycopy(copy, 0, segment, split, rotation);
						System.arraycopy(copy, rotation, segment, 0, split);
					}

					// Writes the slice back to front, so "abc" becomes "cba"; this runs after the
					// rotation, so the order of the two steps matters.
					if(reverse) {
						int flip = decoderSeed + 41;
						decoderState = flip % 128;
						int flipParity = flip % 2;
						char[] reversed = new char[length];
						state.index = 0;
						int tail = decoderSeed + 17;
						decoderState = tail % 128;
						int tailParity = tail % 2;
						while(state.index < length) {
							reversed[state.index] = segment[length - state.index - 1];
							state.index++;
						}

						segment = reversed;
					}

					if(shift > 0) {
						int cursor = 0;
						while(true) {
							state.index = cursor;
							if(state.index >= length) {
								break;
							}

							// params[2] is the same value as shift, so a shift of 3 turns 'd' into
							// 'a'. The result is narrowed back to char, so values below the shift
							// wrap around.
							segment[state.index] = (char) (segment[state.index] - params[2]);
							cursor = state.index + 1;
						}
					}

					out[0] = new String(segment);
					return;
				}

				// Method.invoke wraps errors thrown by the target in InvocationTargetException, so
				// the cause is rethrown when there is one, letting callers see the original
				// exception.
				Throwable cause = failure.getCause();
				if(cause != null) {
					throw cause;
				}

				throw failure;
			}
			catch(Throwable undeclared) {
				// Rethrows whatever escaped, checked or not, without a throws clause on decode.
				throw sneakyThrow(undeclared);
			}
		}

		// Builds a reflective member name from nameBytes into out[0].
		private static void buildName(byte length, short offset, short base, Object[] out) {
			// The first byte is 73 - base, and each later byte is the previous one minus the next
			// nameBytes entry, starting at index 4 - 2 * offset. With length 0, last is 0, so only
			// the first byte is written (72 when base is 1).
			int current = 73 - base;
			byte[] table = nameBytes;
			int last = length * 4;
			int accumulator = 4 - offset * 2;
			// length * 4 + 1 bytes are produced, and every slot up to last is filled before the
			// loop exits.
			byte[] result = new byte[last + 1];
			built: {
				int step;
				int count;
				int position;
				if(table == null) {
					step = current;
					count = 0;
					position = accumulator;
				}
				else {
					int first = 0;
					result[first] = (byte) current;
					count = first + 1;
					if(first == last) {
						break built;
					}

					step = table[accumulator];
					position = accumulator;
					accumulator = current;
				}

				while(true) {
					position++;
					int slot = count;
					accumulator += -step;
					result[slot] = (byte) accumulator;
					count = slot + 1;
					if(slot == last) {
						break;
					}

					step = table[position];
				}
			}

			// This String constructor uses the given value as the high byte of every char, so 0
			// maps each byte to a char from 0 to 255.
			out[0] = new String(result, 0);
		}

		/**
		 * Sets the shared nameBytes and checkValue; its only shown caller is the static
		 * initializer, which runs it before any decode.
		 */
		static void ReflectionCache_init() {
			nameBytes = new byte[]{};
			checkValue = 48;
		}

		// Throws any throwable without declaring it.
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// The cast is unchecked and erased, so any throwable passes through. The
			// RuntimeException return type lets callers write throw sneakyThrow(x) to end a code
			// path.
			throw (T) thrown;
		}
	}

}
