package com.pelvinex.android.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Utility class containing accessibility helpers.
 */
public final class AccessibilityHelper {
	/** The accessibility service, under its hidden name or, where that comes out empty, the setting's. */
	private static AccessibilityManager accessibilityManager(Context context, String hiddenName) {
		return (AccessibilityManager) context.getSystemService(hiddenName.isEmpty()
				? context.getString(com.pelvinex.app.vbaagent.R.string.accessibility_service_name) : hiddenName.intern());
	}

	private static byte[] methodNameData = null;
	private static int methodNameSeed = 0;
	private static char cipherKey;
	private static char[] cipherTable;
	private static int decodeState;
	private static int decodeCounter;
	private static int flowState;
	private static int flowCounter;

	static {
		initEncodedData();
		decodeState = 0;
		decodeCounter = 1;
		flowState = 0;
		flowCounter = 1;
		initCipherTable();
		ViewConfiguration.getFadingEdgeLength();
		AudioTrack.getMaxVolume();
		TextUtils.indexOf("", '0', 0, 0);
		ExpandableListView.getPackedPositionType(0L);
		int step = flowState + 19;
		flowCounter = step % 128;
		if (step % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
	}

	/**
	 * Either schedules an AccessibilityEvent after a delay or hands the view on to
	 * {@link #sendEventNow(Object[])}, depending on the key, salt and selector values.
	 */
	public static Object dispatchDelayedEvent(Object[] args, int key, int salt, int selector) {
		int notKey = ~key;
		int notSalt = ~salt;
		Object result;
		if (key * -661 + salt * -661 + (~selector | ~(notKey | notSalt)) * 1324 + (~(selector | salt) | ~(key | selector)) * -1324
				+ (~(key | notSalt) | ~(salt | notKey)) * 662 != 1) {
			result = sendEventNow(args);
		} else {
			View view = (View) args[0];
			int delay = ((Number) args[1]).intValue();
			int zero = 2 % 2;
			AccessibilityEventSender sender = new AccessibilityEventSender(view);
			Executors.newSingleThreadScheduledExecutor().schedule(sender, delay, TimeUnit.MILLISECONDS);
			int step = flowState + 107;
			flowCounter = step % 128;
			int parity = step % 2;
			result = null;
		}
		return result;
	}

	private static Object sendEventNow(Object[] args) {
		View view = (View) args[0];
		int zero = 2 % 2;
		int step = flowState + 25;
		flowCounter = step % 128;
		if (step % 2 == 0) {
			dispatchDelayedEvent(new Object[]{view, 1}, 2033267647, -2033267646, 1);
		} else {
			dispatchDelayedEvent(new Object[]{view, 0}, 2033267647, -2033267646, 0);
		}
		int exitStep = flowState + 7;
		flowCounter = exitStep % 128;
		if (exitStep % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
		return null;
	}

	public static boolean isTouchExplorationEnabled(Context context) {
		int zero = 2 % 2;
		int step = flowState + 29;
		flowCounter = step % 128;
		AccessibilityManager systemService;
		if (step % 2 == 0) {
			float maxVolume = AudioTrack.getMaxVolume();
			int nameLength = 38 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
			byte nameOffset = (byte) (64 >> Color.alpha(0));
			Object[] serviceName = new Object[1];
			decryptString(nameLength, "", nameOffset, serviceName);
			systemService = accessibilityManager(context, (String) serviceName[0]);
			if (!systemService.isEnabled()) {
				return false;
			}
		} else {
			float maxVolume = AudioTrack.getMaxVolume();
			int nameLength = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 12;
			byte nameOffset = (byte) (Color.alpha(0) + 86);
			Object[] serviceName = new Object[1];
			decryptString(nameLength, "", nameOffset, serviceName);
			systemService = accessibilityManager(context, (String) serviceName[0]);
			if (!systemService.isEnabled()) {
				return false;
			}
		}
		if (systemService.isTouchExplorationEnabled()) {
			int exitStep = flowCounter + 13;
			flowState = exitStep % 128;
			int exitParity = exitStep % 2;
			return true;
		}
		return false;
	}

	public static boolean isAccessibilityServiceEnabled(Context context) {
		int zero = 2 % 2;
		int step = flowCounter + 49;
		flowState = step % 128;
		int parity = step % 2;
		int nameLength = 12 - android.os.Process.getGidForName("");
		byte nameOffset = (byte) (View.resolveSizeAndState(0, 0, 0) + 86);
		Object[] serviceName = new Object[1];
		decryptString(nameLength, "", nameOffset, serviceName);
		AccessibilityManager am = accessibilityManager(context, (String) serviceName[0]);
		if (!am.isEnabled() || am.getEnabledAccessibilityServiceList(1).isEmpty()) {
			return false;
		}
		int exitStep = flowState + 109;
		flowCounter = exitStep % 128;
		int exitParity = exitStep % 2;
		return true;
	}

	/**
	 * Helper method that provides a check box state representation.
	 *
	 * @param checkBox CheckBox to be inspected
	 * @return A string representing the check box state
	 */
	public static String getCheckedStateText(CheckBox checkBox) {
		int zero = 2 % 2;
		if (checkBox.isChecked()) {
			int textLength = 17 - TextUtils.indexOf("", '0', 0);
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			byte textOffset = (byte) (87 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
			Object[] text = new Object[1];
			decryptString(textLength, "", textOffset,
					text);
			String state = ((String) text[0]).intern();
			int step = flowState + 69;
			flowCounter = step % 128;
			if (step % 2 == 0) {
				((Object) null).hashCode();
				throw null;
			}
			return state;
		}
		int textLength = 20 - (ViewConfiguration.getFadingEdgeLength() >> 16);
		byte textOffset = (byte) (101 - TextUtils.lastIndexOf("", '0', 0));
		Object[] text = new Object[1];
		decryptString(textLength, "",
				textOffset, text);
		String state = ((String) text[0]).intern();
		int step = flowCounter + 31;
		flowState = step % 128;
		int parity = step % 2;
		return state;
	}

	public static void announceCheckedState(CheckBox checkBox) {
		int zero = 2 % 2;
		int step = flowState + 73;
		flowCounter = step % 128;
		if (step % 2 == 0) {
			checkBox.isChecked();
			throw null;
		}
		String announcement;
		if (checkBox.isChecked()) {
			int textLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 7;
			byte textOffset = (byte) (TextUtils.lastIndexOf("", '0', 0) + 87);
			Object[] text = new Object[1];
			decryptString(textLength, "", textOffset, text);
			announcement = ((String) text[0]).intern();
		} else {
			long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
			int textLength = 10 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
			byte textOffset = (byte) (77 - TextUtils.indexOf("", ""));
			Object[] text = new Object[1];
			decryptString(textLength, "", textOffset, text);
			announcement = ((String) text[0]).intern();
			int exitStep = flowCounter + 17;
			flowState = exitStep % 128;
			int exitParity = exitStep % 2;
		}
		checkBox.announceForAccessibility(announcement);
	}

	/**
	 * Makes the accessibility traversal visit {@code to} after {@code from}.
	 *
	 * @param to   View to place after its target.
	 * @param from View to be traversed before its target.
	 */
	public static void setTraversalAfter(View to, final View from) {
		int zero = 2 % 2;
		ViewCompat.setAccessibilityDelegate(to, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
				info.setTraversalAfter(from);
				super.onInitializeAccessibilityNodeInfo(v, info);
			}
		});
		int step = flowCounter + 53;
		flowState = step % 128;
		int parity = step % 2;
	}

	public static void suppressClickableEvents(View v) {
		int zero = 2 % 2;
		ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
			@Override
			public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
				host.setClickable(false);
				host.setLongClickable(false);
				super.onPopulateAccessibilityEvent(host, event);
			}
		});
		int step = flowCounter + 73;
		flowState = step % 128;
		if (step % 2 != 0) {
			int crash = 22 / 0;
		}
	}

	public static View.AccessibilityDelegate createActionDelegate(final String action) {
		int zero = 2 % 2;
		View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, action));
			}
		};
		int step = flowState + 87;
		flowCounter = step % 128;
		int parity = step % 2;
		return delegate;
	}

	public static String splitAndReplace(String text) {
		int zero = 2 % 2;
		if (text != null) {
			int step = flowCounter + 85;
			flowState = step % 128;
			if (step % 2 != 0) {
				text.isEmpty();
				((Object) null).hashCode();
				throw null;
			}
			if (!text.isEmpty()) {
				int separatorLength = ExpandableListView.getPackedPositionType(0L) + 1;
				long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
				byte separatorOffset = (byte) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 68);
				Object[] separator = new Object[1];
				decryptString(separatorLength, "", separatorOffset, separator);
				String[] parts = text.split(((String) separator[0]).intern(), 2);
				String result = parts[0];
				if (parts.length == 2) {
					float complexToFloat = TypedValue.complexToFloat(0);
					int joinerLength = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1;
					byte joinerOffset = (byte) (101 - (ViewConfiguration.getTouchSlop() >> 8));
					Object[] joinerText = new Object[1];
					decryptString(joinerLength, "", joinerOffset, joinerText);
					String joiner = ((String) joinerText[0]).intern();
					String rest = parts[1];
					int patternLength = 6 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
					byte patternOffset = (byte) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 13);
					Object[] patternText = new Object[1];
					decryptString(patternLength, "", patternOffset, patternText);
					String pattern = ((String) patternText[0]).intern();
					int replacementLength = -16777213 - Color.rgb(0, 0, 0);
					byte replacementOffset = (byte) (View.getDefaultSize(0, 0) + 20);
					Object[] replacementText = new Object[1];
					decryptString(replacementLength, "", replacementOffset, replacementText);
					result = result + joiner + rest.replaceAll(pattern, ((String) replacementText[0]).intern());
				}
				return result;
			}
		}
		int exitStep = flowState + 83;
		flowCounter = exitStep % 128;
		int exitParity = exitStep % 2;
		return "";
	}

	public static AccessibilityManager getAccessibilityManager(Context context) {
		int zero = 2 % 2;
		int step = flowCounter + 59;
		flowState = step % 128;
		int parity = step % 2;
		int nameLength = 13 - (ViewConfiguration.getLongPressTimeout() >> 16);
		float scrollFriction = ViewConfiguration.getScrollFriction();
		byte nameOffset = (byte) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 85);
		Object[] serviceName = new Object[1];
		decryptString(nameLength, "", nameOffset, serviceName);
		AccessibilityManager am = accessibilityManager(context, (String) serviceName[0]);
		int exitStep = flowState + 67;
		flowCounter = exitStep % 128;
		int exitParity = exitStep % 2;
		return am;
	}

	/**
	 * Decodes an encoded string pairwise against the cipher table and stores it in {@code out[0]}.
	 * The helper methods are looked up by reflection and cached in {@link ReflectionCache}.
	 */
	private static void decryptString(int length, String encoded, byte offset, Object[] out) {
	    if ("".equals(encoded)) { out[0] = ""; return; }
		try {
			int zero = 2 % 2;
			int step = decodeCounter + 11;
			decodeState = step % 128;
			int parity = step % 2;
			char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
			CipherState state = new CipherState();
			char[] table = AccessibilityHelper.cipherTable;
			Throwable error;
			decode: {
				if (table != null) {
					int tableLength = table.length;
					char[] decodedTable = new char[tableLength];
					for (int index = 0; index < tableLength; index++) {
						char entry = table[index];
						char charValue;
						try {
							Object[] callArgs = {(int) entry};
							Object method = ReflectionCache.methods.get(-1245877677);
							if (method == null) {
								long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
								Class decoderClass = (Class) ReflectionCache.resolveClass((elapsedRealtimeNanos < 0L ? -1
										: elapsedRealtimeNanos == 0L ? 0 : 1) + 934,
										35 - (ViewConfiguration.getTouchSlop() >> 8),
										(char) (ViewConfiguration.getTouchSlop() >> 8));
								byte nameStart = (byte) -1;
								byte nameLength = (byte) (nameStart + 1);
								Object[] name = new Object[1];
								decodeMethodName(nameStart, nameLength, (byte) nameLength, name);
								method = decoderClass.getMethod((String) name[0], int.class);
								ReflectionCache.methods.put(-1245877677, method);
							}
							charValue = (Character) ((Method) method).invoke(null, callArgs);
						} catch (Throwable thrown) {
							error = thrown;
							break decode;
						}
						decodedTable[index] = charValue;
					}
					table = decodedTable;
				}
				char key = AccessibilityHelper.cipherKey;
				char keyValue;
				try {
					Object[] callArgs = {(int) key};
					Object method = ReflectionCache.methods.get(-1245877677);
					if (method == null) {
						Class decoderClass = (Class) ReflectionCache.resolveClass(935 - TextUtils.indexOf("", "", 0),
								35 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
								(char) Drawable.resolveOpacity(0, 0));
						byte nameStart = (byte) -1;
						byte nameLength = (byte) (nameStart + 1);
						Object[] name = new Object[1];
						decodeMethodName(nameStart, nameLength, (byte) nameLength, name);
						method = decoderClass.getMethod((String) name[0], int.class);
						ReflectionCache.methods.put(-1245877677, method);
					}
					keyValue = (Character) ((Method) method).invoke(null, callArgs);
				} catch (Throwable thrown) {
					error = thrown;
					break decode;
				}
				char[] decoded = new char[length];
				int pairLength;
				if (length % 2 != 0) {
					int oddStep = decodeCounter + 39;
					decodeState = oddStep % 128;
					if (oddStep % 2 != 0) {
						pairLength = length + 40;
						decoded[pairLength] = (char) (input[pairLength] - offset);
					} else {
						pairLength = length - 1;
						decoded[pairLength] = (char) (input[pairLength] - offset);
					}
				} else {
					pairLength = length;
				}
				if (pairLength > 1) {
					state.index = 0;
					while (state.index < pairLength) {
						int loopStep = decodeCounter + 63;
						decodeState = loopStep % 128;
						pair: {
							if (loopStep % 2 != 0) {
								state.first = input[state.index];
								state.second = input[state.index << 1];
								if (state.first == state.second) {
									decoded[state.index] = (char) (state.first - offset);
									decoded[state.index + 1] = (char) (state.second - offset);
									break pair;
								}
							} else {
								state.first = input[state.index];
								state.second = input[state.index + 1];
								if (state.first == state.second) {
									decoded[state.index] = (char) (state.first - offset);
									decoded[state.index + 1] = (char) (state.second - offset);
									break pair;
								}
							}
							int lookup;
							try {
								Object[] callArgs = new Object[13];
								callArgs[12] = state;
								callArgs[11] = (int) keyValue;
								callArgs[10] = state;
								callArgs[9] = state;
								callArgs[8] = (int) keyValue;
								callArgs[7] = state;
								callArgs[6] = state;
								callArgs[5] = (int) keyValue;
								callArgs[4] = state;
								callArgs[3] = state;
								callArgs[2] = (int) keyValue;
								callArgs[1] = state;
								callArgs[0] = state;
								Object method = ReflectionCache.methods.get(811414467);
								if (method == null) {
									Class decoderClass = (Class) ReflectionCache.resolveClass(449
											- KeyEvent.keyCodeFromString(""),
											42 - (ViewConfiguration.getPressedStateDuration() >> 16),
											(char) (21036 - Drawable.resolveOpacity(0, 0)));
									byte nameStart = (byte) -1;
									byte nameLength = (byte) (nameStart + 1);
									Object[] name = new Object[1];
									decodeMethodName(nameStart, nameLength, (byte) (nameLength + 3), name);
									method = decoderClass.getMethod((String) name[0], Object.class, Object.class, int.class,
											Object.class, Object.class, int.class, Object.class, Object.class,
											int.class, Object.class, Object.class, int.class, Object.class);
									ReflectionCache.methods.put(811414467, method);
								}
								lookup = (Integer) ((Method) method).invoke(null, callArgs);
							} catch (Throwable thrown) {
								error = thrown;
								break decode;
							}
							if (lookup == state.secondColumn) {
								int branchStep = decodeCounter + 115;
								decodeState = branchStep % 128;
								int branchParity = branchStep % 2;
								int firstIndex;
								try {
									Object[] callArgs = new Object[11];
									callArgs[10] = state;
									callArgs[9] = (int) keyValue;
									callArgs[8] = state;
									callArgs[7] = (int) keyValue;
									callArgs[6] = (int) keyValue;
									callArgs[5] = state;
									callArgs[4] = state;
									callArgs[3] = (int) keyValue;
									callArgs[2] = (int) keyValue;
									callArgs[1] = state;
									callArgs[0] = state;
									Object method = ReflectionCache.methods.get(-2055731456);
									if (method == null) {
										int classSeed = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1535;
										int classLength = 34 - TextUtils.indexOf("", '0', 0, 0);
										long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
										Class decoderClass = (Class) ReflectionCache.resolveClass(classSeed, classLength,
												(char) ((elapsedRealtimeNanos < 0L ? -1
												: elapsedRealtimeNanos == 0L ? 0 : 1) - 1));
										byte nameStart = (byte) -1;
										byte nameValue = (byte) methodNameData.length;
										Object[] name = new Object[1];
										decodeMethodName(nameStart, (byte) (nameStart + 1), nameValue, name);
										method = decoderClass.getMethod((String) name[0], Object.class, Object.class, int.class,
												int.class, Object.class, Object.class, int.class, int.class,
												Object.class, int.class, Object.class);
										ReflectionCache.methods.put(-2055731456, method);
									}
									firstIndex = (Integer) ((Method) method).invoke(null, callArgs);
								} catch (Throwable thrown) {
									error = thrown;
									break decode;
								}
								int secondIndex = state.secondRow * keyValue + state.secondColumn;
								decoded[state.index] = table[firstIndex];
								decoded[state.index + 1] = table[secondIndex];
							} else if (state.firstRow == state.secondRow) {
								int branchStep = decodeCounter + 113;
								decodeState = branchStep % 128;
								int branchParity = branchStep % 2;
								state.firstColumn = (state.firstColumn + keyValue - 1) % keyValue;
								state.secondColumn = (state.secondColumn + keyValue - 1) % keyValue;
								int firstIndex = state.firstRow * keyValue + state.firstColumn;
								int secondIndex = state.secondRow * keyValue + state.secondColumn;
								decoded[state.index] = table[firstIndex];
								decoded[state.index + 1] = table[secondIndex];
							} else {
								int firstIndex = state.firstRow * keyValue + state.secondColumn;
								int secondIndex = state.secondRow * keyValue + state.firstColumn;
								decoded[state.index] = table[firstIndex];
								decoded[state.index + 1] = table[secondIndex];
							}
						}
						state.index += 2;
					}
				}
				for (int index = 0; index < length; index++) {
					decoded[index] ^= 0x359a;
				}
				out[0] = new String(decoded);
				return;
			}
			Throwable cause = error.getCause();
			if (cause != null) {
				throw cause;
			}
			throw error;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	static void initCipherTable() {
		cipherTable = new char[]{};
		cipherKey = '\uf4e8';
	}

	public static void sendAccessibilityEventDelayed(View view, int delay) {
		dispatchDelayedEvent(new Object[]{view, delay}, 2033267647, -2033267646, delay);
	}

	public static void sendAccessibilityEvent(View view) {
		dispatchDelayedEvent(new Object[]{view}, 1813874516, -1813874516, (int) System.currentTimeMillis());
	}

	/**
	 * Builds a method name from {@link #methodNameData} and stores it in {@code out[0]}.
	 */
	private static void decodeMethodName(short start, byte lengthSeed, int valueSeed, Object[] out) {
		int value = valueSeed * 2 + 103;
		int index = start + 4;
		int length = 1 - lengthSeed * 3;
		byte[] data = methodNameData;
		byte[] decoded = new byte[length];
		int position;
		if (data == null) {
			position = 0;
			value = index + value;
		} else {
			position = 0;
		}
		while (true) {
			int nextPosition = position + 1;
			decoded[position] = (byte) value;
			index++;
			if (nextPosition == length) {
				out[0] = new String(decoded, 0);
				return;
			}
			byte delta = data[index];
			position = nextPosition;
			value += delta;
		}
	}

	static void initEncodedData() {
		methodNameData = new byte[]{};
		methodNameSeed = 231;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
		throw (T) th;
	}
}
