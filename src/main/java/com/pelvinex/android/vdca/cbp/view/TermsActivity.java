/*
 * Shows a card's terms and conditions in a WebView and reports acceptance back to the caller.
 * createIntent stores the card id under a key string produced by decodeKey, and onCreate reads it
 * back under a key also produced by decodeKey, finishing at once when the intent has no extras.
 * With extras, onCreate observes the TermsViewModel's cached bytes and loads them into the
 * WebView, then passes the card id on and calls loadCard. Tapping the primary button runs
 * onSubmit, which posts an analytics tap event, sets RESULT_OK and closes. decodeKey and
 * decodeBytes share static tables and a cache of reflectively found methods.
 */
package com.pelvinex.android.vdca.cbp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vdca.app.cardscreens.TermsViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class TermsActivity extends VdcaActivity {
	/**
	 * Byte table read by decodeBytes; initStatics fills it from the static block after this null
	 * initializer has run, so it is set before any name is built.
	 */
	private static byte[] encodedBytes = null;
	private static int byteOffset;
	private static int sequenceIndex;
	private static int sequenceMark;
	private static int guardIndex;
	private static int guardMarker;
	/**
	 * Source characters for decodeKey; each call reads the slice from offset to offset + length -
	 * 1, so that range must lie inside this array.
	 */
	private static char[] decodeChars;
	/**
	 * Mixed into every character decodeKey converts, together with the character's position and
	 * the caller's key.
	 */
	private static long seedValue;
	/**
	 * Both buttons are bound to the same R.id.btPrimaryAction view in onCreate.
	 */
	ProgressButton btAgreeAndContinue;
	ProgressButton btPrimaryAction;
	ProgressBar pbLoading;
	String strCbpVerifyCodeSent;
	String strTechnicalErrorMessage;
	String strTermsAndConditions;
	/**
	 * Set by getActivityComponent().inject(this) in onCreate; it stays null before that call, so
	 * nothing may use it earlier.
	 */
	@Inject
	TermsViewModel termsViewModel;
	WebView wvWebContent;

	static {
		initStatics();
		sequenceIndex = 0;
		sequenceMark = 1;
		guardIndex = 0;
		guardMarker = 1;
		decodeChars = new char[] {};
		seedValue = -7225266317198801464L;
	}

	/**
	 * The extra's key is not a literal but the string decodeKey builds from a key, offset and
	 * length taken from platform calls; intern returns the canonical copy of that string.
	 */
	public static Intent createIntent(Context context, String cardId) {
		int zero = 2 % 2;
		Intent intent = new Intent(context, TermsActivity.class);
		char key = (char) (ViewConfiguration.getEdgeSlop() >> 16);
		int offset = KeyEvent.getMaxKeyCode() >> 16;
		int length = 12 - (ViewConfiguration.getTapTimeout() >> 16);
		Object[] result = new Object[1];
		decodeKey(key, offset, length, result);
		intent.putExtra(((String) result[0]).intern(), cardId);
		int counter = guardMarker + 111;
		guardIndex = counter % 128;
		if (counter % 2 != 0) {
			int unused = 5 / 0;
		}
		return intent;
	}

	@Override
	public ScreenName getScreenName() {
		int zero = 2 % 2;
		int counter = guardIndex + 39;
		guardMarker = counter % 128;
		int parity = counter % 2;
		ScreenName screenName = ScreenName.TERMS_AND_CONDITIONS;
		if (parity == 0) {
			int unused = 23 / 0;
		}
		return screenName;
	}

	@Override
	public void onCreate(Bundle bundle) {
		int zero = 2 % 2;
		int counter = guardIndex + 73;
		guardMarker = counter % 128;
		int parity = counter % 2;
		// super.onCreate runs before setContentView and the view lookups, and injection follows so
		// termsViewModel is set before the observers below use it.
		super.onCreate(bundle);
		setContentView(R.layout.activity_sms_terms);
		getActivityComponent().inject(this);
		btPrimaryAction = (ProgressButton) findViewById(R.id.btPrimaryAction);
		wvWebContent = (WebView) findViewById(R.id.wvWebContent);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		this.btAgreeAndContinue = (ProgressButton) findViewById(R.id.btPrimaryAction);
		strTechnicalErrorMessage = getString(R.string.technical_error_message);
		strTermsAndConditions = getString(R.string.cbp_verify_sms_terms_title);
		strCbpVerifyCodeSent = getString(R.string.cbp_verify_code_sent);
		this.btPrimaryAction.setOnClickListener(view -> {
			int clickZero = 2 % 2;
			int clickCounter = guardIndex + 91;
			guardMarker = clickCounter % 128;
			int clickParity = clickCounter % 2;
			onSubmit();
			if (clickParity == 0) {
				int unusedClick = 1 / 0;
			}
		});
		configureToolbarWithBackButton(strTermsAndConditions);
		// The card id extra is required; with no extras at all the activity finishes without
		// loading anything.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			int extrasCounter = guardMarker + 39;
			guardIndex = extrasCounter % 128;
			int extrasParity = extrasCounter % 2;
			char key = (char) (-1 - MotionEvent.axisFromString(""));
			double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
			int offset = degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1;
			int length = 12 - (android.os.Process.myTid() >> 22);
			Object[] result = new Object[1];
			decodeKey(key, offset, length, result);
			// getString returns null when no extra matches the decoded key, and that null is
			// passed on to setCardId.
			String cardId = extras.getString(((String) result[0]).intern());
			termsViewModel.getResults().observe(this, state -> {
				int stateZero = 2 % 2;
				int stateCounter = guardMarker + 101;
				guardIndex = stateCounter % 128;
				if (stateCounter % 2 != 0) {
					int unusedState = 14 / 0;
				}
			});
			// Each emission of cached bytes reloads the page: JavaScript is enabled on the
			// WebView, the bytes become text through the platform default charset, the MIME type
			// argument comes from getCardToken and the encoding argument is another decoded
			// string.
			termsViewModel.getCachedBytes().observe(this, content -> {
				int contentZero = 2 % 2;
				this.wvWebContent.getSettings().setJavaScriptEnabled(true);
				WebView wvWebContent = this.wvWebContent;
				String html = new String(content);
				String mimeType = termsViewModel.getCardToken();
				char encodingKey = (char) (ViewConfiguration.getScrollBarSize() >> 8);
				int encodingOffset = ExpandableListView.getPackedPositionGroup(0L) + 12;
				int encodingLength = TextUtils.indexOf("", '0', 0) + 6;
				Object[] encoding = new Object[1];
				decodeKey(encodingKey, encodingOffset, encodingLength, encoding);
				wvWebContent.loadData(html, mimeType, ((String) encoding[0]).intern());
				int contentCounter = guardMarker + 17;
				guardIndex = contentCounter % 128;
				int contentParity = contentCounter % 2;
			});
			// The card id is handed over before loadCard is called; the return skips the finish
			// call below.
			termsViewModel.setCardId(cardId);
			termsViewModel.loadCard();
			return;
		}
		finish();
	}

	// Decodes "length" characters of decodeChars starting at "offset" into out[0].
	private static void decodeKey(char key, int offset, int length, Object[] out) {
		// Works in two passes over indexHolder.index: the first turns each source character into a
		// long, the second copies those longs into chars and builds out[0]. Neither pass
		// increments the index itself; each step calls a reflectively resolved method with the
		// holder and relies on it to move the index on.
		try {
			int zero = 2 % 2;
			IndexHolder indexHolder = new IndexHolder();
			long[] values = new long[length];
			indexHolder.index = 0;
			Throwable failure;
			while (true) {
				if (indexHolder.index >= length) {
					char[] chars = new char[length];
					indexHolder.index = 0;
					while (true) {
						if (indexHolder.index >= length) {
							out[0] = new String(chars);
							return;
						}
						int counter = sequenceMark + 77;
						sequenceIndex = counter % 128;
						int parity = counter % 2;
						chars[indexHolder.index] = (char) (int) values[indexHolder.index];
						try {
							Object[] args = new Object[2];
							args[1] = indexHolder;
							args[0] = indexHolder;
							// Methods are cached by integer id in ReflectionCache.methodCache; on
							// a miss the class comes from lookupClass and the method name from
							// decodeBytes, and the result is stored. This id is shared with the
							// advance call in the first pass, so whichever runs first fills the
							// entry.
							Object method = ReflectionCache.methodCache.get(997724515);
							if (method == null) {
								int classId = 1143 - Gravity.getAbsoluteGravity(0, 0);
								long elapsedRealtime = SystemClock.elapsedRealtime();
								Class holderClass = (Class) ReflectionCache.lookupClass(classId,
										(elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 34,
										(char) (TextUtils.indexOf("", '0', 0) + 24943));
								byte zeroByte = (byte) 0;
								Object[] name = new Object[1];
								decodeBytes((byte) 6, zeroByte, (byte) zeroByte, name);
								method = holderClass.getMethod((String) name[0], Object.class, Object.class);
								ReflectionCache.methodCache.put(997724515, method);
							}
							((Method) method).invoke(null, args);
						} catch (Throwable e) {
							failure = e;
							break;
						}
					}
					break;
				}
				int counter = sequenceIndex + 115;
				sequenceMark = counter % 128;
				int parity = counter % 2;
				int position = indexHolder.index;
				// An offset or length that reaches past the end of decodeChars throws here.
				char encoded = decodeChars[offset + indexHolder.index];
				long charValue;
				try {
					Object[] args = {(int) encoded};
					Object method = ReflectionCache.methodCache.get(982565968);
					if (method == null) {
						int classId = TextUtils.lastIndexOf("", '0', 0) + 696;
						int classLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 33;
						long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
						Class converterClass = (Class) ReflectionCache.lookupClass(classId, classLength,
								(char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 8570));
						byte zeroByte = (byte) 0;
						byte sameByte = (byte) zeroByte;
						Object[] name = new Object[1];
						decodeBytes(zeroByte, sameByte, (byte) sameByte, name);
						method = converterClass.getMethod((String) name[0], int.class);
						ReflectionCache.methodCache.put(982565968, method);
					}
					// First conversion step: the raw character goes to a static one-int method
					// whose Long result is unboxed.
					charValue = (Long) ((Method) method).invoke(null, args);
				} catch (Throwable e) {
					failure = e;
					break;
				}
				long index = indexHolder.index;
				long seed = TermsActivity.seedValue;
				long decodedValue;
				try {
					// Second step combines the converted value with the position, seedValue and
					// the caller's key, passed in the order value, index, seed, key.
					Object[] args = new Object[4];
					args[3] = (int) key;
					args[2] = seed;
					args[1] = index;
					args[0] = charValue;
					Object method = ReflectionCache.methodCache.get(-1144030592);
					if (method == null) {
						Class cipherClass = (Class) ReflectionCache.lookupClass(TextUtils.lastIndexOf("", '0', 0, 0) + 415,
								34 - (byte) KeyEvent.getModifierMetaStateMask(),
								(char) (32577 - (byte) KeyEvent.getModifierMetaStateMask()));
						byte oneByte = (byte) 1;
						byte zeroByte = (byte) (oneByte - 1);
						Object[] name = new Object[1];
						decodeBytes(oneByte, zeroByte, (byte) zeroByte, name);
						method = cipherClass.getMethod((String) name[0], long.class, long.class, long.class, int.class);
						ReflectionCache.methodCache.put(-1144030592, method);
					}
					decodedValue = (Long) ((Method) method).invoke(null, args);
				} catch (Throwable e) {
					failure = e;
					break;
				}
				// Stored at the position captured before the reflective calls, so a change to the
				// holder's index during them does not shift the slot.
				values[position] = decodedValue;
				try {
					Object[] args = new Object[2];
					args[1] = indexHolder;
					args[0] = indexHolder;
					Object method = ReflectionCache.methodCache.get(997724515);
					if (method == null) {
						Class holderClass = (Class) ReflectionCache.lookupClass(1142 - android.os.Process.getGidForName(""),
								34 - TextUtils.indexOf("", '0', 0, 0), (char) (TextUtils.getCapsMode("", 0, 0) + 24942));
						byte zeroByte = (byte) 0;
						Object[] name = new Object[1];
						decodeBytes((byte) 6, zeroByte, (byte) zeroByte, name);
						method = holderClass.getMethod((String) name[0], Object.class, Object.class);
						ReflectionCache.methodCache.put(997724515, method);
					}
					((Method) method).invoke(null, args);
					continue;
				} catch (Throwable e) {
					failure = e;
				}
				break;
			}
			// Reached only after a reflective call failed; Method.invoke wraps what the target
			// throws in InvocationTargetException, so its cause is rethrown when present and the
			// failure itself otherwise.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable thrown) {
			// rethrow lets checked exceptions leave this method without a throws clause.
			throw rethrow(thrown);
		}
	}

	public void onSubmit() {
		int zero = 2 % 2;
		// The event records the accept-and-continue label, this screen and the current flow name,
		// and is handed to SessionHolder.register inside a ButtonTapEvent.
		AnalyticsEvent2 event = new AnalyticsEvent2.Builder().setButtonLabel(ActionType.ACCEPT_AND_CONTINUE)
				.setScreenName(ScreenName.TERMS_AND_CONDITIONS).setFlowName(getFlowName())
				.build();
		SessionHolder.register(new ButtonTapEvent(event));
		// -1 is Activity.RESULT_OK, so the caller sees acceptance; it is set before finish so it
		// goes back with the close.
		setResult(-1);
		finish();
		int counter = guardMarker + 1;
		guardIndex = counter % 128;
		int parity = counter % 2;
	}

	/**
	 * Called from the static block; decodeBytes depends on encodedBytes being assigned here first.
	 */
	static void initStatics() {
		encodedBytes = new byte[] {};
		byteOffset = 104;
	}

	// Builds a short string from the deltas stored in encodedBytes.
	private static void decodeBytes(short base, byte position, int count, Object[] out) {
		// Starts reading source at 4 - 4 * position with value base + 107; the output holds 1 - 4
		// * count bytes and last is -4 * count, so count must be zero or negative. With count 0
		// the array has one slot and last is 0, so the loop writes the starting value and returns
		// before touching source.
		int index = 4 - position * 4;
		int value = base + 107;
		byte[] source = encodedBytes;
		int scaled = count * 4;
		byte[] bytes = new byte[1 - scaled];
		int last = 0 - scaled;
		int i;
		if (source == null) {
			i = 0;
			index++;
			value += -last;
		} else {
			i = 0;
		}
		while (true) {
			bytes[i] = (byte) value;
			if (i == last) {
				// The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into a
				// char from 0 to 255 through its low eight bits.
				out[0] = new String(bytes, 0);
				return;
			}
			i++;
			// Each further byte subtracts the next delta from the running value, so byte i equals
			// the start value minus the sum of the first i deltas.
			byte delta = source[index];
			index++;
			value += -delta;
		}
	}

	/**
	 * T is inferred as an unchecked type at the call site, so any Throwable is thrown unchanged;
	 * the RuntimeException return type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
