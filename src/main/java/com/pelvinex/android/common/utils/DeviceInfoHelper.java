/*
 * Static helpers that report device, locale, build and environment details, build ids and hashes,
 * format dates and day counts, and launch an activity for this app's own package. Many public
 * wrappers do no work themselves: they call dispatchReflective with two ints whose sum picks a
 * private handler, then cast the returned Object back to their own type. Text constants are
 * produced at run time by decodeStringWithKey and decodeIntArrayString, which read the static key
 * tables and look up helper methods through ReflectionCache, naming them with decodeMaskedString
 * and caching each Method under a fixed int key. Most methods also advance the shared counters
 * branchSeed and branchState, each step storing a sum modulo 128, and several branch on the parity
 * of that sum. The static initializer fills decodeTable and the key tables as its first steps,
 * before any decode can run.
 */
package com.pelvinex.android.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.net.Uri;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ExpandableListView;

import androidx.collection.SimpleArrayMap;

import com.pelvinex.android.envconfig.EnvironmentManager;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.logging3.HttpLogger;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.state.SessionClock;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.app.vbaagent.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Utility methods for app common helper
 */
public final class DeviceInfoHelper {

	// Table used by decodeMaskedString to build reflective method names
	private static byte[] decodeTable = null;

	private static int decodeKey = 0;

	/**
	 * Third argument handed to the reflective step that writes the first character in
	 * decodeStringWithKey; set once by initKeyTables.
	 */
	private static int featureFlagB;

	/**
	 * Seed for the table position in decodeStringWithKey: it is passed with offset to the cached
	 * (int, int) method to get the lookup index, and, after the XOR with the 64-bit constant, is
	 * added into the starting position of the delta walk.
	 */
	private static int seedValue;

	/**
	 * Key material for decodeIntArrayString. Each entry goes through a cached reflective
	 * int-to-int method before use, and the mapped values serve as the sixteen round keys plus two
	 * final keys, so decoding reads indexes 0 to 17 of the working copy.
	 */
	private static int[] intKeyTable;

	/**
	 * Seed paired with lengthKey to derive the character count in decodeStringWithKey, and added,
	 * after the XOR with the 64-bit constant, when that count is recomputed from the byte table.
	 */
	private static int seedValueE;

	/**
	 * Per-character delta table for decodeStringWithKey, read from a start position downwards, one
	 * entry per character after the first; a null or empty table makes that method return the
	 * empty string before any decoding.
	 */
	private static byte[] byteKeyTable;

	/**
	 * Alternative delta table read in place of byteKeyTable on the branches of decodeStringWithKey
	 * where no byte table is available.
	 */
	private static short[] shortKeyTable;

	// Counters driving the branch checks inside the decode helpers
	private static int cipherSeed;

	/**
	 * Partner of cipherSeed: each step inside the decode helpers stores the other counter plus a
	 * positive constant, reduced modulo 128, so both stay between 0 and 127.
	 */
	private static int cipherState;

	// Counters driving the branch checks of the public helpers
	private static int branchSeed;

	/**
	 * Partner of branchSeed, updated the same way by the public helpers; starting from 0 and 1 and
	 * adding positive constants keeps both between 0 and 127.
	 */
	private static int branchState;

	private static final String emptyString;

	static {
		// Runs first because decodeMaskedString reads decodeTable, and that method is reached
		// whenever a decode helper resolves a reflective method for the first time.
		initDecodeTable();
		// The counters get their starting values here; every later update is the current value
		// plus a constant, so these starting points set the sequence of parities the first callers
		// see.
		cipherSeed = 0;
		cipherState = 1;
		branchSeed = 0;
		branchState = 1;
		// The key tables must be filled before any static method can call decodeStringWithKey or
		// decodeIntArrayString, which test them for null or emptiness before anything else.
		initKeyTables();
		TextUtils.indexOf("", "", 0);
		android.os.Process.myPid();
		ViewConfiguration.getPressedStateDuration();
		Color.green(0);
		ExpandableListView.getPackedPositionChild(0L);
		KeyEvent.keyCodeFromString("");
		TextUtils.indexOf("", '0', 0, 0);
		MotionEvent.axisFromString("");
		ViewConfiguration.getFadingEdgeLength();
		Color.rgb(0, 0, 0);
		View.resolveSizeAndState(0, 0, 0);
		TypedValue.complexToFloat(0);
		ViewConfiguration.getEdgeSlop();
		// A static final field must be assigned exactly once in the initializer; hashSha uses it
		// as its warning tag.
		emptyString = "";
		int next = branchState + 123;
		branchSeed = next % 128;
		int parity = next % 2;
	}

	/**
	 * The third argument never changes the selector, since its terms cancel in the sum, so callers
	 * pass the current time truncated to int without affecting the case. Worked example:
	 * isDebuggable() passes -1598233001 and 1598233004, whose sum is 3, reaching the private
	 * isDebuggable handler. Int arithmetic wraps at 32 bits, so the selector is exactly the
	 * wrapped sum for any pair.
	 */
	public static Object dispatchReflective(Object[] params, int first, int second, int third) {
		int notFirst = ~first;
		int notSecond = ~second;
		int notBoth = notFirst | notSecond;
		int notThird = ~third;
		int firstOrNotThird = first | notThird;
		boolean result = true;
		int index = 0;
		Object value;
		// The selector evaluates to first + second
		switch (first * 569 + second * 569 + (~notBoth | ~(notFirst | notThird) | ~(notSecond | notThird)) * -1136
				+ (~(notFirst | third) | ~(notSecond | third) | ~(firstOrNotThird | second)) * -568
				+ (~firstOrNotThird | ~(second | notThird) | ~(notBoth | third)) * 568) {
			// Cases by caller: 1 formatStringArg, 2 isWebSdkHeadlessEnabled, 3 isDebuggable and
			// isEnvironmentConfigured, 4 hasEntries, 5 hasItems, 6 getDefaultKey and hashWithSalt,
			// 7 isDevMenuEnabled, 8 isReleaseBuild, 9 getLocalIpAddress, 10 decodeBytes. The pairs
			// passed by isDebugFlag and clearSecureFlag sum to 0 and land in default.
			case 1:
				value = decodeTrimmedText(params);
				break;
			case 2:
				value = isTertiaryFlag(params);
				break;
			case 3:
				value = isDebuggable(params);
				break;
			case 4:
				value = isNonEmptyMapArg(params);
				break;
			case 5:
				value = isNonEmptyCollectionArg(params);
				break;
			// Returns a decoded constant string; params is not read. Each key is a fixed number
			// shifted by a platform call with a fixed result, for example
			// View.combineMeasuredStates(0, 0) returns 0, so lengthKey here is -48.
			case 6: {
				int unusedMod = 2 % 2;
				int next = branchState + 95;
				branchSeed = next % 128;
				int parity = next % 2;
				int lengthKey = View.combineMeasuredStates(0, 0) - 48;
				byte mask = (byte) View.combineMeasuredStates(0, 0);
				float maxVolume = AudioTrack.getMaxVolume();
				int charKey = -1539026014 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
				short shift = (short) (TextUtils.indexOf("", '0', 0, 0) + 124);
				int offset = 587167257 - (ViewConfiguration.getPressedStateDuration() >> 16);
				Object[] decoded = new Object[1];
				decodeStringWithKey(lengthKey, mask, charKey, shift, offset, decoded);
				// intern() returns the canonical String instance, so repeated calls hand back the
				// same object.
				value = ((String) decoded[0]).intern();
				int after = branchState + 21;
				branchSeed = after % 128;
				int afterParity = after % 2;
				break;
			}
			case 7:
				value = isEnvironmentMatch(params);
				break;
			case 8:
				value = isFlagV(params);
				break;
			case 9:
				value = getLocalIpAddress(params);
				break;
			case 10: {
				// Hex-encodes params[0] in lowercase, two digits per byte; hashWithSalt passes its
				// digest bytes through here via decodeBytes.
				byte[] bytes = (byte[]) params[0];
				int unusedMod = 2 % 2;
				StringBuilder builder = new StringBuilder();
				int next = branchState + 17;
				branchSeed = next % 128;
				int parity = next % 2;
				for (; index < bytes.length; index++) {
					// Masking with 0xff drops sign extension: byte -1 becomes 255 and prints as ff
					// rather than ffffffff.
					String hex = Integer.toHexString(bytes[index] & 0xff);
					// A value under 16 yields a single digit, so a zero is prepended: byte 10
					// gives a, written as 0a, which keeps the output exactly twice the input
					// length.
					if (hex.length() == 1) {
						int padNext = branchState + 67;
						branchSeed = padNext % 128;
						int padParity = padNext % 2;
						builder.append('0');
					}
					builder.append(hex);
				}
				value = builder.toString();
				break;
			}
			// Selector 0, reached from isDebugFlag and clearSecureFlag. result starts true and
			// becomes false only when the SessionClock test below fails.
			default: {
				int unusedMod = 2 % 2;
				int next = branchState + 37;
				branchSeed = next % 128;
				// On an even counter the test is whether SessionClock.getExpiryMillis() lies after
				// the current time; on an odd counter the two values are OR-ed and tested for
				// being positive.
				if (next % 2 != 0 ? (SessionClock.getExpiryMillis() | System.currentTimeMillis()) > 0L
						: SessionClock.getExpiryMillis() - System.currentTimeMillis() > 0L) {
					int inner = branchState + 57;
					branchSeed = inner % 128;
					int innerParity = inner % 2;
				} else {
					result = false;
				}
				value = result;
				break;
			}
		}
		return value;
	}

	/**
	 * Private constructor, so the class cannot be instantiated from outside; every member is
	 * static.
	 */
	private DeviceInfoHelper() { }

	/**
	 * Returns whether input meets a length threshold chosen by the parity of the advanced counter:
	 * 7 characters when it is odd, any length when it is even. A null input throws
	 * NullPointerException at input.length().
	 */
	public static boolean isMinimumLengthMet(String input) {
		int unusedMod = 2 % 2;
		int next = DeviceInfoHelper.branchSeed + 35;
		branchState = next % 128;
		int parity = next % 2;
		int length = input.length();
		if (parity == 0 ? length >= 0 : length >= 7) {
			int seed = DeviceInfoHelper.branchSeed;
			int second = seed + 43;
			branchState = second % 128;
			int secondParity = second % 2;
			int third = seed + 125;
			branchState = third % 128;
			if (third % 2 == 0) {
				((Object) null).hashCode();
				throw null;
			}
			return true;
		}
		return false;
	}

	/**
	 * Fixed threshold of 7 characters: a 7-character string returns true and a 6-character one
	 * false, each outcome advancing a different counter. A null input throws NullPointerException.
	 */
	public static boolean hasMinimumLength(String input) {
		int unusedMod = 2 % 2;
		if (input.length() >= 7) {
			int next = branchState + 105;
			branchSeed = next % 128;
			int parity = next % 2;
			return true;
		}
		int next = branchSeed + 25;
		branchState = next % 128;
		int parity = next % 2;
		return false;
	}

	/**
	 * Returns element 0, or null when list is null or empty; a list whose first element is itself
	 * null also gives null, so callers cannot tell these cases apart.
	 */
	public static String getFirstElement(List<String> list) {
		int unusedMod = 2 % 2;
		if (list != null) {
			int next = branchSeed + 87;
			branchState = next % 128;
			int parity = next % 2;
			if (!list.isEmpty()) {
				return list.get(0);
			}
		}
		int next = branchState + 11;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
		return null;
	}

