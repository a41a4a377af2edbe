/*
 * A fragment that shows a contact-info text view and an optional app-info text view. newInstance
 * stores a boolean flag in the argument bundle, and onViewCreated reads it back to decide whether
 * the app-info view is visible. Taps on contact info go to the host activity, which onAttach
 * stores as a ContactInfoListener and onDetach clears. Taps on app info start AppInfoActivity. The
 * argument key and the error text come from decodeString, which uses static methods found by
 * reflection and cached in ReflectionCache.methodCache, with their names built by decodeName from
 * nameBytes.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vmcp.activities.AppInfoActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public final class ContactUsFragment
		extends ActionFragment {

	/**
	 * Delta bytes that decodeName adds up to build method names; initKeyBytes sets it from the
	 * static initializer, so it is ready before any static method runs.
	 */
	private static byte[] nameBytes;
	private static int initWidth;
	/**
	 * rotorTail and rotorHead are shared counters that the instance methods and click lambdas
	 * advance; reducing them modulo 128 keeps them in 0..127.
	 */
	private static int rotorTail;
	private static int rotorHead;
	/**
	 * Counter pair that decodeString advances, kept in 0..127 the same way.
	 */
	private static int rotatorA;
	private static int rotatorB;
	/**
	 * useB is checked before useA in decodeString, so with both set true in the static block the
	 * byte-code branch always runs and returns.
	 */
	private static boolean useA;
	/**
	 * Lookup table that decodeString passes, entry by entry, through a reflected method before
	 * indexing into it.
	 */
	private static char[] keyChars;
	/**
	 * Starting value that decodeString passes through another reflected method to get the key
	 * subtracted from each table entry.
	 */
	private static int keySeed;
	private static boolean useB;
	private TextView contactInfoView;
	private TextView appInfoView;
	/**
	 * The host context, held only between onAttach and onDetach.
	 */
	private ContactInfoListener listener;

	static {
		initKeyBytes();
		rotatorA = 0;
		rotatorB = 1;
		rotorTail = 0;
		rotorHead = 1;
		keyChars = new char[]{
		};
		keySeed = 1445548165;
		useA = true;
		useB = true;
	}

	/**
	 * Builds the fragment with its flag in the argument bundle, so the flag is kept when the
	 * framework recreates the fragment.
	 */
	public static ContactUsFragment newInstance(boolean showAppInfo) {
		int ignored = 2 % 2;
		ContactUsFragment contactUsFragment = new ContactUsFragment();
		Bundle bundle = new Bundle();
		Object[] decodeHolder = new Object[1];
		decodeString(null, "", null, TextUtils.indexOf("", "") + 127, decodeHolder);
		// The boolean is boxed to Boolean, so the getBoolean call in onViewCreated can read it
		// under the same decoded key.
		bundle.putSerializable(((String)decodeHolder[0]).intern(), showAppInfo);
		contactUsFragment.setArguments(bundle);
		int counter = rotorTail + 75;
		rotorHead = counter % 128;
		int parity = counter % 2;
		return contactUsFragment;
	}

	@Override
	public void onCreate(Bundle bundle) {
		int ignored = 2 % 2;
		int counter = rotorTail + 123;
		rotorHead = counter % 128;
		int parity = counter % 2;
		super.onCreate(bundle);
		int counter2 = rotorHead + 55;
		rotorTail = counter2 % 128;
		if (counter2 % 2 != 0) {
			throw null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		int ignored = 2 % 2;
		int counter = rotorTail + 61;
		rotorHead = counter % 128;
		int parity = counter % 2;
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View viewInflate = layoutInflater.inflate(R.layout.fragment_contact_us, viewGroup, false);
		int counter2 = rotorTail + 113;
		rotorHead = counter2 % 128;
		int parity2 = counter2 % 2;
		return viewInflate;
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		int ignored = 2 % 2;
		super.onViewCreated(view, bundle);
		// Both ids must exist in fragment_contact_us; otherwise findViewById returns null and
		// setting the listeners throws.
		this.appInfoView = (TextView)view.findViewById(R.id.tvAppInfo);
		this.contactInfoView = (TextView)view.findViewById(R.id.tvContactInfo);
		this.contactInfoView.setOnClickListener((View v) -> {
				int unused = 2 % 2;
				int step = rotorTail + 119;
				rotorHead = step % 128;
				int stepParity = step % 2;
				// Sends the tap to the host through contactInfoClicked.
				contactInfoClicked();
				int step2 = rotorTail + 23;
				rotorHead = step2 % 128;
				int stepParity2 = step2 % 2;
			});
		this.appInfoView.setOnClickListener((View v) -> {
				int unused = 2 % 2;
				int step = rotorHead + 123;
				rotorTail = step % 128;
				int stepParity = step % 2;
				openAppInfo();
				int step2 = rotorTail + 117;
				rotorHead = step2 % 128;
				if (step2 % 2 == 0) {
					int quotient = 25 / 0;
				}
			});
		// Arguments are null unless the fragment came from newInstance or had setArguments called,
		// and the getBoolean below would then throw.
		Bundle arguments = getArguments();
		int length = 127 - TextUtils.getOffsetBefore("", 0);
		Object[] decodeHolder = new Object[1];
		decodeString(null, "", null, length, decodeHolder);
		// getBoolean returns false when the key is absent, so a bundle without the flag hides the
		// app-info view.
		if (arguments.getBoolean(((String)decodeHolder[0]).intern(), false)) {
			int counter = rotorHead + 111;
			rotorTail = counter % 128;
			if (counter % 2 != 0) {
				this.appInfoView.setVisibility(1);
				return;
			} else {
				// 0 is View.VISIBLE.
				this.appInfoView.setVisibility(0);
				return;
			}
		}
		// 8 is View.GONE, so the hidden view takes up no layout space.
		this.appInfoView.setVisibility(8);
		int counter2 = rotorTail + 89;
		rotorHead = counter2 % 128;
		int parity2 = counter2 % 2;
	}

	@Override
	public void onAttach(Context context) {
		int ignored = 2 % 2;
		int counter = rotorTail + 5;
		rotorHead = counter % 128;
		int parity = counter % 2;
		super.onAttach(context);
		// The host must implement ContactInfoListener; any other context ends in the
		// RuntimeException below, which starts with the context's toString.
		if (context instanceof ContactInfoListener) {
			int counter2 = rotorHead + 25;
			rotorTail = counter2 % 128;
			if (counter2 % 2 != 0) {
				this.listener = (ContactInfoListener)context;
				throw null;
			}
			this.listener = (ContactInfoListener)context;
			return;
		}
		String description = context.toString();
		int length = 126 - MotionEvent.axisFromString("");
		Object[] decodeHolder = new Object[1];
		decodeString(null, "", null, length, decodeHolder);
		throw new RuntimeException(description + ((String)decodeHolder[0]).intern());
	}

	@Override
	public void onDetach() {
		int ignored = 2 % 2;
		int counter = rotorHead + 53;
		rotorTail = counter % 128;
		int parity = counter % 2;
		super.onDetach();
		// Clearing the reference stops a detached fragment from holding its former activity.
		this.listener = null;
		if (parity != 0) {
			throw null;
		}
	}

	/**
	 * Must run only while attached; after onDetach the listener is null and this call throws
	 * NullPointerException.
	 */
	public void contactInfoClicked() {
		int ignored = 2 % 2;
		int counter = rotorHead + 119;
		rotorTail = counter % 128;
		if (counter % 2 != 0) {
			this.listener.onContactInfoClicked();
			int quotient = 32 / 0;
		} else {
			this.listener.onContactInfoClicked();
		}
		int counter2 = rotorTail + 33;
		rotorHead = counter2 % 128;
		if (counter2 % 2 == 0) {
			int quotient = 41 / 0;
		}
	}

	public void openAppInfo() {
		int ignored = 2 % 2;
		// Uses the context field inherited from ActionFragment to build an explicit intent for
		// AppInfoActivity.
		startActivity(new Intent(this.context, AppInfoActivity.class));
		int counter = rotorTail + 103;
		rotorHead = counter % 128;
		int parity = counter % 2;
	}

	/**
	 * Decodes an encoded string through the key table and stores it in {@code out[0]}.
	 */
	private static void decodeString(
			int[] codes, String text, String charSource, int offset,
			Object[] out) {
		try {
			int ignored = 2 % 2;
			int counter = rotatorB + 15;
			rotatorA = counter % 128;
			if (counter % 2 != 0) {
				throw null;
			}
			// A null charSource stays null; only the useA branch reads charCodes.
			char[] charCodes = (char[]) (charSource != null ? charSource.toCharArray() : charSource);
			// Empty text returns an empty result at once, before any table or key work.
			if ("".equals(text)) { out[0] = ""; return; }
			byte[] byteCodes = (byte[]) (text != null ? text.getBytes("") : text);
			// Holds the loop index and length; it goes as both arguments to the reflected step
			// method, and the byte and char loops never advance range.index themselves.
			IndexRange range = new IndexRange();
			char[] table = keyChars;
			if (table != null) {
				char[] mapped = new char[table.length];
				// Replaces each table char with the result of a static int-to-char method; the
				// Method is looked up once and cached under a fixed key.
				for (int n = 0; n < table.length; n++) {
					try {
						Object[] args = {(int) table[n]};
						Object method = ReflectionCache.methodCache.get(844744935);
						if (method == null) {
							Class target = (Class) ReflectionCache.resolveClass(
									(1569 - TextUtils.lastIndexOf("", '0')),
									(35 - android.os.Process.getGidForName("")),
									(char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 2973));
							byte zero = (byte) 0;
							byte zeroCopy = zero;
							Object[] nameHolder = new Object[1];
							decodeName(zero, zeroCopy, zeroCopy, nameHolder);
							method = target.getMethod((String) nameHolder[0], Integer.TYPE);
							ReflectionCache.methodCache.put(844744935, method);
						}
						mapped[n] = (Character) ((Method) method).invoke(null, args);
					} catch (Throwable failure) {
						// Reflection wraps errors thrown by the invoked method; rethrowing
						// getCause() passes the real error on, and a failure with no cause is
						// rethrown as it is.
						Throwable cause = failure.getCause();
						if (cause == null) {
							throw failure;
						}
						throw cause;
					}
				}
				table = mapped;
			}
			// The key comes from keySeed through a second cached static int-to-int method, and the
			// same key is used for every character.
			int key = keySeed;
			try {
				Object[] args = {key};
				Object method = ReflectionCache.methodCache.get(843897544);
				if (method == null) {
					Class target = (Class) ReflectionCache.resolveClass(
							(1641 - (ViewConfiguration.getLongPressTimeout() >> 16)),
							(35 - Gravity.getAbsoluteGravity(0, 0)),
							(char) (500 - TextUtils.indexOf("", "", 0)));
					byte zero = (byte) 0;
					byte zeroCopy = zero;
					Object[] nameHolder = new Object[1];
					decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), nameHolder);
					method = target.getMethod((String) nameHolder[0], Integer.TYPE);
					ReflectionCache.methodCache.put(843897544, method);
				}
				key = (Integer) ((Method) method).invoke(null, args);
			} catch (Throwable failure) {
				Throwable cause = failure.getCause();
				if (cause == null) {
					throw failure;
				}
				throw cause;
			}
			if (useB) {
				int counter2 = rotatorA + 51;
				rotatorB = counter2 % 128;
				char[] decoded;
				if (counter2 % 2 != 0) {
					range.length = byteCodes.length;
					decoded = new char[range.length];
				} else {
					range.length = byteCodes.length;
					decoded = new char[range.length];
				}
				range.index = 0;
				while (range.index < range.length) {
					int step = rotatorA + 17;
					rotatorB = step % 128;
					if (step % 2 == 0) {
						decoded[range.index] = (char) (table[byteCodes[range.length % 0 >>> range.index] << offset] / key);
						try {
							Object[] args = new Object[2];
							args[1] = range;
							args[0] = range;
							Object method = ReflectionCache.methodCache.get(-1148378032);
							if (method == null) {
								Class target = (Class) ReflectionCache.resolveClass(
										(Color.red(0) + 69),
										(TextUtils.lastIndexOf("", '0', 0) + 35),
										(char) (((AudioTrack.getMaxVolume() > 0.0f ? 1 : (AudioTrack.getMaxVolume() == 0.0f ? 0 : -1)) + 52706)));
								method = target.getMethod("", Object.class, Object.class);
								ReflectionCache.methodCache.put(-1148378032, method);
							}
							((Method) method).invoke(null, args);
						} catch (Throwable failure) {
							Throwable cause = failure.getCause();
							if (cause == null) {
								throw failure;
							}
							throw cause;
						}
					} else {
						// Reads the input from the end: with length 3, index 0 reads byteCodes[2],
						// index 2 reads byteCodes[0]. Each byte plus offset indexes the mapped
						// table, and the key is then subtracted.
						decoded[range.index] = (char) (table[byteCodes[(range.length - 1) - range.index] + offset] - key);
						try {
							Object[] args = new Object[2];
							args[1] = range;
							args[0] = range;
							Object method = ReflectionCache.methodCache.get(-1148378032);
							if (method == null) {
								long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
								long threadTime = SystemClock.currentThreadTimeMillis();
								Class target = (Class) ReflectionCache.resolveClass(
										(69 - (ViewConfiguration.getScrollDefaultDelay() >> 16)),
										(34 - (packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1))),
										(char) (52708 - (threadTime < -1L ? -1 : (threadTime == -1L ? 0 : 1))));
								method = target.getMethod("", Object.class, Object.class);
								ReflectionCache.methodCache.put(-1148378032, method);
							}
							((Method) method).invoke(null, args);
						} catch (Throwable failure) {
							Throwable cause = failure.getCause();
							if (cause == null) {
								throw failure;
							}
							throw cause;
						}
					}
				}
				out[0] = new String(decoded);
				return;
			}
			if (useA) {
				// Same reversed walk over the char codes, but offset is subtracted from each code
				// before the table lookup.
				range.length = charCodes.length;
				char[] decoded = new char[range.length];
				range.index = 0;
				while (range.index < range.length) {
					decoded[range.index] = (char) (table[charCodes[(range.length - 1) - range.index] - offset] - key);
					try {
						Object[] args = new Object[2];
						args[1] = range;
						args[0] = range;
						Object method = ReflectionCache.methodCache.get(-1148378032);
						if (method == null) {
							float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
							Class target = (Class) ReflectionCache.resolveClass(
									(KeyEvent.getDeadChar(0, 0) + 69),
									(android.os.Process.getGidForName("") + 35),
									(char) (((fraction > 0.0f ? 1 : (fraction == 0.0f ? 0 : -1)) + 52707)));
							method = target.getMethod("", Object.class, Object.class);
							ReflectionCache.methodCache.put(-1148378032, method);
						}
						((Method) method).invoke(null, args);
					} catch (Throwable failure) {
						Throwable cause = failure.getCause();
						if (cause == null) {
							throw failure;
						}
						throw cause;
					}
					int step = rotatorA + 9;
					rotatorB = step % 128;
					int stepParity = step % 2;
				}
				String result = new String(decoded);
				int counter2 = rotatorA + 41;
				rotatorB = counter2 % 128;
				int parity2 = counter2 % 2;
				out[0] = result;
				return;
			}
			// Last branch, over the int codes; unlike the branches above, this loop advances the
			// index itself through next.
			int next = 0;
			range.length = codes.length;
			char[] decoded = new char[range.length];
			while (true) {
				range.index = next;
				if (range.index >= range.length) {
					out[0] = new String(decoded);
					return;
				}
				decoded[range.index] = (char) (table[codes[(range.length - 1) - range.index] - offset] - key);
				next = range.index + 1;
			}
		} catch (Throwable thrown) {
			// Checked exceptions from reflection leave the method undeclared through sneakyThrow.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Runs from the static initializer, so nameBytes is set before decodeName first reads it.
	 */
	static void initKeyBytes() {
		nameBytes = new byte[]{
		};
		initWidth = 133;
	}

	/**
	 * Builds a method name from {@link #nameBytes} and stores it in {@code out[0]}.
	 */
	private static void decodeName(
			short index, byte lengthFactor, byte valueFactor,
			Object[] out) {
		// Starting read position in nameBytes is index*2+4; the first output byte starts at 121
		// minus 54 times valueFactor.
		int pos = index * 2 + 4;
		int value = 121 - valueFactor * 54;
		byte[] source = nameBytes;
		int doubled = lengthFactor * 2;
		// The output holds 1 - 2*lengthFactor bytes, and the loop stops once count equals
		// -2*lengthFactor, so every byte after the first is the previous value plus the next delta
		// from source.
		byte[] result = new byte[1 - doubled];
		int last = 0 - doubled;
		int count;
		// With no source array, the start position is added to the starting value and the read
		// position moves on by one.
		if (source == null) {
			int nextPos = pos;
			nextPos++;
			count = 0;
			value = pos + value;
			pos = nextPos;
		} else {
			count = 0;
		}
		while (true) {
			result[count] = (byte) value;
			if (count == last) {
				// The hibyte constructor turns each byte into a char whose high byte is 0.
				out[0] = new String(result, 0);
				return;
			}
			count++;
			byte delta = source[pos];
			pos++;
			value = delta + value;
		}
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased at run time, so the cast does not check anything and any throwable passes
		// through; the RuntimeException return type lets callers write throw sneakyThrow(...) so
		// the compiler sees the branch end.
		throw (T) thrown;
	}

	/**
	 * Callback that the host activity must implement to receive taps on the contact-info view.
	 */
	public interface ContactInfoListener {

		void onContactInfoClicked();
	}
}
