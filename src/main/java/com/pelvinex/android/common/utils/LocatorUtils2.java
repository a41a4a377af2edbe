/*
 * Turns a locator search response into filterable location types and sorted, distance-annotated
 * location summaries for display, and supplies localized names for them. getLocationTypes builds
 * LocationType entries from a LocationSearchResult2, while buildLocatorResults matches raw result
 * maps against the location types in AppState's local store and sorts the matches. Both go through
 * decryptText, which swaps a known type code for a localized string resource unless the app locale
 * is US. String constants come from decryptChars, which steps a DecodeState3 through methods found
 * by reflection and cached in ReflectionCache.methods; all of these share the static counters and
 * keys set up by the static initializer.
 */
package com.pelvinex.android.common.utils;

import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.collection.ArrayMap;

import com.google.android.gms.maps.model.LatLng;
import com.pelvinex.android.common.rest.model.locator.LocationMetaData;
import com.pelvinex.android.common.rest.model.locator.LocationSearchResult2;
import com.pelvinex.android.common.rest.model.locator.LocationSummary;
import com.pelvinex.android.common.rest.model.locator.LocationType;
import com.pelvinex.android.common.rest.model.locator.LocationTypeDetail;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LocatorUtils2 {
	/**
	 * Byte table read by buildMethodName as a chain of deltas; it is set once in initStringFields.
	 */
	private static byte[] stringData;
	private static int stringKey;
	/**
	 * xorKeyInt, xorKeyChar and xorKeyLong are written by initKeys and read only in decryptChars,
	 * where each is combined with the same 64-bit constant before being XORed into every output
	 * character.
	 */
	private static int xorKeyInt;
	private static char xorKeyChar;
	private static long xorKeyLong;
	/**
	 * rotationA and rotationB are step counters that only decryptChars advances, each new value
	 * taken modulo 128.
	 */
	private static int rotationA;
	private static int rotationB;
	/**
	 * pathCounter and pathSeed are shared step counters that the public methods and toLocationType
	 * advance; each new value is taken modulo 128, and since both start at 0 or 1 and only ever
	 * have positive amounts added, they stay in 0..127.
	 */
	private static int pathCounter;
	private static int pathSeed;

	/**
	 * Must run before any call to decryptChars, because the XOR keys it sets feed into every
	 * decoded character.
	 */
	static void initKeys() {
		xorKeyLong = -4401602456711640011L;
		xorKeyInt = -449360843;
		xorKeyChar = '\ub9c9';
	}

	static {
		// The string table and counters are filled in first and initKeys runs before any public
		// method can be reached, so every later decode sees initialized keys and counters.
		initStringFields();
		rotationA = 0;
		rotationB = 1;
		pathCounter = 0;
		pathSeed = 1;
		initKeys();
		android.os.Process.getGidForName("");
		ViewConfiguration.getKeyRepeatDelay();
		TextUtils.indexOf("", "", 0, 0);
		ViewConfiguration.getFadingEdgeLength();
		KeyEvent.keyCodeFromString("");
		ViewConfiguration.getFadingEdgeLength();
		ViewConfiguration.getMaximumDrawingCacheSize();
		Color.blue(0);
		View.MeasureSpec.getSize(0);
		TypedValue.complexToFraction(0, 0.0F, 0.0F);
		ViewConfiguration.getZoomControlsTimeout();
		TextUtils.lastIndexOf("", '0', 0, 0);
		int next = pathSeed + 73;
		pathCounter = next % 128;
		if (next % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
	}

	/**
	 * Wraps the two strings in an argument array for decryptField and casts the returned Object
	 * back to String; the two opposite int constants and the current time truncated to an int fill
	 * decryptField's remaining parameters.
	 */
	public static String decryptText(final String lookup, final String defaultText) {
		return (String) decryptField(new Object[] { lookup, defaultText }, 1409896119, -1409896119, (int) System.currentTimeMillis());
	}

	/**
	 * args[0] is the lookup code and args[1] the fallback text; the result is either the fallback
	 * or a string resource chosen by the lookup code.
	 */
	public static Object decryptField(final Object[] args, final int seed, final int unused, final int idx) {
		int selection = 0;
		final String opt = (String) args[0];
		String result = (String) args[1];
		int unusedMod = 2 % 2;
		// Under the US locale the fallback text is returned as is, with no resource lookup.
		if (Locale.US.equals(LocaleUtils.getAppLocale())) {
			int next = pathSeed + 3;
			pathCounter = next % 128;
			int parity = next % 2;
			return result;
		} else {
			// The hashCode switch only narrows the candidates; each case then compares the code
			// with a decoded string by equals, so a code that shares a hash but is a different
			// string falls to selection -1.
			switch (opt.hashCode()) {
			case -1940990533: {
				int offset = TextUtils.lastIndexOf("", '0', 0) + 1;
				char mask = (char) (KeyEvent.getMaxKeyCode() >> 16);
				Object[] decoded = new Object[1];
				decryptChars("", offset, "\0\0\0\0", mask, "", decoded);
				if (opt.equals(((String) decoded[0]).intern())) {
					selection = 2;
					break;
				}
				selection = -1;
				break;
			}
			case -1466657422: {
				int offset = Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) - 820801817;
				char mask = (char) (16000 - (ViewConfiguration.getWindowTouchSlop() >> 8));
				Object[] decoded = new Object[1];
				decryptChars("", offset, "\0\0\0\0", mask, "", decoded);
				if (opt.equals(((String) decoded[0]).intern())) {
					selection = 3;
					break;
				}
				selection = -1;
				break;
			}
			case 96922: {
				int offset = (byte) KeyEvent.getModifierMetaStateMask() - 1622025216;
				char mask = (char) (KeyEvent.keyCodeFromString("") + 29600);
				Object[] decoded = new Object[1];
				decryptChars("", offset, "\0\0\0\0", mask, "", decoded);
				if (opt.equals(((String) decoded[0]).intern())) {
					break;
				}
				selection = -1;
				break;
			}
			case 185624865: {
				int offset = View.resolveSize(0, 0) + 1850242642;
				char mask = (char) (Long.signum(ViewConfiguration.getZoomControlsTimeout()) - 1);
				Object[] decoded = new Object[1];
				decryptChars("", offset, "\0\0\0\0", mask, "", decoded);
				if (!opt.equals(((String) decoded[0]).intern())) {
					selection = -1;
					break;
				}
				int next = pathSeed + 7;
				pathCounter = next % 128;
				int parity = next % 2;
				selection = 1;
				break;
			}
			default:
				selection = -1;
				break;
			}
			// Selection -1 matches no case, so an unknown code leaves result as the fallback text;
			// selections 0 to 3 each swap in their own filter label resource.
			switch (selection) {
			case 0:
				result = LocaleUtils.getStringResource(R.string.loc_map_filter_visa_atm);
				break;
			case 1:
				result = LocaleUtils.getStringResource(R.string.loc_map_filter_issuer_atm);
				break;
			case 2: {
				int res_id = R.string.loc_map_filter_issuer_branch;
				result = LocaleUtils.getStringResource(res_id);
			}
				break;
			case 3:
				result = LocaleUtils.getStringResource(R.string.loc_map_filter_issuer_atm_access_code);
				break;
			}
		}
		return result;

	}

	/**
	 * Returns the location types of the search results, used to filter them.
	 * 
	 * @param searchResult
	 *            - The locator search results
	 */
	public static ArrayList<LocationType> getLocationTypes(LocationSearchResult2 searchResult) {
		int unusedMod = 2 % 2;
		// A null searchResult skips both loops and yields an empty list, never null.
		ArrayList<LocationType> types = new ArrayList<LocationType>();
		if (searchResult != null) {
			int next = pathSeed + 99;
			pathCounter = next % 128;
			Iterator<LocationTypeDetail> nonIssuers;
			if (next % 2 != 0) {
				nonIssuers = searchResult.getNonIssuerLocations().iterator();
				int trap = 75 / 0;
			} else {
				nonIssuers = searchResult.getNonIssuerLocations().iterator();
			}
			// Non-issuer locations are added first and issuer locations after them, so callers see
			// that order; each group is tagged with its own decoded category string.
			while (nonIssuers.hasNext()) {
				LocationTypeDetail detail = nonIssuers.next();
				int offset = 1 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout());
				char mask = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 57096);
				Object[] category = new Object[1];
				decryptChars("", offset, "\0\0\0\0", mask, "", category);
				// toLocationType returns null for a null detail, and that null is still added to
				// the list.
				types.add(toLocationType(detail, ((String) category[0]).intern()));
			}
			Iterator<LocationTypeDetail> issuers = searchResult.getIssuerLocations().iterator();
			while (issuers.hasNext()) {
				int step = pathSeed + 79;
				pathCounter = step % 128;
				int parity = step % 2;
				LocationTypeDetail issuer = issuers.next();
				int offset = Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 1765101063;
				char mask = (char) (4180 - Long.signum(SystemClock.elapsedRealtime()));
				Object[] category = new Object[1];
				decryptChars("", offset, "\0\0\0\0", mask, "", category);
				types.add(toLocationType(issuer, ((String) category[0]).intern()));
			}
		}
		int next = pathSeed + 119;
		pathCounter = next % 128;
		if (next % 2 != 0) {
			int trap = 93 / 0;
		}
		return types;
	}

	/**
	 * Copies a LocationTypeDetail into a new LocationType tagged with typeGroup as its category.
	 */
	private static LocationType toLocationType(LocationTypeDetail detail, String typeGroup) {
		int unusedMod = 2 % 2;
		int next = pathCounter + 97;
		int seedValue = next % 128;
		pathSeed = seedValue;
		if (next % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
		// A null detail yields null instead of an empty LocationType.
		if (detail == null) {
			seedValue += 41;
			pathCounter = seedValue % 128;
			int parity = seedValue % 2;
			return null;
		}
		LocationType type = new LocationType();
		type.setCategory(typeGroup);
		type.setType(detail.getType());
		// The description goes through decryptText with the type code as lookup, so known codes
		// get a localized label outside the US locale and keep the server text otherwise.
		type.setDesc(decryptText(detail.getType(), detail.getDesc()));
		type.setMarkerUrl(detail.getMarkerUrl());
		// New types start checked, so every type is selected in the filter until the user clears
		// it.
		type.setChecked(true);
		return type;
	}

	/**
	 * Returns a List composed of LocationSummary objects with information
	 * filtered by the selected location types, sorted.
	 */
	public static List<LocationSummary> buildLocatorResults(List<ArrayMap<String, LocationMetaData>> locatorResult, Boolean calculatingDistances, Boolean typesAreNotSet) {
		// calculatingDistances and typesAreNotSet are auto-unboxed, so neither may be null; a null
		// or empty locatorResult returns an empty list.
		int unusedMod = 2 % 2;
		List<LocationSummary> summaries = new ArrayList<LocationSummary>();
		if (locatorResult != null && !locatorResult.isEmpty()) {
			// Retrieves all the types that were selected
			List<LocationType> types = new ArrayList<LocationType>();
			// When types are not set, only stored types whose code equals the decoded string are
			// kept; otherwise every stored type takes part.
			if (typesAreNotSet) {
				int next = pathCounter + 35;
				pathSeed = next % 128;
				int parity = next % 2;
				for (LocationType type : AppState.getInstance().getLocalStore().getLocationTypes()) {
					String code = type.getType();
					int offset = View.MeasureSpec.makeMeasureSpec(0, 0) - 820801816;
					char mask = (char) (Color.argb(0, 0, 0, 0) + 16000);
					Object[] decoded = new Object[1];
					decryptChars("", offset, "\0\0\0\0", mask, "", decoded);
					if (code.equals(((String) decoded[0]).intern())) {
						int step = pathSeed + 115;
						pathCounter = step % 128;
						int stepParity = step % 2;
						types.add(type);
					}
				}
				int after = pathSeed + 43;
				pathCounter = after % 128;
				int afterParity = after % 2;
			} else {
				types = AppState.getInstance().getLocalStore().getLocationTypes();

			}
			// Put the selected types in an map to easier search.
			ArrayMap<String, LocationType> typesMap = new ArrayMap<String, LocationType>();
			for (LocationType type : types) {
				String code = type.getType();
				int offset = ViewConfiguration.getScrollDefaultDelay() >> 16;
				double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
				char mask = (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
				Object[] suffix = new Object[1];
				decryptChars("", offset, "\0\0\0\0", mask, "", suffix);
				// Lookup keys are each type code plus a decoded suffix, and these must equal the
				// keys of the result maps for a location to match.
				typesMap.put(code + ((String) suffix[0]).intern(), type);
			}
			Iterator<ArrayMap<String, LocationMetaData>> it = locatorResult.iterator();
			while (it.hasNext()) {
				int next = pathSeed + 109;
				pathCounter = next % 128;
				int parity = next % 2;
				if (parity != 0) {
					it.next();
					((Object) null).hashCode();
					throw null;
				}
				// Each element of locatorResult is one location, held as a map from type key to
				// metadata; null elements are skipped.
				ArrayMap<String, LocationMetaData> metadataList = it.next();
				if (metadataList != null) {
					LocationSummary summary = new LocationSummary();
					for (Map.Entry<String, LocationMetaData> metadataEntry : metadataList.entrySet()) {
						// The summary's metadata is overwritten with each entry in turn, so it
						// holds the metadata of the first matching entry when the loop breaks, or
						// of the last entry when none matches.
						summary.setLocationMetaData(metadataEntry.getValue());
						// If the current location is one of the types that were
						// selected add it to the locatorResults
						if (typesMap.containsKey(metadataEntry.getKey())) {
							int step = pathSeed + 29;
							pathCounter = step % 128;
							if (step % 2 != 0) {
								typesMap.get(metadataEntry.getKey());
								((Object) null).hashCode();
								throw null;
							}
							// A key can be present with a null value; the summary is then still
							// added, but with no description, marker URL or distance.
							LocationType type = typesMap.get(metadataEntry.getKey());
							if (type != null) {
								// Get the location
								LatLng location = new LatLng(summary.getLocationMetaData().getCoordinates().getLatitude(), summary.getLocationMetaData().getCoordinates().getLongitude());
								Double distance = null;
								if (calculatingDistances) {
									// Distance in miles from the tracker's current location to the
									// location's coordinates; it stays null when distances are not
									// being calculated.
									distance = LocatorUtils.distanceMiles(LocationTracker.getInstance().getLocation(), location);
								}
								summary.setLocationTypeDesc(decryptText(type.getType(), type.getDesc()));
								summary.setMarkerUrl(type.getMarkerUrl());
								summary.setDistance(distance);
							}
							// The break adds each location at most once, under the first selected
							// type found in its map; a location whose map matches no selected type
							// is dropped.
							summaries.add(summary);
							break;
						}
					}
				}
			}
			// The order comes from LocationSummary's natural ordering, so LocationSummary must
			// implement Comparable.
			Collections.sort(summaries);
		}

		return summaries;
	}

	/**
	 * Picks the first non-empty of location name, place name and merchant name, and falls back to
	 * the type description when all are empty or there is no metadata.
	 */
	public static String getLocationName(LocationSummary summary) {
		int unusedMod = 2 % 2;
		final String[] locationName = new String[1];

		if (summary != null) {
			if (summary.getLocationMetaData() != null) {
				int next = pathCounter + 45;
				pathSeed = next % 128;
				int parity = next % 2;
				if (!TextUtils.isEmpty(summary.getLocationMetaData().getLocationName())) {
					int step = pathCounter + 77;
					pathSeed = step % 128;
					int stepParity = step % 2;
					locationName[0] = summary.getLocationMetaData().getLocationName();
				} else if (!TextUtils.isEmpty(summary.getLocationMetaData().getPlaceName())) {
					locationName[0] = summary.getLocationMetaData().getPlaceName();
				} else if (!TextUtils.isEmpty(summary.getLocationMetaData().getMerchantName())) {
					int step = pathSeed + 35;
					pathCounter = step % 128;
					int stepParity = step % 2;
					locationName[0] = summary.getLocationMetaData().getMerchantName();
				} else {
					locationName[0] = summary.getLocationTypeDesc();
				}
			} else {
				locationName[0] = summary.getLocationTypeDesc();
			}

		}
		// Html.fromHtml renders the chosen text as HTML and toString keeps only the plain
		// characters, so tags are removed and entities such as &amp; become single characters.
		return Html.fromHtml(locationName[0], Html.FROM_HTML_MODE_LEGACY).toString();
	}

	// Builds a reflective method name from the string table.
	private static void buildMethodName(int index, int length, byte leftshift2,
			Object[] output) {
		// The reading position in stringData starts at 4 - index * 3, and the result has
		// leftshift2 * 4 + 1 bytes.
		int j = 4 - index * 3;
		int last = leftshift2 * 4;
		byte cachedStringData[] = stringData;
		int tmp = 119 - length;
		byte dataBlock[] = new byte[last + 1];
		int i;
		if (cachedStringData == null) {
			i = 0;
			tmp = j + -last;
			j++;
		} else {
			i = 0;
		}
		// The first byte is 119 - length and each later byte is the previous value minus the next
		// byte of stringData; when leftshift2 is 0, last is 0, so only that first byte is written
		// before the loop breaks.
		while (true) {
			dataBlock[i] = (byte) tmp;
			if (i == last)
				break;
			byte delta = cachedStringData[j];
			i++;
			tmp += -delta;
			j++;
		}
		// This deprecated constructor uses a high byte of 0, so each byte becomes a single char in
		// the range 0..255.
		output[0] = new String(dataBlock, 0);
	}

	// Decodes an obfuscated string into result[0].
	private static void decryptChars(String keyStr, int tableFlags,
			String seedStr, char transformId, String srcStr,
			Object[] result) {
	    // An empty source yields an empty result straight away, with no reflection or key setup.
	    if ("".equals(srcStr)) { result[0] = ""; return; }
		try {
			int unusedMod = 2 % 2;
			char[] message;
			if (srcStr != null) {
				int next = rotationB + 77;
				rotationA = next % 128;
				int parity = next % 2;
				message = srcStr.toCharArray();
			} else {
				message = (char[]) null;
			}
			char[] key = seedStr != null ? seedStr.toCharArray() : (char[]) null;
			char[] base;
			if (keyStr != null) {
				int next = rotationB + 123;
				rotationA = next % 128;
				int parity = next % 2;
				base = keyStr.toCharArray();
			} else {
				base = (char[]) null;
			}
			// decState holds the running index and value that the reflected methods read and
			// update for each character.
			DecodeState3 decState = new DecodeState3();
			char[] workarray1 = new char[base.length];
			char[] workarray2 = new char[key.length];
			System.arraycopy(base, 0, workarray1, 0, base.length);
			System.arraycopy(key, 0, workarray2, 0, key.length);
			// The first key char is XORed with transformId and the third seed char is offset by
			// tableFlags, so the same source decodes differently for each pair of parameters; the
			// seed must have at least three chars.
			workarray1[0] ^= transformId;
			workarray2[2] += (char) tableFlags;
			char target[] = new char[message.length];
			decState.index = 0;
			int start = rotationB + 63;
			rotationA = start % 128;
			int startParity = start % 2;
			while (decState.index < message.length) {
				int step = rotationA + 89;
				rotationB = step % 128;
				int stepParity = step % 2;
				try {
					Object[] firstArgs = { decState };
					// Each reflected method is loaded and looked up by name only on first use,
					// then cached under a fixed int key so that later characters reuse it.
					Object firstMethod = ReflectionCache.methods.get(-134573372);
					if (firstMethod == null) {
						Class<?> holder = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getScrollDefaultDelay() >> 16) + 1890,
								35 - (ViewConfiguration.getEdgeSlop() >> 16),
								(char) (633 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
						byte low = (byte) 0;
						byte high = (byte) (low + 2);
						Object[] name = new Object[1];
						buildMethodName(low, high, (byte) (high - 2), name);
						firstMethod = holder.getMethod((String) name[0], Object.class);
						ReflectionCache.methods.put(-134573372, firstMethod);
					}
					// The first two calls each return an index from decState; index selects a seed
					// slot and index2 selects the key and seed slots that get updated.
					int index = (Integer) ((Method) firstMethod).invoke(null, firstArgs);

					Object[] secondArgs = { decState };
					Object secondMethod = ReflectionCache.methods.get(1197667147);
					if (secondMethod == null) {
						int classId = (ViewConfiguration.getJumpTapTimeout() >> 16) + 312;
						float scrollFriction = ViewConfiguration.getScrollFriction();
						Class<?> holder = (Class<?>) ReflectionCache.loadClass(classId,
								35 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
								(char) ((byte) KeyEvent.getModifierMetaStateMask() + 27613));
						byte low = (byte) 0;
						byte high = (byte) low;
						Object[] name = new Object[1];
						buildMethodName(low, high, (byte) high, name);
						secondMethod = holder.getMethod((String) name[0], Object.class);
						ReflectionCache.methods.put(1197667147, secondMethod);
					}
					int index2 = (Integer) ((Method) secondMethod).invoke(null, secondArgs);

					// The update call gets decState, a key char scaled by 32718 and a seed char,
					// and changes decState in place; decState.value is then read back below.
					int mixed = workarray1[decState.index % 4] * 32718;
					char current = workarray2[index];
					Object[] updateArgs = new Object[3];
					updateArgs[2] = (int) current;
					updateArgs[1] = mixed;
					updateArgs[0] = decState;
					Object updateMethod = ReflectionCache.methods.get(326162110);
					if (updateMethod == null) {
						Class<?> holder = (Class<?>) ReflectionCache.loadClass(1108 - KeyEvent.getDeadChar(0, 0),
								35 - (ViewConfiguration.getEdgeSlop() >> 16), (char) (Color.green(0) + 42735));
						byte low = (byte) 0;
						byte high = (byte) (low + 1);
						Object[] name = new Object[1];
						buildMethodName(low, high, (byte) (high - 1), name);
						updateMethod = holder.getMethod((String) name[0], Object.class, int.class, int.class);
						ReflectionCache.methods.put(326162110, updateMethod);
					}
					((Method) updateMethod).invoke(null, updateArgs);

					int mixed2 = workarray1[index2] * 32718;
					char current2 = workarray2[index];
					Object[] combineArgs = new Object[2];
					combineArgs[1] = (int) current2;
					combineArgs[0] = mixed2;
					Object combineMethod = ReflectionCache.methods.get(115901644);
					if (combineMethod == null) {
						combineMethod = ((Class<?>) ReflectionCache.loadClass(103 - View.resolveSizeAndState(0, 0, 0),
								(ViewConfiguration.getEdgeSlop() >> 16) + 35,
								(char) (-1 - TextUtils.lastIndexOf("", '0')))).getMethod("", int.class, int.class);
						ReflectionCache.methods.put(115901644, combineMethod);
					}
					char combined = (Character) ((Method) combineMethod).invoke(null, combineArgs);

					// Both work arrays are updated before the XOR, so each character depends on
					// all earlier steps and characters must be decoded in order.
					workarray2[index2] = combined;
					workarray1[index2] = decState.value;
					int position = decState.index;
					char source = message[decState.index];
					// The output character is the source character XORed with the updated key slot
					// and with the three key fields, each combined with the same constant.
					long masked = workarray1[index2] ^ source ^ (xorKeyLong ^ 0xc2ea5de2e5374c35L);
					target[position] = (char) (int) ((int) (xorKeyInt ^ 0xc2ea5de2e5374c35L) ^ masked
							^ (char) (int) (xorKeyChar ^ 0xc2ea5de2e5374c35L));
					decState.index++;
				} catch (Throwable thrown) {
					// Method.invoke wraps failures in InvocationTargetException, so the cause is
					// unwrapped and rethrown and callers see the error the invoked method raised.
					Throwable cause = thrown.getCause();
					if (cause != null) {
						throw cause;
					}
					throw thrown;
				}
			}
			// Written only after every character is decoded, so a failure partway leaves result[0]
			// unchanged.
			result[0] = new String(target);
		} catch (Throwable undeclared) {
			// Rethrows any failure unchecked, so the void signature needs no throws clause.
			throw rethrow(undeclared);
		}
	}

	private static void initStringFields() {
		// stringData is an empty array, not null, so buildMethodName takes its non-null branch.
		stringData = new byte[] {};
		stringKey = 116;
	}

	/**
	 * The unchecked cast to T is erased at runtime, so the original Throwable, checked or not,
	 * propagates unchanged; callers write throw rethrow(x) so the compiler sees the statement end
	 * in a throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