	/**
	 * Builds a Uri from a decoded prefix followed by this app's package name and starts an
	 * activity for it with a decoded action. If no activity handles that intent, a second intent
	 * with another decoded action and prefix is started instead.
	 */
	public static void openAppStore(Context context) {
		int unusedMod = 2 % 2;
		String packageName = context.getPackageName();
		int[] marketPrefix = {};
		double quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0);
		// convertQuartSecToDecDegrees(0) returns 0.0, so the sign term is 0 and the length is 20;
		// decodeIntArrayString keeps that many characters of its output.
		int marketPrefixLength = (quartSec > 0.0 ? 1 : quartSec == 0.0 ? 0 : -1) + 20;
		Object[] decodedMarketPrefix = new Object[1];
		decodeIntArrayString(marketPrefix, marketPrefixLength, decodedMarketPrefix);
		// Appending getPackageName() makes the Uri end with whatever package name this install
		// uses.
		Uri uri = Uri.parse(((String) decodedMarketPrefix[0]).intern() + packageName);
		Object[] decodedAction = new Object[1];
		decodeStringWithKey(-48 - Color.red(0), (byte) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
				TextUtils.getTrimmedLength("") - 1539026017, (short) (-20 - Color.green(0)),
				587167034 - (ViewConfiguration.getPressedStateDuration() >> 16), decodedAction);
		String action = ((String) decodedAction[0]).intern();
		Intent intent = new Intent(action, uri);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			int lengthKey = TextUtils.lastIndexOf("", '0', 0, 0) - 47;
			byte mask = (byte) TextUtils.indexOf("", "", 0, 0);
			int charKey = -1539026017 - View.resolveSize(0, 0);
			short shift = (short) (-20 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
			float maxVolume = AudioTrack.getMaxVolume();
			int offset = 587167035 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
			Object[] decodedWebAction = new Object[1];
			decodeStringWithKey(lengthKey, mask, charKey, shift, offset, decodedWebAction);
			String webAction = ((String) decodedWebAction[0]).intern();
			int[] webPrefix = {};
			int webPrefixLength = 45 - Color.blue(0);
			Object[] decodedWebPrefix = new Object[1];
			decodeIntArrayString(webPrefix, webPrefixLength, decodedWebPrefix);
			Uri webUri = Uri.parse(((String) decodedWebPrefix[0]).intern() + packageName);
			// This second start is outside the try, so if no activity handles it either,
			// ActivityNotFoundException reaches the caller.
			context.startActivity(new Intent(webAction, webUri));
			return;
		}
		int next = branchState + 73;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
	}

	// Decodes an int-encoded string with the block cipher keyed by intKeyTable
	private static void decodeIntArrayString(int[] table, int length, Object[] ret) {
		// Every failure, including checked ones from reflection, ends in the outer catch and is
		// rethrown unchanged through sneakyThrow, so the method declares no exceptions.
		try {
			// Empty input or absent key material gives the empty string without touching the
			// cipher or the reflective helpers.
			if (table.length == 0 || intKeyTable == null || intKeyTable.length == 0) { ret[0] = ""; return; }
			int unusedMod = 2 % 2;
			BlockCipher cipher = new BlockCipher();
			char[] clear = new char[4];
			// Two chars per input int, because each int is split into a high and a low 16-bit
			// half; a two-int table yields four chars.
			char[] result = new char[table.length * 2];
			int[] tmpIntKeyTable = intKeyTable;
			Throwable failure;
			decode: {
				if (tmpIntKeyTable != null) {
					int next = cipherSeed + 75;
					cipherState = next % 128;
					int parity = next % 2;
					int tmpLen = tmpIntKeyTable.length;
					int[] tmpArray = new int[tmpLen];
					for (int i = 0; i < tmpLen; i++) {
						int entry = tmpIntKeyTable[i];
						int intValue;
						try {
							Object[] parms = {entry};
							// Method lookups are cached under a fixed int key; on a miss the class
							// comes from ReflectionCache.resolveClass and the method name from
							// decodeMaskedString, and the Method is stored so later entries reuse
							// it.
							Object method = ReflectionCache.methodCache.get(1145060368);
							if (method == null) {
								Class target = (Class) ReflectionCache.resolveClass(Color.rgb(0, 0, 0) + 16778081,
										35 - (ViewConfiguration.getScrollBarSize() >> 8),
										(char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 43571));
								byte zero = (byte) 0;
								Object[] name = new Object[1];
								decodeMaskedString((byte) 21, zero, (byte) zero, name);
								method = target.getMethod((String) name[0], int.class);
								ReflectionCache.methodCache.put(1145060368, method);
							}
							intValue = (Integer) ((Method) method).invoke(null, parms);
						} catch (Throwable t) {
							// Recording the throwable and leaving the labelled block skips all
							// further decoding; the code after the block unwraps and rethrows it.
							failure = t;
							break decode;
						}
						tmpArray[i] = intValue;
					}
					tmpIntKeyTable = tmpArray;
				}
				// The mapped copy is used here only for its length, which sizes the working key
				// array.
				int tableLength = tmpIntKeyTable.length;
				int[] unpermutedArray = new int[tableLength];
				int[] keyTable = intKeyTable;
				// Second pass maps the raw key table through the same cached method; these mapped
				// values become the working keys.
				if (keyTable != null) {
					int next = cipherSeed + 1;
					cipherState = next % 128;
					int[] decodedKeys;
					int i;
					int keyLength;
					if (next % 2 == 0) {
						keyLength = keyTable.length;
						decodedKeys = new int[keyLength];
						i = 1;
					} else {
						keyLength = keyTable.length;
						decodedKeys = new int[keyLength];
						i = 0;
					}
					for (; i < keyLength; i++) {
						int entry = keyTable[i];
						int intValue;
						try {
							Object[] parms = {entry};
							Object method = ReflectionCache.methodCache.get(1145060368);
							if (method == null) {
								long nanos = SystemClock.elapsedRealtimeNanos();
								Class target = (Class) ReflectionCache.resolveClass(866
										- (nanos < 0L ? -1 : nanos == 0L ? 0 : 1),
										Drawable.resolveOpacity(0, 0) + 35,
										(char) (43570 - TextUtils.lastIndexOf("", '0', 0)));
								byte zero = (byte) 0;
								Object[] name = new Object[1];
								decodeMaskedString((byte) 21, zero, (byte) zero, name);
								method = target.getMethod((String) name[0], int.class);
								ReflectionCache.methodCache.put(1145060368, method);
							}
							intValue = (Integer) ((Method) method).invoke(null, parms);
						} catch (Throwable t) {
							failure = t;
							break decode;
						}
						decodedKeys[i] = intValue;
					}
					keyTable = decodedKeys;
				}
				// Copies the mapped keys into the array the rounds consume; both arrays derive
				// from intKeyTable, so their lengths match.
				System.arraycopy(keyTable, 0, unpermutedArray, 0, tableLength);
				cipher.index = 0;
				int next = cipherSeed + 59;
				cipherState = next % 128;
				int parity = next % 2;
				rounds: while (true) {
					// Each block consumes table[index] and table[index + 1], so the table must
					// hold whole pairs; an odd length would read past its end.
					if (cipher.index < table.length) {
						int step = cipherState + 119;
						cipherSeed = step % 128;
						int stepParity = step % 2;
						// The two ints are split into 16-bit chars and reassembled; char is
						// unsigned, so (clear[0] << 16) + clear[1] equals the first int bit for
						// bit.
						clear[0] = (char) (table[cipher.index] >> 16);
						clear[1] = (char) table[cipher.index];
						clear[2] = (char) (table[cipher.index + 1] >> 16);
						clear[3] = (char) table[cipher.index + 1];
						cipher.left = (clear[0] << 16) + clear[1];
						cipher.right = (clear[2] << 16) + clear[3];
						// The working keys are permuted before each block and again after it, so
						// the key order a block sees depends on how many blocks came before it.
						BlockCipher.permute(unpermutedArray);
						// Sixteen rounds: left is XOR-ed with the round key and fed to
						// roundFunction, a cached reflective call combines that value with the
						// cipher state into the new right half, and the old right half moves to
						// left.
						for (int round = 0; round < 16; round++) {
							cipher.left ^= unpermutedArray[round];
							int mixed = BlockCipher.roundFunction(cipher.left);
							int intValue;
							try {
								Object[] parms = new Object[4];
								parms[3] = cipher;
								parms[2] = cipher;
								parms[1] = mixed;
								parms[0] = cipher;
								Object method = ReflectionCache.methodCache.get(-416496421);
								if (method == null) {
									long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
									int classKey = 1536 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
									int classLength = TextUtils.indexOf("", "") + 35;
									float pointLength = PointF.length(0.0F, 0.0F);
									Class target = (Class) ReflectionCache.resolveClass(classKey, classLength,
											(char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
									byte zero = (byte) 0;
									Object[] name = new Object[1];
									decodeMaskedString((byte) 22, zero, (byte) zero, name);
									method = target.getMethod((String) name[0], Object.class, int.class, Object.class,
											Object.class);
									ReflectionCache.methodCache.put(-416496421, method);
								}
								intValue = (Integer) ((Method) method).invoke(null, parms);
							} catch (Throwable t) {
								failure = t;
								break rounds;
							}
							cipher.left = cipher.right;
							cipher.right = intValue;
						}
						// Undoes the swap of the last round, then XORs with keys 16 and 17, so the
						// working key array needs at least 18 entries.
						int temp = cipher.left;
						cipher.left = cipher.right;
						cipher.right = temp;
						cipher.right ^= unpermutedArray[16];
						cipher.left ^= unpermutedArray[17];
						int fnL = cipher.left;
						int fnB = cipher.right;
						// The unsigned shift >>> keeps the high half from being sign-filled before
						// the char cast takes 16 bits.
						clear[0] = (char) (cipher.left >>> 16);
						clear[1] = (char) cipher.left;
						clear[2] = (char) (cipher.right >>> 16);
						clear[3] = (char) cipher.right;
						BlockCipher.permute(unpermutedArray);
						// Output goes to result at twice cipher.index, keeping two chars per
						// consumed int in input order.
						result[cipher.index * 2] = clear[0];
						result[cipher.index * 2 + 1] = clear[1];
						result[cipher.index * 2 + 2] = clear[2];
						result[cipher.index * 2 + 3] = clear[3];
						try {
							Object[] parms = new Object[2];
							parms[1] = cipher;
							parms[0] = cipher;
							Object method = ReflectionCache.methodCache.get(-1097717680);
							if (method == null) {
								Class target = (Class) ReflectionCache.resolveClass(View.resolveSizeAndState(0, 0, 0)
										+ 1925, 35 - TextUtils.lastIndexOf("", '0', 0),
										(char) (13116 - (android.os.Process.myPid() >> 22)));
								byte zero = (byte) 0;
								Object[] name = new Object[1];
								decodeMaskedString((byte) 23, zero, (byte) zero, name);
								method = target.getMethod((String) name[0], Object.class, Object.class);
								ReflectionCache.methodCache.put(-1097717680, method);
							}
							// advances the cipher position
							((Method) method).invoke(null, parms);
							continue;
						} catch (Throwable t) {
							failure = t;
							break;
						}
					}
					// Only the first length chars are kept: a single int pair produces four chars,
					// and a length of 1 keeps just the first of them.
					ret[0] = new String(result, 0, length);
					return;
				}
			}
			// Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
			// the cause, when present, is the exception the helper itself threw.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable undeclared) {
			// sneakyThrow lets checked exceptions leave a method that declares none.
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Returns true only for a non-null collection with at least one element; null and empty both
	 * lead to the false return.
	 */
	public static boolean isNonEmptyCollection(Collection<?> collection) {
		int unusedMod = 2 % 2;
		int next = branchState + 87;
		int seed = next % 128;
		branchSeed = seed;
		int parity = next % 2;
		if (collection != null) {
			seed += 55;
			branchState = seed % 128;
			if (seed % 2 == 0) {
				collection.size();
				((Object) null).hashCode();
				throw null;
			}
			if (collection.size() > 0) {
				return true;
			}
		}
		int after = branchSeed + 51;
		branchState = after % 128;
		if (after % 2 == 0) {
			int crash = 0 / 0;
		}
		return false;
	}

	/**
	 * Dispatch case 4, reached from hasEntries. params[0] must be a SimpleArrayMap or null, as any
	 * other type throws ClassCastException at the cast; null and empty maps give false.
	 */
	private static Object isNonEmptyMapArg(Object[] params) {
		Boolean empty = false;
		SimpleArrayMap map = (SimpleArrayMap) params[0];
		int unusedMod = 2 % 2;
		if (map != null) {
			int next = branchState + 73;
			branchSeed = next % 128;
			int parity = next % 2;
			int size = map.size();
			if (parity != 0) {
				int crash = 28 / 0;
				if (size > 0) {
					return true;
				}
			} else if (size > 0) {
				return true;
			}
		}
		int after = branchState + 87;
		branchSeed = after % 128;
		if (after % 2 != 0) {
			int crash = 13 / 0;
		}
		return empty;
	}

	/**
	 * A null map leads to the false return; for a non-empty map the result depends on the parity
	 * of the inner counter step.
	 */
	public static boolean isNonEmptyMap(Map<String, ?> map) {
		int unusedMod = 2 % 2;
		int next = branchState + 69;
		int seed = next % 128;
		branchSeed = seed;
		if (next % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
		boolean result = false;
		if (map != null) {
			seed += 47;
			branchState = seed % 128;
			int parity = seed % 2;
			if (map.size() > 0) {
				int inner = branchState + 9;
				branchSeed = inner % 128;
				return inner % 2 == 0 ? true : result;
			}
		}
		int after = branchSeed + 31;
		branchState = after % 128;
		if (after % 2 == 0) {
			throw null;
		}
		return false;
	}

	/**
	 * Dispatch case 9. Walks each network interface and its addresses, skips loopback addresses
	 * and formats the first other address found; null comes back when enumeration fails with
	 * SocketException or no such address exists.
	 */
	private static Object getLocalIpAddress(Object[] params) {
		int unusedMod = 2 % 2;
		int next = branchState + 115;
		branchSeed = next % 128;
		int parity = next % 2;
		Enumeration<NetworkInterface> interfaces;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException ex) {
			return null;
		}
		if (parity != 0) {
			int crash = 35 / 0;
		}
		while (interfaces.hasMoreElements()) {
			int outer = branchSeed + 65;
			branchState = outer % 128;
			int outerParity = outer % 2;
			Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
			if (outerParity == 0) {
				int crash = 50 / 0;
			}
			while (addresses.hasMoreElements()) {
				int inner = branchState + 19;
				branchSeed = inner % 128;
				int innerParity = inner % 2;
				InetAddress addr = addresses.nextElement();
				if (addr.isLoopbackAddress()) {
					continue;
				}
				int found = branchState + 35;
				branchSeed = found % 128;
				int foundParity = found % 2;
				// Formatter.formatIpAddress takes an int, so the address is passed as
				// InetAddress.hashCode(); the enumeration order decides which address wins when
				// several qualify.
				return Formatter.formatIpAddress(addr.hashCode());
			}
		}
		return null;
	}

	/**
	 * Returns AppEnvironmentConfig.internalAppVersion unchanged; getAppVersionDescriptor uses it
	 * as its leading text and isDifferentFromCached compares against it.
	 */
	public static String getCachedSource() {
		int unusedMod = 2 % 2;
		int next = branchState + 47;
		branchSeed = next % 128;
		int parity = next % 2;
		String source = AppEnvironmentConfig.internalAppVersion;
		int after = branchSeed + 85;
		branchState = after % 128;
		int afterParity = after % 2;
		return source;
	}

	/**
	 * Dispatch case 5 via hasItems: true for a non-null collection with at least one element;
	 * params[0] must be a Collection or null.
	 */
	private static Object isNonEmptyCollectionArg(Object[] params) {
		Collection collection = (Collection) params[0];
		int unusedMod = 2 % 2;
		if (collection != null && collection.size() > 0) {
			int next = branchState + 7;
			branchSeed = next % 128;
			int parity = next % 2;
			return true;
		}
		int next = branchSeed + 31;
		branchState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return false;
	}

	/**
	 * Builds an id from an upper-cased random UUID with a decoded separator removed and a decoded
	 * suffix appended. Each call returns a new value and nothing is stored.
	 */
	public static String generateUniqueId() {
		int unusedMod = 2 % 2;
		Gravity.getAbsoluteGravity(0, 0);
		ImageFormat.getBitsPerPixel(0);
		android.os.Process.getThreadPriority(0);
		Color.blue(0);
		ViewConfiguration.getTapTimeout();
		// UUID text holds only hex digits and hyphens, so upper-casing just turns the letters a to
		// f into A to F.
		String uuid = UUID.randomUUID().toString().toUpperCase();
		int[] separator = {1191749598, -723535692};
		// KeyEvent.normalizeMetaState(0) returns 0, so one decoded character is kept as the
		// separator, and replace removes every occurrence of it.
		int separatorLength = 1 - KeyEvent.normalizeMetaState(0);
		Object[] decodedSeparator = new Object[1];
		decodeIntArrayString(separator, separatorLength, decodedSeparator);
		String compact = uuid.replace(((String) decodedSeparator[0]).intern(), "");
		int lengthKey = -48 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
		byte mask = (byte) (ExpandableListView.getPackedPositionChild(0L) + 1);
		int charKey = -1539026019 - (ViewConfiguration.getPressedStateDuration() >> 16);
		float length = PointF.length(0.0F, 0.0F);
		short shift = (short) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 56);
		int offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 587167060;
		Object[] suffix = new Object[1];
		decodeStringWithKey(lengthKey, mask, charKey, shift, offset, suffix);
		String uniqueId = compact + ((String) suffix[0]).intern();
		int next = branchSeed + 37;
		branchState = next % 128;
		int parity = next % 2;
		return uniqueId;
	}

	/**
	 * Formats currentTime, in milliseconds since the epoch, with a decoded pattern in the default
	 * time zone; Locale.ENGLISH keeps month and day names the same whatever the device language.
	 */
	public static String formatDate(long currentTime) {
		int unusedMod = 2 % 2;
		int[] pattern = {};
		int patternLength = 17 - (ViewConfiguration.getLongPressTimeout() >> 16);
		Object[] decodedPattern = new Object[1];
		decodeIntArrayString(pattern, patternLength, decodedPattern);
		String format = ((String) decodedPattern[0]).intern();
		Locale locale = Locale.ENGLISH;
		String dateString = new SimpleDateFormat(format, locale).format(new Date(currentTime));
		int next = branchSeed + 3;
		branchState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return dateString;
	}

	// Decodes a string from the byte or short key tables
	private static void decodeStringWithKey(int lengthKey, byte mask, int charKey, short shift, int offset,
			Object[] ret) {
		try {
			// No byte key table means the empty string, before any reflective lookup is made.
			if (byteKeyTable == null || byteKeyTable.length == 0) { ret[0] = ""; return; }
			int unusedMod = 2 % 2;
			CharSlot slot = new CharSlot();
			StringBuilder sb = new StringBuilder();
			int seedE = seedValueE;
			Throwable failure;
			decode: {
				int count;
				try {
					// The character count comes from a cached reflective (int, int) method applied
					// to lengthKey and seedValueE; the same cached method is reused below with
					// offset and seedValue to get a table index.
					Object[] parms = new Object[2];
					parms[1] = seedE;
					parms[0] = lengthKey;
					Object method = ReflectionCache.methodCache.get(846770629);
					if (method == null) {
						float length = PointF.length(0.0F, 0.0F);
						Class target = (Class) ReflectionCache.resolveClass((length > 0.0F ? 1 : length == 0.0F ? 0 : -1)
								+ 935, 34 - MotionEvent.axisFromString(""), (char) TextUtils.getTrimmedLength(""));
						byte zero = (byte) 0;
						byte zeroCopy = (byte) zero;
						Object[] name = new Object[1];
						decodeMaskedString(zero, zeroCopy, (byte) zeroCopy, name);
						method = target.getMethod((String) name[0], int.class, int.class);
						ReflectionCache.methodCache.put(846770629, method);
					}
					count = (Integer) ((Method) method).invoke(null, parms);
				} catch (Throwable t) {
					failure = t;
					break decode;
				}
				int useBytes;
				// A count of -1 switches to reading the count from the key table; useBytes then
				// also adds 1 to the starting position computed below.
				if (count == -1) {
					int next = cipherSeed + 39;
					int state = cipherState = next % 128;
					int parity = next % 2;
					int after = state + 47;
					cipherSeed = after % 128;
					int afterParity = after % 2;
					useBytes = 1;
				} else {
					useBytes = 0;
				}
				if (useBytes != 0) {
					byte[] tmpByteTable = byteKeyTable;
					if (tmpByteTable != null) {
						int length = tmpByteTable.length;
						byte[] tmpArray = new byte[length];
						int i = 0;
						while (i < length) {
							byte entry = tmpByteTable[i];
							byte byteValue;
							try {
								Object[] parms1 = {(int) entry};
								Object method1 = ReflectionCache.methodCache.get(-1246920362);
								if (method1 == null) {
									Class target = (Class) ReflectionCache.resolveClass(Color.argb(0, 0, 0, 0) + 935,
											35 - View.MeasureSpec.getMode(0),
											(char) (ViewConfiguration.getPressedStateDuration() >> 16));
									byte zero = (byte) 0;
									Object[] name = new Object[1];
									decodeMaskedString((byte) 54, zero, (byte) zero, name);
									method1 = target.getMethod((String) name[0], int.class);
									ReflectionCache.methodCache.put(-1246920362, method1);
								}
								byteValue = (Byte) ((Method) method1).invoke(null, parms1);
							} catch (Throwable t) {
								failure = t;
								break decode;
							}
							tmpArray[i] = byteValue;
							i++;
							int next = cipherState + 121;
							cipherSeed = next % 128;
							int parity = next % 2;
						}
						tmpByteTable = tmpArray;
					}
					if (tmpByteTable != null) {
						byte[] rawTable = byteKeyTable;
						int seedC = seedValue;
						int tableIndex;
						try {
							Object[] parms = new Object[2];
							parms[1] = seedC;
							parms[0] = offset;
							Object method = ReflectionCache.methodCache.get(846770629);
							if (method == null) {
								int classKey = Color.argb(0, 0, 0, 0) + 935;
								long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
								Class target = (Class) ReflectionCache.resolveClass(classKey,
										(packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 36,
										(char) TextUtils.getTrimmedLength(""));
								byte zero = (byte) 0;
								byte zeroCopy = (byte) zero;
								Object[] name = new Object[1];
								decodeMaskedString(zero, zeroCopy, (byte) zeroCopy, name);
								method = target.getMethod((String) name[0], int.class, int.class);
								ReflectionCache.methodCache.put(846770629, method);
							}
							tableIndex = (Integer) ((Method) method).invoke(null, parms);
						} catch (Throwable t) {
							failure = t;
							break decode;
						}
						// The count is recomputed from one table entry. The cast (byte)(int) of
						// entry XOR the 64-bit constant keeps only the low byte, so only the low
						// byte of the constant, 0x83, affects it; seedValueE contributes its low
						// 32 bits after the same XOR.
						count = (byte) ((byte) (int) (rawTable[tableIndex] ^ 0xc96f82edaf51df83L)
								+ (int) (seedValueE ^ 0xc96f82edaf51df83L));
					} else {
						count = (short) ((short) (int) (shortKeyTable[offset + (int) (seedValue ^ 0xc96f82edaf51df83L)]
								^ 0xc96f82edaf51df83L) + (int) (seedValueE ^ 0xc96f82edaf51df83L));
					}
				}
				// A count of zero or less leaves the builder empty, so the result is the empty
				// string.
				if (count > 0) {
					// Start position in the delta table; the loop below reads it downwards with
					// slot.length--, one entry per character after the first.
					slot.length = offset + count - 2 + (int) (seedValue ^ 0xc96f82edaf51df83L) + useBytes;
					int seedB = featureFlagB;
					Object appended;
					try {
						// A cached reflective call receives the slot, charKey, featureFlagB and
						// the builder and returns the builder; slot.second after that call is
						// appended as the first character.
						Object[] parms = new Object[4];
						parms[3] = sb;
						parms[2] = seedB;
						parms[1] = charKey;
						parms[0] = slot;
						Object method = ReflectionCache.methodCache.get(-219123484);
						if (method == null) {
							long nanos = SystemClock.elapsedRealtimeNanos();
							method = ((Class) ReflectionCache.resolveClass((nanos < 0L ? -1
									: nanos == 0L ? 0 : 1) + 276,
									35 - (ViewConfiguration.getLongPressTimeout() >> 16),
									(char) (-1 - ExpandableListView.getPackedPositionChild(0L))))
									.getMethod("", Object.class, int.class, int.class, Object.class);
							ReflectionCache.methodCache.put(-219123484, method);
						}
						appended = ((Method) method).invoke(null, parms);
					} catch (Throwable t) {
						failure = t;
						break decode;
					}
					((StringBuilder) appended).append(slot.second);
					// Each character is the previous one plus a delta, so slot.first carries the
					// running value into the loop.
					slot.first = slot.second;
					byte[] tmpB2Array = byteKeyTable;
					if (tmpB2Array != null) {
						int next = cipherState + 101;
						cipherSeed = next % 128;
						int arraylen;
						byte[] tmpArray;
						int i;
						if (next % 2 != 0) {
							arraylen = tmpB2Array.length;
							tmpArray = new byte[arraylen];
							i = 1;
						} else {
							arraylen = tmpB2Array.length;
							tmpArray = new byte[arraylen];
							i = 0;
						}
						for (; i < arraylen; i++) {
							// Each byte is sign-extended to long, XOR-ed, then cut back to a byte,
							// which equals an XOR with 0x83: entry 0x01 becomes 0x82.
							tmpArray[i] = (byte) (int) (tmpB2Array[i] ^ 0xc96f82edaf51df83L);
						}
						int after = cipherState + 79;
						cipherSeed = after % 128;
						if (after % 2 != 0) {
							int unusedMod4 = 4 % 4;
						}
						tmpB2Array = tmpArray;
					}
					int hasByteTable;
					if (tmpB2Array != null) {
						int next = cipherSeed + 31;
						cipherState = next % 128;
						int parity = next % 2;
						hasByteTable = 1;
					} else {
						hasByteTable = 0;
					}
					// The index starts at 1 because the first character is already appended, so
					// exactly count characters result: a count of 5 gives the first char plus four
					// deltas.
					slot.index = 1;
					while (slot.index < count) {
						if (hasByteTable != 0) {
							byte entry = (byte) (int) (byteKeyTable[slot.length--] ^ 0xc96f82edaf51df83L);
							// The delta is entry + shift narrowed to a byte, then XOR-ed with
							// mask; narrowing wraps, so 120 + 10 becomes -126. Adding it to the
							// previous char and casting to char wraps at 16 bits.
							slot.second = (char) (slot.first + ((byte) (entry + shift) ^ mask));
						} else {
							short entry = (short) (int) (shortKeyTable[slot.length--] ^ 0xc96f82edaf51df83L);
							slot.second = (char) (slot.first + ((short) (entry + shift) ^ mask));
						}
						sb.append(slot.second);
						slot.first = slot.second;
						slot.index++;
					}
				}
				ret[0] = sb.toString();
				return;
			}
			// Same unwrapping as in decodeIntArrayString: the exception the target threw is
			// rethrown when Method.invoke wrapped it.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Returns localeKey followed by a density-specific suffix when the lower-cased key contains a
	 * decoded marker; a blank key, a key without the marker or a blank suffix give the empty
	 * string.
	 */
	public static String resolveDensityKey(String localeKey) {
		int unusedMod = 2 % 2;
		if (!isBlank(localeKey)) {
			int next = branchSeed + 89;
			branchState = next % 128;
			int parity = next % 2;
			// toLowerCase() uses the default locale, so the marker test follows the lower-casing
			// rules of the device language.
			String kLocaleLowerCase = localeKey.toLowerCase();
			int lengthKey = (ViewConfiguration.getKeyRepeatTimeout() >> 16) - 48;
			byte mask = (byte) Color.argb(0, 0, 0, 0);
			int charKey = -1539026016 - TextUtils.lastIndexOf("", '0', 0, 0);
			short shift = (short) (-8 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
			int offset = 587167065 - (android.os.Process.myPid() >> 22);
			Object[] marker = new Object[1];
			decodeStringWithKey(lengthKey, mask, charKey, shift, offset, marker);
			if (kLocaleLowerCase.contains(((String) marker[0]).intern())) {
				int[] template = {};
				long cpuTime = android.os.Process.getElapsedCpuTime();
				int templateLength = 28 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
				Object[] decodedTemplate = new Object[1];
				decodeIntArrayString(template, templateLength, decodedTemplate);
				String densityTemplate = ((String) decodedTemplate[0]).intern();
				// Density comes from the current display metrics of the application context, so
				// the same key can give different results on different devices.
				int densityDpi = AppBootstrap.getAppContext().getResources().getDisplayMetrics().densityDpi;
				String locate;
				// 120, 160 and 240 are the DisplayMetrics values DENSITY_LOW, DENSITY_MEDIUM and
				// DENSITY_HIGH and share one replacement; 320 (DENSITY_XHIGH) and 480
				// (DENSITY_XXHIGH) each get their own, and any other density uses the innermost
				// branch.
				if (densityDpi != 120 && densityDpi != 160 && densityDpi != 240) {
					if (densityDpi != 320) {
						if (densityDpi != 480) {
							int[] placeholder = {};
							int placeholderLength = 12 - MotionEvent.axisFromString("");
							Object[] decodedPlaceholder = new Object[1];
							decodeIntArrayString(placeholder, placeholderLength, decodedPlaceholder);
							String token = ((String) decodedPlaceholder[0]).intern();
							int[] replacement = {2122737405, -1165136420};
							int replacementLength = (ViewConfiguration.getTouchSlop() >> 8) + 1;
							Object[] decodedReplacement = new Object[1];
							decodeIntArrayString(replacement, replacementLength, decodedReplacement);
							// replace substitutes every literal occurrence of the decoded token in
							// the template.
							locate = densityTemplate.replace(token, ((String) decodedReplacement[0]).intern());
						} else {
							int[] placeholder = {};
							int placeholderLength = 13 - Drawable.resolveOpacity(0, 0);
							Object[] decodedPlaceholder = new Object[1];
							decodeIntArrayString(placeholder, placeholderLength, decodedPlaceholder);
							String token = ((String) decodedPlaceholder[0]).intern();
							int[] replacement = {182165963, -980698};
							long uptime = SystemClock.uptimeMillis();
							int replacementLength = uptime < 0L ? -1 : uptime == 0L ? 0 : 1;
							Object[] decodedReplacement = new Object[1];
							decodeIntArrayString(replacement, replacementLength, decodedReplacement);
							locate = densityTemplate.replace(token, ((String) decodedReplacement[0]).intern());
						}
					} else {
						int[] placeholder = {};
						int placeholderLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 13;
						Object[] decodedPlaceholder = new Object[1];
						decodeIntArrayString(placeholder, placeholderLength, decodedPlaceholder);
						String token = ((String) decodedPlaceholder[0]).intern();
						int lengthKey2 = -48 - TextUtils.indexOf("", "", 0);
						byte mask2 = (byte) Color.blue(0);
						int charKey2 = Color.argb(0, 0, 0, 0) - 1539026064;
						short shift2 = (short) (-119 - ExpandableListView.getPackedPositionChild(0L));
						long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
						int offset2 = (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 587167071;
						Object[] decodedReplacement = new Object[1];
						decodeStringWithKey(lengthKey2, mask2, charKey2, shift2, offset2, decodedReplacement);
						locate = densityTemplate.replace(token, ((String) decodedReplacement[0]).intern());
					}
				} else {
					int[] placeholder = {};
					int placeholderLength = TextUtils.getTrimmedLength("") + 13;
					Object[] decodedPlaceholder = new Object[1];
					decodeIntArrayString(placeholder, placeholderLength, decodedPlaceholder);
					String token = ((String) decodedPlaceholder[0]).intern();
					int[] replacement = {-1791706863, 290587490};
					int replacementLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1;
					Object[] decodedReplacement = new Object[1];
					decodeIntArrayString(replacement, replacementLength, decodedReplacement);
					locate = densityTemplate.replace(token, ((String) decodedReplacement[0]).intern());
				}
				// A blank locate gives the empty string rather than the bare localeKey.
				if (!isBlank(locate)) {
					String resolved = localeKey + locate;
					int found = branchState + 81;
					branchSeed = found % 128;
					int foundParity = found % 2;
					return resolved;
				}
				int empty = branchState + 5;
				branchSeed = empty % 128;
				if (empty % 2 != 0) {
					throw null;
				}
				return "";
			}
		}
		return "";
	}

	/**
	 * Like generateUniqueId without upper-casing or suffix: a random UUID with every occurrence of
	 * the decoded separator removed. Color.blue(0) is 0, so the separator is one character long.
	 */
	public static String generateCompactUuid() {
		int unusedMod = 2 % 2;
		int next = branchState + 99;
		branchSeed = next % 128;
		int parity = next % 2;
		String uuid = UUID.randomUUID().toString();
		int[] separator = {1191749598, -723535692};
		int separatorLength = Color.blue(0) + 1;
		Object[] decodedSeparator = new Object[1];
		decodeIntArrayString(separator, separatorLength, decodedSeparator);
		String compact = uuid.replace(((String) decodedSeparator[0]).intern(), "");
		int after = branchSeed + 57;
		branchState = after % 128;
		int afterParity = after % 2;
		return compact;
	}

	/**
	 * Returns the input cut to at most 20 characters, so a 25-character string keeps its first 20;
	 * a null or empty input gives the card_ending_in string resource instead.
	 */
	public static String maskCardSuffix(String cardSuffix) {
		int unusedMod = 2 % 2;
		if (!isBlank(cardSuffix)) {
			if (cardSuffix.length() > 20) {
				int next = branchState + 109;
				branchSeed = next % 128;
				int parity = next % 2;
				return cardSuffix.substring(0, 20);
			}
			int next = branchSeed + 73;
			branchState = next % 128;
			int parity = next % 2;
			return cardSuffix;
		}
		return LocaleUtils.getStringResource(R.string.card_ending_in);
	}

	// Appends a decoded separator after every character, then trims
	private static Object decodeTrimmedText(Object[] params) {
		// formatStringArg's argument; it must be a String or null, as the cast throws otherwise.
		// Example: input "ab" with separator s builds "a" + s + "b" + s, and trim() then strips
		// leading and trailing characters up to U+0020. A blank input returns the empty string.
		String inputSource = (String) params[0];
		int unusedMod = 2 % 2;
		int next = DeviceInfoHelper.branchSeed + 65;
		branchState = next % 128;
		if (next % 2 == 0) {
			isBlank(inputSource);
			((Object) null).hashCode();
			throw null;
		}
		boolean blank = isBlank(inputSource);
		String placeholder = "";
		if (!blank) {
			int loop = DeviceInfoHelper.branchSeed + 45;
			branchState = loop % 128;
			int loopParity = loop % 2;
			placeholder = "";
			int end;
			for (int i = 0; i < inputSource.length(); i = end) {
				end = i + 1;
				String prefix = placeholder + inputSource.substring(i, end);
				int[] separator = {1579563684, -1718586936};
				int separatorLength = TextUtils.indexOf("", "", 0) + 1;
				Object[] decodedSeparator = new Object[1];
				// Decoded afresh on every character from the same int pair, so decoding work grows
				// with the input length.
				decodeIntArrayString(separator, separatorLength, decodedSeparator);
				placeholder = prefix + ((String) decodedSeparator[0]).intern();
				int step = DeviceInfoHelper.branchSeed + 83;
				branchState = step % 128;
				int stepParity = step % 2;
			}
		}
		return placeholder.trim();
	}

	/**
	 * Base64-encodes the manufacturer-plus-model string in a decoded charset, strips two decoded
	 * substrings via sanitizeEncodedValue, logs the raw and encoded values at debug level and
	 * returns the encoded text.
	 */
	public static String getEncodedDeviceModel() {
		int unusedMod = 2 % 2;
		String model = getDeviceModel();
		String encoded;
		encode: {
			try {
				int lengthKey = -48 - Color.green(0);
				float friction = ViewConfiguration.getScrollFriction();
				byte mask = (byte) ((friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1) - 1);
				int charKey = -1539026029 + View.resolveSize(0, 0);
				short shift = (short) (Color.red(0) - 104);
				float complex = TypedValue.complexToFloat(0);
				int offset = 587167073 + (complex > 0.0F ? 1 : complex == 0.0F ? 0 : -1);
				Object[] charset = new Object[1];
				decodeStringWithKey(lengthKey, mask, charKey, shift, offset, charset);
				// Flag 8 is Base64.NO_WRAP, so the output has no line breaks; an unknown charset
				// name throws UnsupportedEncodingException, handled below.
				encoded = sanitizeEncodedValue(Base64.encodeToString(model.getBytes(((String) charset[0]).intern()), 8));
			} catch (UnsupportedEncodingException ex) {
				int[] tag = {};
				int tagLength = 21 - (ViewConfiguration.getTouchSlop() >> 8);
				Object[] decodedTag = new Object[1];
				decodeIntArrayString(tag, tagLength, decodedTag);
				// On an unknown charset the warning is logged and encoded becomes empty; the debug
				// log below still runs with that empty value.
				ConsoleLogger.logWarning(((String) decodedTag[0]).intern(), ex.getMessage());
				encoded = "";
				break encode;
			}
			int next = branchSeed + 93;
			branchState = next % 128;
			int parity = next % 2;
		}
		int[] tag = {};
		int tagLength = 21 - Color.argb(0, 0, 0, 0);
		Object[] decodedTag = new Object[1];
		decodeIntArrayString(tag, tagLength, decodedTag);
		String logTag = ((String) decodedTag[0]).intern();
		int[] label = {};
		int labelLength = TextUtils.getTrimmedLength("") + 14;
		Object[] decodedLabel = new Object[1];
		decodeIntArrayString(label, labelLength, decodedLabel);
		String logLabel = ((String) decodedLabel[0]).intern();
		int lengthKey = Color.blue(0) - 48;
		byte mask = (byte) View.MeasureSpec.getMode(0);
		int charKey = TextUtils.indexOf("", "") - 1539026082;
		float minVolume = AudioTrack.getMinVolume();
		short shift = (short) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 67);
		int offset = Color.argb(0, 0, 0, 0) + 587167078;
		Object[] separator = new Object[1];
		decodeStringWithKey(lengthKey, mask, charKey, shift, offset, separator);
		// The debug line is label, raw model, decoded separator, then the encoded form.
		ConsoleLogger.logDebug(logTag, logLabel + model + ((String) separator[0]).intern() + encoded);
		int after = branchSeed + 9;
		branchState = after % 128;
		if (after % 2 == 0) {
			throw null;
		}
		return encoded;
	}

	public static String getDeviceModel() {
		int unusedMod = 2 % 2;
		// Manufacturer and model are joined with nothing between them; getDeviceDescriptor inserts
		// a decoded separator instead.
		String model = Build.MANUFACTURER + Build.MODEL;
		int next = branchSeed + 65;
		branchState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return model;
	}

	/**
	 * Removes every literal occurrence of two decoded substrings, first one then the other;
	 * String.replace does not use regular expressions. A null value throws NullPointerException.
	 */
	public static String sanitizeEncodedValue(String value) {
		int unusedMod = 2 % 2;
		int next = branchSeed + 21;
		branchState = next % 128;
		int parity = next % 2;
		int lengthKey = -48 - (android.os.Process.myTid() >> 22);
		byte mask = (byte) (-16777216 - Color.rgb(0, 0, 0));
		int charKey = -1539026052 + TextUtils.indexOf("", '0');
		long realtime = SystemClock.elapsedRealtime();
		short shift = (short) ((realtime < 0L ? -1 : realtime == 0L ? 0 : 1) - 15);
		int offset = TextUtils.indexOf("", '0') + 587167091;
		Object[] first = new Object[1];
		decodeStringWithKey(lengthKey, mask, charKey, shift, offset, first);
		String stripped = value.replace(((String) first[0]).intern(), "");
		int lengthKey2 = -48 - View.MeasureSpec.getSize(0);
		byte mask2 = (byte) View.getDefaultSize(0, 0);
		int charKey2 = View.MeasureSpec.makeMeasureSpec(0, 0) - 1539026104;
		short shift2 = (short) (-6 - View.getDefaultSize(0, 0));
		int offset2 = 587167091 - TextUtils.getTrimmedLength("");
		Object[] second = new Object[1];
		decodeStringWithKey(lengthKey2, mask2, charKey2, shift2, offset2, second);
		String sanitized = stripped.replace(((String) second[0]).intern(), "");
		int after = branchSeed + 75;
		branchState = after % 128;
		if (after % 2 == 0) {
			throw null;
		}
		return sanitized;
	}

	/**
	 * Extracts the part of Build.FINGERPRINT between the release prefix, Build.VERSION.RELEASE
	 * plus a decoded separator, and the next separator. For a fingerprint A + release + sep + B +
	 * sep + C the result is B.
	 */
	public static String getBuildIdFromFingerprint() {
		int unusedMod = 2 % 2;
		String fingerprint = Build.FINGERPRINT;
		TextUtils.indexOf("", '0');
		String release = Build.VERSION.RELEASE;
		int[] separator = {1324883985, -1180323540};
		int separatorLength = 1 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
		Object[] decodedSeparator = new Object[1];
		decodeIntArrayString(separator, separatorLength, decodedSeparator);
		String releasePrefix = release + ((String) decodedSeparator[0]).intern();
		try {
			// If the prefix is absent, indexOf returns -1 and substring(-1) throws; the catch logs
			// it and returns the fingerprint as it stood.
			fingerprint = fingerprint.substring(fingerprint.indexOf(releasePrefix));
			// Removes the prefix wherever it appears in the remainder, not only at its start.
			fingerprint = fingerprint.replace(releasePrefix, "");
			int[] endSeparator = {1324883985, -1180323540};
			int endSeparatorLength = TextUtils.getCapsMode("", 0, 0) + 1;
			Object[] decodedEnd = new Object[1];
			decodeIntArrayString(endSeparator, endSeparatorLength, decodedEnd);
			// With no later separator indexOf returns -1 and substring(0, -1) throws, so the catch
			// returns the remainder after the prefix instead.
			fingerprint = fingerprint.substring(0, fingerprint.indexOf(((String) decodedEnd[0]).intern()));
		} catch (Exception ex) {
			int[] tag = {};
			int tagLength = 16 - TextUtils.getOffsetBefore("", 0);
			Object[] decodedTag = new Object[1];
			decodeIntArrayString(tag, tagLength, decodedTag);
			String logTag = ((String) decodedTag[0]).intern();
			int[] message = {};
			int messageLength = 26 - (android.os.Process.myTid() >> 22);
			Object[] decodedMessage = new Object[1];
			decodeIntArrayString(message, messageLength, decodedMessage);
			ConsoleLogger.logWarning(logTag, ((String) decodedMessage[0]).intern() + ex.getMessage());
			return fingerprint;
		}
		int next = branchSeed + 5;
		branchState = next % 128;
		if (next % 2 == 0) {
			int unusedMod3 = 2 % 3;
		}
		return fingerprint;
	}

	/**
	 * Reads a raw resource fully into a String, using a decoded charset name or, when that is
	 * empty, the query_charset string resource. An IOException, including an unknown charset, is
	 * rethrown unchecked as RuntimeException.
	 */
	public static String readRawResource(Context context, final int resourceId) {
		int unusedMod = 2 % 2;
		int next = branchState + 3;
		branchSeed = next % 128;
		int parity = next % 2;
		String output;
		try {
			InputStream inputStream = context.getResources().openRawResource(resourceId);
			int lengthKey = (ViewConfiguration.getScrollDefaultDelay() >> 16) - 48;
			byte mask = (byte) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
			long threadTime = SystemClock.currentThreadTimeMillis();
			int charKey = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) - 1539026030;
			long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
			short shift = (short) (-105 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
			int offset = 587167073 - TextUtils.getOffsetBefore("", 0);
			Object[] charset = new Object[1];
			decodeStringWithKey(lengthKey, mask, charKey, shift, offset, charset);
			output = readStream(inputStream, ((String) charset[0]).isEmpty() ? context.getString(R.string.query_charset) : ((String) charset[0]).intern());
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
		int after = branchSeed + 121;
		branchState = after % 128;
		int afterParity = after % 2;
		return output;
	}

	/**
	 * Reads is to its end in 4096-char chunks and returns the joined text; an unsupported
	 * charsetName throws UnsupportedEncodingException from the reader constructor before any read.
	 */
	public static String readStream(InputStream is, String charsetName) throws IOException {
		int unusedMod = 2 % 2;
		final int kBufferSize = 4096;
		StringBuilder stringBuilder = new StringBuilder();
		InputStreamReader reader = new InputStreamReader(is, charsetName);
		final char[] buffer = new char[kBufferSize];
		while (true) {
			// read returns -1 only at end of stream; any other count n appends the first n chars
			// of the buffer.
			int charactersRead = reader.read(buffer);
			if (charactersRead == -1) {
				break;
			}
			int next = branchSeed + 1;
			branchState = next % 128;
			int parity = next % 2;
			stringBuilder.append(buffer, 0, charactersRead);
		}
		String output = stringBuilder.toString();
		int after = branchSeed + 51;
		branchState = after % 128;
		int afterParity = after % 2;
		return output;
	}

	/**
	 * Builds getCachedSource() + decoded label + versionName + decoded label + versionCode +
	 * decoded closing for this package; if the package is not found, returns getCachedSource()
	 * plus a decoded fallback.
	 */
	public static String getAppVersionDescriptor() {
		try {
			int unusedMod = 2 % 2;
			int next = branchState + 89;
			branchSeed = next % 128;
			int parity = next % 2;
			String descriptor;
			try {
				Context context;
				if (parity != 0) {
					context = AppBootstrap.getAppContext();
				} else {
					context = AppBootstrap.getAppContext();
				}
				PackageManager packageManager = context.getPackageManager();
				String packageName = context.getPackageName();
				Object packageInfo;
				try {
					Object[] args = new Object[2];
					args[1] = 0;
					args[0] = packageName;
					// getPackageInfo is called through reflection with flags 0, which requests
					// none of the optional package fields.
					packageInfo = Class.forName("android.content.pm.PackageManager")
							.getMethod("getPackageInfo", String.class, int.class).invoke(packageManager, args);
				} catch (Throwable t) {
					// Method.invoke wraps NameNotFoundException in InvocationTargetException;
					// rethrowing the cause is what lets the NameNotFoundException clause below
					// catch it.
					Throwable cause = t.getCause();
					if (cause != null) {
						throw cause;
					}
					throw t;
				}
				String source = getCachedSource();
				int[] versionLabel = {1960072183, -1663884561};
				int versionLabelLength = View.resolveSizeAndState(0, 0, 0) + 3;
				Object[] decodedVersionLabel = new Object[1];
				decodeIntArrayString(versionLabel, versionLabelLength, decodedVersionLabel);
				String versionPrefix = ((String) decodedVersionLabel[0]).intern();
				// versionName and versionCode are read as public fields of PackageInfo by
				// reflection; a null versionName is printed as null by the concatenation.
				String versionName = (String) Class.forName("android.content.pm.PackageInfo").getField("versionName")
						.get(packageInfo);
				int[] codeLabel = {-589258306, -1285909764};
				int codeLabelLength = KeyEvent.keyCodeFromString("") + 2;
				Object[] decodedCodeLabel = new Object[1];
				decodeIntArrayString(codeLabel, codeLabelLength, decodedCodeLabel);
				String codePrefix = ((String) decodedCodeLabel[0]).intern();
				int versionCode = Class.forName("android.content.pm.PackageInfo").getField("versionCode")
						.getInt(packageInfo);
				int[] closing = {450933783, -350993569};
				int closingLength = Color.red(0) + 1;
				Object[] decodedClosing = new Object[1];
				decodeIntArrayString(closing, closingLength, decodedClosing);
				descriptor = source + versionPrefix + versionName + codePrefix + versionCode
						+ ((String) decodedClosing[0]).intern();
			} catch (PackageManager.NameNotFoundException ex) {
				String source = getCachedSource();
				long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
				int lengthKey = (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) - 48;
				byte mask = (byte) (ViewConfiguration.getKeyRepeatDelay() >> 16);
				int charKey = -1539026082 - Color.red(0);
				float maxVolume = AudioTrack.getMaxVolume();
				short shift = (short) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 104);
				int offset = ImageFormat.getBitsPerPixel(0) + 587167093;
				Object[] fallback = new Object[1];
				decodeStringWithKey(lengthKey, mask, charKey, shift, offset, fallback);
				return source + ((String) fallback[0]).intern();
			}
			int after = branchState + 43;
			branchSeed = after % 128;
			if (after % 2 != 0) {
				int crash = 29 / 0;
			}
			return descriptor;
		} catch (Throwable undeclared) {
			// Checked exceptions from the reflective calls leave through sneakyThrow without being
			// declared.
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * True only when the default locale equals Locale.US exactly, so en_GB, or a US locale
	 * carrying a variant, gives false.
	 */
	public static boolean isUsLocale() {
		int unusedMod = 2 % 2;
		int next = branchState + 11;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			Locale.US.equals(Locale.getDefault());
			((Object) null).hashCode();
			throw null;
		}
		boolean equals = Locale.US.equals(Locale.getDefault());
		int after = branchState + 47;
		branchSeed = after % 128;
		if (after % 2 != 0) {
			int crash = 90 / 0;
		}
		return equals;
	}

	/**
	 * Joins the language and country of the default locale with a decoded separator; a locale
	 * without a country gives the language followed by the separator alone.
	 */
	public static String getLocaleTag() {
		int unusedMod = 2 % 2;
		String language = Locale.getDefault().getLanguage();
		int[] separator = {-82173008, 613619205};
		int separatorLength = TextUtils.indexOf("", "") + 1;
		Object[] decodedSeparator = new Object[1];
		decodeIntArrayString(separator, separatorLength, decodedSeparator);
		String localeTag = language + ((String) decodedSeparator[0]).intern() + Locale.getDefault().getCountry();
		int next = branchSeed + 43;
		branchState = next % 128;
		if (next % 2 == 0) {
			int crash = 16 / 0;
		}
		return localeTag;
	}

	/**
	 * Returns the string for resId, forced to English when the device is not in Locale.US and the
	 * local store lists the current getLocaleTag() value; otherwise uses the app's current
	 * resources.
	 */
	public static String getLocalizedString(int resId) {
		int unusedMod = 2 % 2;
		// A copy of the app configuration is changed, so the app's own resources keep their
		// locale; createConfigurationContext then builds a separate context for the lookup.
		Configuration varcfg = new Configuration(AppBootstrap.getAppContext().getResources().getConfiguration());
		if (!isUsLocale()) {
			int next = branchSeed + 61;
			branchState = next % 128;
			int parity = next % 2;
			if (AppState.getInstance().getLocalStore().getLocaleNames().contains(getLocaleTag())) {
				varcfg.setLocale(Locale.ENGLISH);
				String localized = AppBootstrap.getAppContext().createConfigurationContext(varcfg)
						.getResources().getString(resId);
				int after = branchState + 107;
				branchSeed = after % 128;
				if (after % 2 != 0) {
					((Object) null).hashCode();
					throw null;
				}
				return localized;
			}
		}
		return AppBootstrap.getAppContext().getResources().getString(resId);
	}

	/**
	 * Reports whether an NfcManager exists and has a default adapter; no manager gives false.
	 */
	public static boolean isNfcAvailable(Context context) {
		int unusedMod = 2 % 2;
		long cpuTime = android.os.Process.getElapsedCpuTime();
		int lengthKey = (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) - 49;
		long nanos = SystemClock.elapsedRealtimeNanos();
		byte mask = (byte) ((nanos < 0L ? -1 : nanos == 0L ? 0 : 1) - 1);
		int charKey = -1539026004 - View.resolveSize(0, 0);
		short shift = (short) (TextUtils.indexOf("", "", 0) + 53);
		int offset = 587167111 - TextUtils.lastIndexOf("", '0');
		Object[] serviceName = new Object[1];
		decodeStringWithKey(lengthKey, mask, charKey, shift, offset, serviceName);
		// The decoded service name goes through AppBootstrap.settingIfEmpty with the
		// nfc_service_name resource before the system service lookup.
		NfcManager kNfcManager = (NfcManager) context.getSystemService(AppBootstrap.settingIfEmpty((String) serviceName[0], R.string.nfc_service_name));
		if (kNfcManager != null) {
			int next = branchSeed + 39;
			branchState = next % 128;
			if (next % 2 == 0) {
				kNfcManager.getDefaultAdapter();
				((Object) null).hashCode();
				throw null;
			}
			return kNfcManager.getDefaultAdapter() != null;
		}
		int after = branchState + 125;
		branchSeed = after % 128;
		if (after % 2 != 0) {
			int crash = 15 / 0;
		}
		return false;
	}

	/**
	 * @return Date in milliseconds (Since January 1, 1970 GMT)
	 */
	public static long parseDateToMillis(String dateFormat, String dateString) {
		// Null, empty or unparseable input returns 0, which callers cannot tell apart from the
		// epoch itself.
		int unusedMod = 2 % 2;
		if (dateString != null) {
			int next = branchSeed + 121;
			branchState = next % 128;
			int parity = next % 2;
			if (!dateString.isEmpty()) {
				// An invalid dateFormat makes this constructor throw IllegalArgumentException,
				// which is not caught here.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
				int lengthKey = -48 - View.getDefaultSize(0, 0);
				byte mask = (byte) Color.green(0);
				int charKey = -1539026030 - ExpandableListView.getPackedPositionChild(0L);
				double quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0);
				short shift = (short) ((quartSec > 0.0 ? 1 : quartSec == 0.0 ? 0 : -1) + 37);
				float complex = TypedValue.complexToFloat(0);
				int offset = 587167115 - (complex > 0.0F ? 1 : complex == 0.0F ? 0 : -1);
				Object[] timeZoneId = new Object[1];
				decodeStringWithKey(lengthKey, mask, charKey, shift, offset, timeZoneId);
				// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown
				// decoded ID parses in GMT without any error.
				simpleDateFormat.setTimeZone(TimeZone.getTimeZone(((String) timeZoneId[0]).intern()));
				try {
					return simpleDateFormat.parse(dateString).getTime();
				} catch (ParseException ex) {
					HttpLogger logger = HttpLogger.INSTANCE;
					int[] prefix = {};
					int prefixLength = (ViewConfiguration.getScrollBarSize() >> 8) + 15;
					Object[] decodedPrefix = new Object[1];
					decodeIntArrayString(prefix, prefixLength, decodedPrefix);
					logger.log(((String) decodedPrefix[0]).intern() + ex.getMessage());
				}
			}
		}
		int after = branchSeed + 21;
		branchState = after % 128;
		int afterParity = after % 2;
		return 0L;
	}

	/**
	 * Decodes two strings and returns false when they are equal, true otherwise.
	 * getEnvironmentName, isProductionEnvironment, isEnvironmentMatch and isEnvironmentConfigured
	 * all branch on this result.
	 */
	public static boolean matchesEnvironmentFlag() {
		int unusedMod = 2 % 2;
		int next = branchState + 49;
		branchSeed = next % 128;
		int parity = next % 2;
		long nanos = SystemClock.elapsedRealtimeNanos();
		int lengthKey = (nanos < 0L ? -1 : nanos == 0L ? 0 : 1) - 49;
		byte mask = (byte) (ViewConfiguration.getLongPressTimeout() >> 16);
		int charKey = -1539026000 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
		short shift = (short) (119 - (KeyEvent.getMaxKeyCode() >> 16));
		long realtime = SystemClock.elapsedRealtime();
		int offset = 587167117 + (realtime < 0L ? -1 : realtime == 0L ? 0 : 1);
		Object[] first = new Object[1];
		decodeStringWithKey(lengthKey, mask, charKey, shift, offset, first);
		String expected = ((String) first[0]).intern();
		float friction = ViewConfiguration.getScrollFriction();
		int lengthKey2 = (friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1) - 49;
		byte mask2 = (byte) (ViewConfiguration.getEdgeSlop() >> 16);
		int charKey2 = -1539026000 - (ViewConfiguration.getJumpTapTimeout() >> 16);
		short shift2 = (short) (119 - View.resolveSize(0, 0));
		long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
		int offset2 = 587167118 - (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1);
		Object[] second = new Object[1];
		decodeStringWithKey(lengthKey2, mask2, charKey2, shift2, offset2, second);
		if (expected.equals(((String) second[0]).intern())) {
			return false;
		}
		int inner = branchSeed + 89;
		int state = branchState = inner % 128;
		int innerParity = inner % 2;
		int last = state + 17;
		branchSeed = last % 128;
		int lastParity = last % 2;
		return true;
	}

	/**
	 * Resolves the environment name in priority order: a decoded name when the vmcp resource
	 * string contains a first marker, another decoded name when it contains a second marker, then
	 * the name from EnvironmentManager when matchesEnvironmentFlag() holds and an instance exists,
	 * and finally the resource string itself.
	 */
	public static String getEnvironmentName() {
		int unusedMod = 2 % 2;
		String vmcpKey = AppBootstrap.getAppContext().getResources()
				.getString(R.string.vmcp_config_key_non_prod_environment);
		int lengthKey = -48 - TextUtils.indexOf("", "");
		byte mask = (byte) Color.green(0);
		float length = PointF.length(0.0F, 0.0F);
		int charKey = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) - 1539025999;
		short shift = (short) (TextUtils.getTrimmedLength("") + 55);
		int offset = 587167125 - View.getDefaultSize(0, 0);
		Object[] marker = new Object[1];
		decodeStringWithKey(lengthKey, mask, charKey, shift, offset, marker);
		if (vmcpKey.contains(((String) marker[0]).intern())) {
			int[] name = {};
			int nameLength = TextUtils.indexOf("", "", 0) + 14;
			Object[] decodedName = new Object[1];
			decodeIntArrayString(name, nameLength, decodedName);
			return ((String) decodedName[0]).intern();
		}
		// The same resource is read again, giving the value held in vmcpKey.
		String vmcpKeyAgain = AppBootstrap.getAppContext().getResources()
				.getString(R.string.vmcp_config_key_non_prod_environment);
		int[] secondMarker = {};
		int secondMarkerLength = 11 - Color.blue(0);
		Object[] decodedSecondMarker = new Object[1];
		decodeIntArrayString(secondMarker, secondMarkerLength, decodedSecondMarker);
		if (vmcpKeyAgain.contains(((String) decodedSecondMarker[0]).intern())) {
			int next = branchState + 51;
			branchSeed = next % 128;
			int parity = next % 2;
			int[] name = {};
			int nameLength = 17 - Color.alpha(0);
			Object[] decodedName = new Object[1];
			decodeIntArrayString(name, nameLength, decodedName);
			return ((String) decodedName[0]).intern();
		}
		if (matchesEnvironmentFlag() && EnvironmentManager.getInstance() != null) {
			int next = branchState + 79;
			branchSeed = next % 128;
			if (next % 2 != 0) {
				EnvironmentManager.getConfig().getName();
				((Object) null).hashCode();
				throw null;
			}
			return EnvironmentManager.getConfig().getName();
		}
		return AppBootstrap.getAppContext().getResources().getString(R.string.vmcp_config_key_non_prod_environment);
	}

	/**
	 * Dispatch case 3. Fetches the environment name afresh for each comparison and returns true
	 * only when it differs, ignoring case, from all four decoded names; a match with any of them
	 * leads to false.
	 */
	private static Object isDebuggable(Object[] params) {
		int unusedMod = 2 % 2;
		String environment = getEnvironmentName();
		int lengthKey = -48 - (android.os.Process.myPid() >> 22);
		byte mask = (byte) (android.os.Process.getThreadPriority(0) + 20 >> 6);
		int charKey = -1539026034 - View.MeasureSpec.getMode(0);
		short shift = (short) (63 - (android.os.Process.myPid() >> 22));
		int offset = 587167135 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
		Object[] first = new Object[1];
		decodeStringWithKey(lengthKey, mask, charKey, shift, offset, first);
		if (!environment.equalsIgnoreCase(((String) first[0]).intern())) {
			int next = branchSeed + 79;
			branchState = next % 128;
			int parity = next % 2;
			String environment2 = getEnvironmentName();
			int lengthKey2 = Color.green(0) - 48;
			float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			byte mask2 = (byte) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
			int charKey2 = View.getDefaultSize(0, 0) - 1539026031;
			short shift2 = (short) (Color.blue(0) + 62);
			int offset2 = 587167145 - (ViewConfiguration.getPressedStateDuration() >> 16);
			Object[] second = new Object[1];
			decodeStringWithKey(lengthKey2, mask2, charKey2, shift2, offset2, second);
			if (!environment2.equalsIgnoreCase(((String) second[0]).intern())) {
				String environment3 = getEnvironmentName();
				int[] third = {};
				int thirdLength = 14 - View.MeasureSpec.getSize(0);
				Object[] decodedThird = new Object[1];
				decodeIntArrayString(third, thirdLength, decodedThird);
				if (!environment3.equalsIgnoreCase(((String) decodedThird[0]).intern())) {
					String environment4 = getEnvironmentName();
					int[] fourth = {};
					float fraction2 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
					int fourthLength = 17 - (fraction2 > 0.0F ? 1 : fraction2 == 0.0F ? 0 : -1);
					Object[] decodedFourth = new Object[1];
					decodeIntArrayString(fourth, fourthLength, decodedFourth);
					if (!environment4.equalsIgnoreCase(((String) decodedFourth[0]).intern())) {
						int inner = branchSeed + 55;
						int state = branchState = inner % 128;
						int innerParity = inner % 2;
						int last = state + 125;
						branchSeed = last % 128;
						int lastParity = last % 2;
						return true;
					}
				}
			}
		}
		int after = branchState + 113;
		branchSeed = after % 128;
		if (after % 2 != 0) {
			throw null;
		}
		return false;
	}

	/** Outside production a failed start may offer the debug menu (to switch environment) and retry. */
	public static boolean isNetworkRetryEnabled() {
		// True exactly when isProductionEnvironment() returns false, which includes every case
		// where matchesEnvironmentFlag() is true.
		return !isProductionEnvironment();
	}

	/**
	 * False whenever matchesEnvironmentFlag() holds. Otherwise true when the environment name
	 * equals, ignoring case, either of two decoded names, and false when it matches neither.
	 */
	public static boolean isProductionEnvironment() {
		int unusedMod = 2 % 2;
		String envString = getEnvironmentName();
		if (!matchesEnvironmentFlag()) {
			int lengthKey = TextUtils.getCapsMode("", 0, 0) - 48;
			byte mask = (byte) (TextUtils.lastIndexOf("", '0', 0) + 1);
			int charKey = View.resolveSizeAndState(0, 0, 0) - 1539026034;
			short shift = (short) (63 - Gravity.getAbsoluteGravity(0, 0));
			int offset = TextUtils.getOffsetAfter("", 0) + 587167135;
			Object[] first = new Object[1];
			decodeStringWithKey(lengthKey, mask, charKey, shift, offset, first);
			if (!envString.equalsIgnoreCase(((String) first[0]).intern())) {
				int next = branchSeed + 15;
				branchState = next % 128;
				int parity = next % 2;
				int[] second = {};
				int secondLength = Gravity.getAbsoluteGravity(0, 0) + 17;
				Object[] decodedSecond = new Object[1];
				decodeIntArrayString(second, secondLength, decodedSecond);
				if (!envString.equalsIgnoreCase(((String) decodedSecond[0]).intern())) {
					return false;
				}
			}
			int next = branchSeed + 47;
			branchState = next % 128;
			if (next % 2 == 0) {
				((Object) null).hashCode();
				throw null;
			}
			return true;
		}
		return false;
	}

	/**
	 * Dispatch case 7, via isDevMenuEnabled. Only when matchesEnvironmentFlag() is false does it
	 * compare the environment name, ignoring case, with two decoded names, each passed through
	 * AppBootstrap.settingIfEmpty with the dev_menu_environment resource; a match with either
	 * gives true.
	 */
	private static Object isEnvironmentMatch(Object[] args) {
		int unusedMod = 2 % 2;
		int next = branchSeed + 117;
		branchState = next % 128;
		if (next % 2 == 0) {
			getEnvironmentName();
			matchesEnvironmentFlag();
			((Object) null).hashCode();
			throw null;
		}
		String environment = getEnvironmentName();
		if (!matchesEnvironmentFlag()) {
			int lengthKey = TextUtils.lastIndexOf("", '0') - 47;
			byte mask = (byte) View.getDefaultSize(0, 0);
			int charKey = -1539026031 - KeyEvent.normalizeMetaState(0);
			short shift = (short) (View.combineMeasuredStates(0, 0) + 62);
			int offset = 587167145 + (ViewConfiguration.getScrollDefaultDelay() >> 16);
			Object[] first = new Object[1];
			decodeStringWithKey(lengthKey, mask, charKey, shift, offset, first);
			if (environment.equalsIgnoreCase(AppBootstrap.settingIfEmpty((String) first[0], R.string.dev_menu_environment))) {
				return true;
			}
			int[] second = {};
			int secondLength = TextUtils.lastIndexOf("", '0', 0) + 15;
			Object[] decodedSecond = new Object[1];
			decodeIntArrayString(second, secondLength, decodedSecond);
			if (environment.equalsIgnoreCase(AppBootstrap.settingIfEmpty((String) decodedSecond[0], R.string.dev_menu_environment))) {
				return true;
			}
		}
		int after = branchState + 49;
		branchSeed = after % 128;
		if (after % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
		return false;
	}

	/**
	 * Compares the environment name, ignoring case, with one decoded name; the counter parity only
	 * changes the length argument given to decodeIntArrayString.
	 */
	public static boolean isEnvironmentKeyMatch() {
		int unusedMod = 2 % 2;
		int next = branchState + 101;
		branchSeed = next % 128;
		String environment;
		Object decodedName;
		if (next % 2 != 0) {
			environment = getEnvironmentName();
			int[] name = {};
			int nameLength = 21 << ViewConfiguration.getMinimumFlingVelocity() * 52;
			Object[] decoded = new Object[1];
			decodeIntArrayString(name, nameLength, decoded);
			decodedName = decoded[0];
		} else {
			environment = getEnvironmentName();
			int[] name = {};
			int nameLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 7;
			Object[] decoded = new Object[1];
			decodeIntArrayString(name, nameLength, decoded);
			decodedName = decoded[0];
		}
		boolean matches = environment.equalsIgnoreCase(((String) decodedName).intern());
		int after = branchState + 1;
		branchSeed = after % 128;
		int afterParity = after % 2;
		return matches;
	}

	/**
	 * True only when matchesEnvironmentFlag() holds, dispatch case 3 returns true,
	 * EnvironmentManager has an instance and the configured API base URL contains a decoded
	 * marker.
	 */
	public static boolean isEnvironmentConfigured() {
		int unusedMod = 2 % 2;
		int next = branchState + 79;
		branchSeed = next % 128;
		int parity = next % 2;
		if (matchesEnvironmentFlag()) {
			int check = branchSeed + 27;
			branchState = check % 128;
			if (check % 2 == 0) {
				((Boolean) dispatchReflective(new Object[0], -1598233001, 1598233004, (int) System.currentTimeMillis()))
						.booleanValue();
				throw null;
			}
			if ((Boolean) dispatchReflective(new Object[0], -1598233001, 1598233004, (int) System.currentTimeMillis())
					&& EnvironmentManager.getInstance() != null) {
				int inner = branchSeed + 115;
				branchState = inner % 128;
				int innerParity = inner % 2;
				String serverUrl = EnvironmentManager.getConfig().getApiBaseUrl();
				int lengthKey = ExpandableListView.getPackedPositionChild(0L) - 47;
				byte mask = (byte) (ViewConfiguration.getKeyRepeatDelay() >> 16);
				int charKey = -1539026003 - TextUtils.indexOf("", "", 0, 0);
				short shift = (short) (-105 - View.resolveSize(0, 0));
				int offset = 587167152 - (ViewConfiguration.getScrollBarSize() >> 8);
				Object[] marker = new Object[1];
				decodeStringWithKey(lengthKey, mask, charKey, shift, offset, marker);
				if (serverUrl.contains(((String) marker[0]).intern())) {
					int found = branchSeed + 39;
					int state = branchState = found % 128;
					int foundParity = found % 2;
					int last = state + 93;
					branchSeed = last % 128;
					int lastParity = last % 2;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whole days by integer division, truncating toward zero: 172,799,999 ms gives 1 and -1 ms
	 * gives 0. Day counts beyond the int range wrap in the cast.
	 */
	public static int toDays(long milliseconds) {
		int unusedMod = 2 % 2;
		int next = branchSeed + 9;
		int state = branchState = next % 128;
		int parity = next % 2;
		int days = (int) (milliseconds / 86400000L);
		int after = state + 115;
		branchSeed = after % 128;
		if (after % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
		return days;
	}

	/**
	 * True when compactUuid differs from getCachedSource(); a null argument throws
	 * NullPointerException, while a null cached value makes the result true.
	 */
	public static boolean isDifferentFromCached(String compactUuid) {
		int unusedMod = 2 % 2;
		int next = branchState + 45;
		branchSeed = next % 128;
		int parity = next % 2;
		if (!compactUuid.equals(getCachedSource())) {
			int inner = branchState + 43;
			branchSeed = inner % 128;
			int innerParity = inner % 2;
			return true;
		}
		return false;
	}

	/**
	 * Whole days since lastTime via toDays; a lastTime in the future gives zero or a negative
	 * count, for example one and a half days ahead gives -1.
	 */
	public static int daysSince(long lastTime) {
		int unusedMod = 2 % 2;
		int next = branchState + 125;
		branchSeed = next % 128;
		int parity = next % 2;
		int days = toDays(System.currentTimeMillis() - lastTime);
		int after = branchSeed + 75;
		branchState = after % 128;
		if (after % 2 == 0) {
			int crash = 99 / 0;
		}
		return days;
	}

	/**
	 * True for 3 and above: 2 gives false, 3 gives true.
	 */
	public static boolean isVersionAtLeast3(int opVersion) {
		int unusedMod = 2 % 2;
		int state = DeviceInfoHelper.branchState;
		int next = state + 109;
		branchSeed = next % 128;
		int parity = next % 2;
		if (opVersion >= 3) {
			state += 125;
			branchSeed = state % 128;
			int stateParity = state % 2;
			return true;
		}
		return false;
	}

	/**
	 * All three conditions must hold for true: the first argument false, androidOsVersion at least
	 * 45 and noProgressCallJump at least 3. Example: (false, 45, 3) passes, while (false, 44, 3)
	 * fails.
	 */
	public static boolean isEligibleForUpgrade(boolean isMVisaEnabled, int androidOsVersion, int noProgressCallJump) {
		int unusedMod = 2 % 2;
		int state = DeviceInfoHelper.branchState;
		int next = state + 125;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
		if (isMVisaEnabled || androidOsVersion < 45 || noProgressCallJump < 3) {
			return false;
		}
		state += 95;
		int seed = branchSeed = state % 128;
		int stateParity = state % 2;
		int after = seed + 27;
		DeviceInfoHelper.branchState = after % 128;
		if (after % 2 == 0) {
			int crash = 44 / 0;
		}
		return true;
	}

	/**
	 * Flags 11 are Base64.URL_SAFE (8), NO_WRAP (2) and NO_PADDING (1): '-' and '_' replace '+'
	 * and '/', with no line breaks and no '=' padding, so one byte encodes to two characters.
	 */
	public static String encodeBase64(byte[] data) {
		int unusedMod = 2 % 2;
		int next = branchSeed + 51;
		branchState = next % 128;
		int parity = next % 2;
		String encoded = Base64.encodeToString(data, 11);
		int after = branchSeed + 55;
		branchState = after % 128;
		int afterParity = after % 2;
		return encoded;
	}

	/**
	 * Hashes input with a decoded digest algorithm over its bytes in a decoded charset and returns
	 * the digest in the same URL-safe, unpadded Base64 form as encodeBase64. An unknown algorithm
	 * or charset logs a warning and returns null.
	 */
	public static String hashSha(String input) {
		int unusedMod = 2 % 2;
		int next = branchState + 43;
		branchSeed = next % 128;
		int parity = next % 2;
		String hashed;
		try {
			int[] algorithm = {};
			int algorithmLength = 7 - Color.green(0);
			Object[] decodedAlgorithm = new Object[1];
			decodeIntArrayString(algorithm, algorithmLength, decodedAlgorithm);
			MessageDigest md = MessageDigest.getInstance(((String) decodedAlgorithm[0]).intern());
			int lengthKey = -48 - Color.argb(0, 0, 0, 0);
			byte mask = (byte) ExpandableListView.getPackedPositionGroup(0L);
			int charKey = -1539026077 + AndroidCharacter.getMirror('0');
			short shift = (short) (-104 - View.MeasureSpec.getMode(0));
			int offset = 587167073 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
			Object[] charset = new Object[1];
			decodeStringWithKey(lengthKey, mask, charKey, shift, offset, charset);
			md.update(input.getBytes(((String) charset[0]).intern()));
			hashed = Base64.encodeToString(md.digest(), 11);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
			String tag = emptyString;
			float minVolume = AudioTrack.getMinVolume();
			int lengthKey = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 48;
			byte mask = (byte) (ViewConfiguration.getKeyRepeatDelay() >> 16);
			long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
			int charKey = -1539026010 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
			short shift = (short) (-59 - (android.os.Process.myPid() >> 22));
			float pointLength = PointF.length(0.0F, 0.0F);
			int offset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 587167159;
			Object[] message = new Object[1];
			decodeStringWithKey(lengthKey, mask, charKey, shift, offset, message);
			ConsoleLogger.logWarning(tag, ((String) message[0]).intern());
			return null;
		}
		int after = branchSeed + 105;
		branchState = after % 128;
		int afterParity = after % 2;
		return hashed;
	}

	/**
	 * Returns AppEnvironmentConfig.extAppId; hashWithSalt places it second among its format
	 * arguments.
	 */
	public static String getStoredEndpoint() {
		int unusedMod = 2 % 2;
		int next = branchSeed + 19;
		branchState = next % 128;
		int parity = next % 2;
		String endpoint = AppEnvironmentConfig.extAppId;
		if (parity == 0) {
			((Object) null).hashCode();
			throw null;
		}
		return endpoint;
	}

	/**
	 * Digests a String.format of three values, the case-6 string from dispatchReflective,
	 * getStoredEndpoint() and data in that order, encoded with the default charset. The digest
	 * comes back as lowercase hex through decodeBytes, so a 32-byte digest gives 64 characters.
	 */
	public static String hashWithSalt(String data) {
		int unusedMod = 2 % 2;
		int next = branchSeed + 1;
		branchState = next % 128;
		int parity = next % 2;
		String hashed;
		try {
			int[] algorithm = {};
			int algorithmLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 7;
			Object[] decodedAlgorithm = new Object[1];
			decodeIntArrayString(algorithm, algorithmLength, decodedAlgorithm);
			MessageDigest md = MessageDigest.getInstance(((String) decodedAlgorithm[0]).intern());
			Object[] formatArgs = new Object[3];
			String endpoint = getStoredEndpoint();
			formatArgs[0] = (String) dispatchReflective(new Object[0], 1159039059, -1159039053,
					(int) System.currentTimeMillis());
			formatArgs[1] = endpoint;
			formatArgs[2] = data;
			int[] format = {};
			int formatLength = 8 - View.resolveSizeAndState(0, 0, 0);
			Object[] decodedFormat = new Object[1];
			decodeIntArrayString(format, formatLength, decodedFormat);
			hashed = decodeBytes(md.digest(String.format(((String) decodedFormat[0]).intern(), formatArgs)
					.getBytes(Charset.defaultCharset())));
		} catch (NoSuchAlgorithmException exception) {
			int lengthKey = TextUtils.getCapsMode("", 0, 0) - 48;
			byte mask = (byte) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
			int charKey = -1539026044 - (ViewConfiguration.getEdgeSlop() >> 16);
			short shift = (short) ((ViewConfiguration.getJumpTapTimeout() >> 16) - 100);
			int offset = TextUtils.indexOf("", '0') + 587167223;
			Object[] message = new Object[1];
			decodeStringWithKey(lengthKey, mask, charKey, shift, offset, message);
			String exceptionMessage = ((String) message[0]).intern();
			// An unknown digest algorithm becomes IllegalArgumentException with a decoded message,
			// with the NoSuchAlgorithmException kept as its cause.
			throw new IllegalArgumentException(exceptionMessage, exception);
		}
		int after = branchState + 97;
		branchSeed = after % 128;
		if (after % 2 != 0) {
			int crash = 72 / 0;
		}
		return hashed;
	}

	/**
	 * Build.MANUFACTURER and Build.MODEL joined by a decoded separator taken from the same int
	 * pair decodeTrimmedText uses.
	 */
	public static String getDeviceDescriptor() {
		int unusedMod = 2 % 2;
		String manufacturer = Build.MANUFACTURER;
		int[] separator = {1579563684, -1718586936};
		int separatorLength = 1 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
		Object[] decodedSeparator = new Object[1];
		decodeIntArrayString(separator, separatorLength, decodedSeparator);
		String descriptor = manufacturer + ((String) decodedSeparator[0]).intern() + Build.MODEL;
		int next = branchSeed + 25;
		branchState = next % 128;
		int parity = next % 2;
		return descriptor;
	}

	/**
	 * Check if input string is blank
	 *
	 * @param str
	 * @return <tt>true</tt> if string is {@code null} or empty;
	 * <tt>false</tt> otherwise.
	 */
	public static boolean isBlank(String str) {
		// A whitespace-only string is not blank here: a single space has length 1 and returns
		// false.
		int unusedMod = 2 % 2;
		int state = DeviceInfoHelper.branchState;
		int next = state + 45;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		if (str != null) {
			state += 25;
			branchSeed = state % 128;
			int parity = state % 2;
			if (str.length() != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns AppEnvironmentConfig.threeDsAuthenticator unchanged.
	 */
	public static boolean isStoredFlagB() {
		int unusedMod = 2 % 2;
		int next = branchState + 53;
		branchSeed = next % 128;
		int parity = next % 2;
		boolean threeDsAuthenticator = AppEnvironmentConfig.threeDsAuthenticator;
		if (parity != 0) {
			int crash = 87 / 0;
		}
		return threeDsAuthenticator;
	}

	/**
	 * Reads one AppEnvironmentConfig flag and returns it unchanged.
	 */
	public static boolean isStoredFlagD() {
		int unusedMod = 2 % 2;
		int next = branchSeed + 93;
		branchState = next % 128;
		int parity = next % 2;
		boolean locusEnabled = AppEnvironmentConfig.crashlyticsEnabled;
		int after = branchSeed + 31;
		branchState = after % 128;
		if (after % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
		return locusEnabled;
	}

	/**
	 * Returns AppEnvironmentConfig.webSdkWithUiEnabled unchanged.
	 */
	public static boolean isPrimaryFlag() {
		int unusedMod = 2 % 2;
		int next = branchSeed + 11;
		branchState = next % 128;
		int parity = next % 2;
		boolean webSdkWithUiEnabled = AppEnvironmentConfig.webSdkWithUiEnabled;
		int after = branchState + 75;
		branchSeed = after % 128;
		if (after % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
		return webSdkWithUiEnabled;
	}

	/**
	 * Dispatch case 2, reached from isWebSdkHeadlessEnabled; returns
	 * AppEnvironmentConfig.webSdkHeadlessEnabled.
	 */
	private static Object isTertiaryFlag(Object[] params) {
		int unusedMod = 2 % 2;
		int next = branchSeed + 77;
		branchState = next % 128;
		if (next % 2 == 0) {
			boolean enabled = AppEnvironmentConfig.webSdkHeadlessEnabled;
			((Object) null).hashCode();
			throw null;
		}
		boolean webSdkHeadlessEnabled = AppEnvironmentConfig.webSdkHeadlessEnabled;
		int after = branchSeed + 17;
		branchState = after % 128;
		if (after % 2 == 0) {
			int crash = 53 / 0;
			return webSdkHeadlessEnabled;
		}
		return webSdkHeadlessEnabled;
	}

	/**
	 * Reads one AppEnvironmentConfig flag and returns it unchanged.
	 */
	public static boolean isSecondaryFlag() {
		int unusedMod = 2 % 2;
		int next = branchSeed + 57;
		branchState = next % 128;
		int parity = next % 2;
		boolean ingoEnabled = AppEnvironmentConfig.ingoEnabled;
		int after = branchSeed + 7;
		branchState = after % 128;
		if (after % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
		return ingoEnabled;
	}

	/**
	 * Dispatch case 8, reached from isReleaseBuild, so that method returns this
	 * AppEnvironmentConfig flag.
	 */
	private static Object isFlagV(Object[] params) {
		int unusedMod = 2 % 2;
		int next = branchState + 43;
		branchSeed = next % 128;
		int parity = next % 2;
		boolean mvisaEnabled = AppEnvironmentConfig.mvisaEnabled;
		int after = branchState + 97;
		branchSeed = after % 128;
		if (after % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
		return mvisaEnabled;
	}

	/**
	 * Whole seconds since the epoch as a decimal string; integer division drops the milliseconds,
	 * so 12,345 ms gives 12.
	 */
	public static String getEpochSeconds() {
		int unusedMod = 2 % 2;
		int next = branchSeed + 123;
		branchState = next % 128;
		int parity = next % 2;
		return String.valueOf(System.currentTimeMillis() / 1000L);
	}

	/**
	 * Returns true unconditionally after advancing the counters.
	 */
	public static boolean isSupported() {
		int unusedMod = 2 % 2;
		int next = branchSeed + 17;
		int state = branchState = next % 128;
		int parity = next % 2;
		int after = state + 89;
		branchSeed = after % 128;
		int afterParity = after % 2;
		return true;
	}

	/**
	 * Clears window flags when dispatch selector 0 returns true. 8192 is
	 * WindowManager.LayoutParams.FLAG_SECURE, the flag that keeps window content out of
	 * screenshots and non-secure displays.
	 */
	public static void clearSecureFlag(Activity activity) {
		int unusedMod = 2 % 2;
		int next = branchSeed + 75;
		branchState = next % 128;
		int parity = next % 2;
		if ((Boolean) dispatchReflective(new Object[0], -1604019289, 1604019289, (int) System.currentTimeMillis())) {
			int inner = branchSeed + 13;
			branchState = inner % 128;
			Window window;
			int flags;
			if (inner % 2 == 0) {
				window = activity.getWindow();
				flags = 27938;
			} else {
				window = activity.getWindow();
				flags = 8192;
			}
			window.clearFlags(flags);
		}
	}

	/**
	 * Looks up an integer resource by decoded name, type and package; getIdentifier returns 0 when
	 * nothing matches, hence the > 0 check before getInteger. A value of 2 together with an odd
	 * counter step sets the result to true.
	 */
	public static boolean isTabletLayout() {
		int unusedMod = 2 % 2;
		int next = DeviceInfoHelper.branchSeed + 121;
		branchState = next % 128;
		int parity = next % 2;
		Resources appResource = AppConfig.getAppResources();
		int lengthKey = -48 - (ViewConfiguration.getPressedStateDuration() >> 16);
		byte mask = (byte) (ViewConfiguration.getTapTimeout() >> 16);
		long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
		int charKey = -1539026016 + (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
		long globalTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		short shift = (short) ((globalTimeout < 0L ? -1 : globalTimeout == 0L ? 0 : 1) + 116);
		boolean tablet = false;
		int offset = View.MeasureSpec.getSize(0) + 587167283;
		Object[] decodedName = new Object[1];
		decodeStringWithKey(lengthKey, mask, charKey, shift, offset, decodedName);
		String resourceName = ((String) decodedName[0]).intern();
		int lengthKey2 = -49 - MotionEvent.axisFromString("");
		byte mask2 = (byte) (ViewConfiguration.getScrollDefaultDelay() >> 16);
		int charKey2 = -1539026009 - TextUtils.indexOf("", "");
		short shift2 = (short) (TextUtils.getOffsetBefore("", 0) - 23);
		float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int offset2 = 587167311 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
		Object[] decodedType = new Object[1];
		decodeStringWithKey(lengthKey2, mask2, charKey2, shift2, offset2, decodedType);
		String resourceType = ((String) decodedType[0]).intern();
		int lengthKey3 = -49 - TextUtils.indexOf("", '0');
		byte mask3 = (byte) Color.red(0);
		int charKey3 = -1539026017 - KeyEvent.keyCodeFromString("");
		short shift3 = (short) (61 - TextUtils.lastIndexOf("", '0'));
		int offset3 = (android.os.Process.myPid() >> 22) + 587167318;
		Object[] decodedPackage = new Object[1];
		decodeStringWithKey(lengthKey3, mask3, charKey3, shift3, offset3, decodedPackage);
		int identifier = appResource.getIdentifier(resourceName, resourceType, ((String) decodedPackage[0]).intern());
		if (identifier > 0 && AppConfig.getAppResources().getInteger(identifier) == 2) {
			int seed = DeviceInfoHelper.branchSeed;
			int inner = seed + 105;
			branchState = inner % 128;
			if (inner % 2 != 0) {
				tablet = true;
			}
			seed += 87;
			branchState = seed % 128;
			int seedParity = seed % 2;
		}
		return tablet;
	}

	/**
	 * Sets the key tables and seeds read by the decode helpers; the static initializer runs it
	 * before any helper can be called.
	 */
	static void initKeyTables() {
		intKeyTable = new int[]{};
		seedValue = 1917932869;
		seedValueE = -1353588820;
		featureFlagB = -185961663;
		byteKeyTable = new byte[]{};
	}

	/**
	 * Dispatch selector 0, the default case with the SessionClock expiry test.
	 */
	private static Boolean isDebugFlag() {
		return (Boolean) dispatchReflective(new Object[0], -1604019289, 1604019289, (int) System.currentTimeMillis());
	}

	/**
	 * Selector sum 8, handled by isFlagV.
	 */
	public static boolean isReleaseBuild() {
		return (Boolean) dispatchReflective(new Object[0], -280794003, 280794011, (int) System.currentTimeMillis());
	}

	/**
	 * Selector sum 2, handled by isTertiaryFlag.
	 */
	public static boolean isWebSdkHeadlessEnabled() {
		return (Boolean) dispatchReflective(new Object[0], 40886663, -40886661, (int) System.currentTimeMillis());
	}

	/**
	 * Selector sum 6, the decoded constant string built in case 6; hashWithSalt makes the same
	 * call.
	 */
	public static String getDefaultKey() {
		return (String) dispatchReflective(new Object[0], 1159039059, -1159039053, (int) System.currentTimeMillis());
	}

	/**
	 * Selector sum 7, handled by isEnvironmentMatch.
	 */
	public static boolean isDevMenuEnabled() {
		return (Boolean) dispatchReflective(new Object[0], -1799009617, 1799009624, (int) System.currentTimeMillis());
	}

	/**
	 * Selector sum 3. This no-argument overload reaches the private isDebuggable(Object[]), which
	 * does the comparisons.
	 */
	public static boolean isDebuggable() {
		return (Boolean) dispatchReflective(new Object[0], -1598233001, 1598233004, (int) System.currentTimeMillis());
	}

	/**
	 * Selector sum 10: lowercase hex of byteArray, two digits per byte; a null array throws
	 * NullPointerException at bytes.length.
	 */
	public static String decodeBytes(byte[] byteArray) {
		return (String) dispatchReflective(new Object[]{byteArray}, 482016682, -482016672,
				(int) System.currentTimeMillis());
	}

	/**
	 * Selector sum 1: decodeTrimmedText applied to data.
	 */
	public static String formatStringArg(String data) {
		return (String) dispatchReflective(new Object[]{data}, 1888432640, -1888432639,
				(int) System.currentTimeMillis());
	}

	/**
	 * Selector sum 5: true for a non-null, non-empty collection.
	 */
	public static boolean hasItems(Collection stringCollection) {
		return (Boolean) dispatchReflective(new Object[]{stringCollection}, 1264462008, -1264462003,
				(int) System.currentTimeMillis());
	}

	/**
	 * Selector sum 9. This no-argument overload reaches the private getLocalIpAddress(Object[])
	 * and may return null.
	 */
	public static String getLocalIpAddress() {
		return (String) dispatchReflective(new Object[0], -1565299165, 1565299174, (int) System.currentTimeMillis());
	}

	/**
	 * Selector sum 4: true for a non-null, non-empty map.
	 */
	public static boolean hasEntries(SimpleArrayMap<String, ?> mSimpleArrayMap) {
		return (Boolean) dispatchReflective(new Object[]{mSimpleArrayMap}, -2074745858, 2074745862,
				(int) System.currentTimeMillis());
	}

	// Builds a short string from decodeTable, used for reflective method names
	private static void decodeMaskedString(int p1, int p2, int p3, Object[] ret) {
		// The start index into decodeTable is 4 - 4 * p2 and the output length is 1 - 3 * p3; the
		// first byte is 122 - p1, and each later byte is the previous one minus the next table
		// entry. With p3 at 0, as in each call in this class, the length is 1, so only the first
		// byte is written and the table is not read.
		int p4 = 4 - p2 * 4;
		byte[] tmpDecodeTable = decodeTable;
		int keySeed = 122 - p1;
		int p5 = 1 - p3 * 3;
		byte[] clear = new byte[p5];
		build: {
			int key;
			int idx;
			if (tmpDecodeTable == null) {
				key = p5;
				idx = 0;
			} else {
				int first = 0;
				idx = first + 1;
				clear[first] = (byte) keySeed;
				if (idx == p5) {
					break build;
				}
				key = tmpDecodeTable[p4];
			}
			while (true) {
				keySeed += -key;
				p4++;
				int current = idx;
				idx = current + 1;
				clear[current] = (byte) keySeed;
				if (idx == p5) {
					break;
				}
				key = tmpDecodeTable[p4];
			}
		}
		// The String(byte[], int) constructor builds each char as (hibyte << 8) | (b & 0xff); with
		// hibyte 0 each byte maps to the char of the same value from 0 to 255, independent of any
		// charset.
		ret[0] = new String(clear, 0);
	}

	/**
	 * Fills the table decodeMaskedString reads; it is the first step of the static initializer.
	 */
	static void initDecodeTable() {
		decodeTable = new byte[]{};
		decodeKey = 193;
	}

	/**
	 * Erasure removes the cast to T, so any Throwable, checked or not, is rethrown without a
	 * throws clause. The RuntimeException return type lets callers write throw sneakyThrow(t) so
	 * the compiler sees the path end; the method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/** Today as its day number since the epoch (UTC), the form the last active day is stored in. */
	public static String currentDay() {
		// 86,400,000 ms per day, truncated: 172,800,000 ms gives 2. System.currentTimeMillis()
		// counts from the epoch in UTC, so the day changes at UTC midnight whatever the device
		// time zone.
		return String.valueOf(System.currentTimeMillis() / 86400000L);
	}

	/** Whether {@code lastDay} (a stored {@link #currentDay()}) is another day than today. */
	public static boolean isNewDay(String lastDay) {
		// String.equals returns false for null, so a null stored day counts as a new day.
		return !currentDay().equals(lastDay);
	}
}
