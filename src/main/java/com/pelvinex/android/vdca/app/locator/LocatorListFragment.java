/*
 * A list screen for location summaries: newInstance stores the list in the fragment's arguments,
 * onViewCreated reads it back and setupRecyclerView binds it to a LocatorAdapter inside a vertical
 * RecyclerView, and a tap on a row is forwarded to the host through OnLocatorClickListener.
 * onAttach must succeed before any click arrives, because onItemClick calls the listener it
 * captured. Argument keys and error text are produced at run time by decryptString$, which maps
 * input codes through a key array and a value got from a reflected call, with methods looked up
 * once and kept in ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.locator.LocationSummary;
import com.pelvinex.android.common.views.ItemDividerDecoration;
import com.pelvinex.android.vdca.app.adapters.LocatorAdapter;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.app.vbaagent.R;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The host context must implement OnLocatorClickListener; the fragment itself is registered as the
 * adapter's item click listener.
 */
public class LocatorListFragment extends ActionFragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Set in onAttach from the host context; null until then.
	 */
	private OnLocatorClickListener listener;
	
	/**
	 * Starts empty, then is replaced by the argument list in onViewCreated or by setLocators; the
	 * adapter is given this same reference.
	 */
	private List<LocationSummary> locators = new ArrayList<>();
	
	/**
	 * Created in setupRecyclerView, so setLocators called before onViewCreated would dereference
	 * null.
	 */
	private LocatorAdapter adapter;
	
	private RecyclerView recyclerView;
	
	// Decodes an obfuscated string and stores it in obj[0].
	private static void decryptString$(int[] codes, String byteSource, String charSource, int i, Object[] obj) {
		try {
			Object fallback = byteSource;
			int ignored = 2 % 2;
			int step = cursorB + 7;
			int counter = step % 128;
			cursorA = counter;
			int parity = step % 2;
			Object charsObject;
			if (charSource != null) {
				counter += 15;
				cursorB = counter % 128;
				int charParity = counter % 2;
				charsObject = charSource.toCharArray();
			} else {
				charsObject = charSource;
			}
			char[] chars = (char[]) charsObject;
			if ("".equals(byteSource)) { obj[0] = ""; return; }
			byte[] bytes = (byte[]) (byteSource != null ? byteSource.getBytes("") : fallback);
			IndexRange range = new IndexRange();
			// Works on a local reference so that replacing key with the converted array below
			// leaves the static keyChars untouched.
			char[] key = keyChars;
			Throwable failure;
			decode: {
				if (key != null) {
					int keyStep = cursorB + 43;
					cursorA = keyStep % 128;
					int length;
					char[] converted;
					if (keyStep % 2 != 0) {
						length = key.length;
						converted = new char[length];
					} else {
						length = key.length;
						converted = new char[length];
					}
					int index = 0;
					// Each key char goes through a reflected static method taking an int and
					// returning a Character, and the results form a new key array of the same
					// length.
					while (index < length) {
						int loopStep = cursorA + 11;
						cursorB = loopStep % 128;
						int loopParity = loopStep % 2;
						char current = key[index];
						char charValue;
						try {
							Object[] args = {(int) current};
							// The Method is looked up only on a cache miss and stored under the
							// same integer id, so later calls skip loadClass and getMethod.
							Object method = ReflectionCache.methodCache.get(844744935);
							if (method == null) {
								Class type = (Class) ReflectionCache.loadClass(TextUtils.getTrimmedLength("") + 1570,
										35 - ExpandableListView.getPackedPositionChild(0L),
										(char) (View.MeasureSpec.getMode(0) + 2973));
								byte zero = (byte) 0;
								byte same = (byte) zero;
								Object[] nameHolder = new Object[1];
								decodeMethodName(zero, same, (byte) same, nameHolder);
								method = type.getMethod((String) nameHolder[0], int.class);
								ReflectionCache.methodCache.put(844744935, method);
							}
							charValue = (Character) ((Method) method).invoke(null, args);
						} catch (Throwable t) {
							failure = t;
							break decode;
						}
						converted[index] = charValue;
						index++;
						int afterStep = cursorA + 99;
						cursorB = afterStep % 128;
						int afterParity = afterStep % 2;
					}
					key = converted;
				}
				// seedValue is passed to a second reflected int method, and its Integer result is
				// subtracted from, or used as the modulus of, each key entry below.
				int seed = seedValue;
				int intValue;
				try {
					Object[] args = {seed};
					Object method = ReflectionCache.methodCache.get(843897544);
					if (method == null) {
						Class type = (Class) ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0) + 1642,
								AndroidCharacter.getMirror('0') - 13, (char) (500 - (android.os.Process.myPid() >> 22)));
						byte zero = (byte) 0;
						byte one = (byte) (zero + 1);
						Object[] nameHolder = new Object[1];
						decodeMethodName(zero, one, (byte) (one - 1), nameHolder);
						method = type.getMethod((String) nameHolder[0], int.class);
						ReflectionCache.methodCache.put(843897544, method);
					}
					intValue = (Integer) ((Method) method).invoke(null, args);
				} catch (Throwable t) {
					failure = t;
					break decode;
				}
				if (flagB) {
					range.end = bytes.length;
					char[] decoded = new char[range.end];
					range.begin = 0;
					// The loop body never increments range.begin itself; progress depends on the
					// reflected two-argument method that receives range in both slots.
					while (range.begin < range.end) {
						int branchStep = cursorA + 119;
						cursorB = branchStep % 128;
						if (branchStep % 2 == 0) {
							decoded[range.begin] = (char) (key[bytes[range.end + range.begin] - i] % intValue);
							try {
								Object[] args = new Object[2];
								args[1] = range;
								args[0] = range;
								Object method = ReflectionCache.methodCache.get(-1148378032);
								if (method == null) {
									method = ((Class) ReflectionCache.loadClass(68 - TextUtils.lastIndexOf("", '0'),
											34 - (ViewConfiguration.getWindowTouchSlop() >> 8),
											(char) (52706 - TextUtils.indexOf("", '0', 0, 0))))
											.getMethod("", Object.class, Object.class);
									ReflectionCache.methodCache.put(-1148378032, method);
								}
								((Method) method).invoke(null, args);
							} catch (Throwable t) {
								failure = t;
								break decode;
							}
						} else {
							// Input bytes are read from the end, so output position 0 uses the
							// last byte, shifted by i, as the index into key.
							decoded[range.begin] = (char) (key[bytes[range.end - 1 - range.begin] + i] - intValue);
							try {
								Object[] args = new Object[2];
								args[1] = range;
								args[0] = range;
								Object method = ReflectionCache.methodCache.get(-1148378032);
								if (method == null) {
									int base = TextUtils.indexOf("", '0', 0) + 70;
									int span = 34 - Gravity.getAbsoluteGravity(0, 0);
									float complexToFloat = TypedValue.complexToFloat(0);
									method = ((Class) ReflectionCache.loadClass(base, span,
											(char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)
											+ 52707))).getMethod("", Object.class, Object.class);
									ReflectionCache.methodCache.put(-1148378032, method);
								}
								((Method) method).invoke(null, args);
							} catch (Throwable t) {
								failure = t;
								break decode;
							}
						}
					}
					obj[0] = new String(decoded);
					return;
				}
				// Same reverse mapping as the byte path, but over the chars of charSource and with
				// i subtracted instead of added.
				if (flagA) {
					range.end = chars.length;
					char[] decoded = new char[range.end];
					range.begin = 0;
					while (range.begin < range.end) {
						decoded[range.begin] = (char) (key[chars[range.end - 1 - range.begin] - i] - intValue);
						try {
							Object[] args = new Object[2];
							args[1] = range;
							args[0] = range;
							Object method = ReflectionCache.methodCache.get(-1148378032);
							if (method == null) {
								method = ((Class) ReflectionCache.loadClass(KeyEvent.getDeadChar(0, 0) + 69,
										34 - (ViewConfiguration.getJumpTapTimeout() >> 16),
										(char) (52707 - TextUtils.getOffsetAfter("", 0))))
										.getMethod("", Object.class, Object.class);
								ReflectionCache.methodCache.put(-1148378032, method);
							}
							((Method) method).invoke(null, args);
						} catch (Throwable t) {
							failure = t;
							break decode;
						}
					}
					obj[0] = new String(decoded);
					return;
				}
				// Fallback path over the int codes array; unlike the branches above it advances
				// range.begin locally.
				int next = 0;
				range.end = codes.length;
				char[] decoded = new char[range.end];
				while (true) {
					range.begin = next;
					if (range.begin >= range.end) {
						break;
					}
					// For a codes array of length 3, position 0 reads codes[2] and position 2
					// reads codes[0], giving key[code - i] - intValue for each.
					decoded[range.begin] = (char) (key[codes[range.end - 1 - range.begin] - i] - intValue);
					next = range.begin + 1;
				}
				obj[0] = new String(decoded);
				return;
			}
			// Reflection failures usually wrap the real exception, so its cause is thrown when
			// present and the wrapper only otherwise.
			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable thrown) {
			// rethrow lets checked throwables escape without a throws clause on this method.
			throw rethrow(thrown);
		}
	}
	
	// Builds a method name for reflection from encodedBytes and stores it in out[0].
	private static void decodeMethodName(byte start, int seed, byte count, Object[] out) {
		// The output length is count * 4 + 1, so count 0 yields one byte and count 1 yields five;
		// each byte after the first adds the next delta from encodedBytes to the running value.
		int index = 4 - start * 2;
		int value = 121 - seed * 54;
		int length = count * 4 + 1;
		byte[] source = encodedBytes;
		byte[] buffer = new byte[length];
		int position;
		if (source == null) {
			int delta = index;
			index++;
			value += delta;
			position = 0;
		} else {
			position = 0;
		}
		// The first byte is written before any delta is read, so a one-byte name never touches
		// source.
		while (true) {
			int nextPosition = position + 1;
			buffer[position] = (byte) value;
			if (nextPosition == length) {
				// The hibyte constructor makes each char the unsigned byte value with a zero high
				// byte.
				out[0] = new String(buffer, 0);
				return;
			}
			byte delta = source[index];
			index++;
			value += delta;
			position = nextPosition;
		}
	}

	/**
	 * Called first in the static initializer so encodedBytes is assigned before decodeMethodName
	 * can read it.
	 */
	static void initEncodedBytes() {
		encodedBytes = new byte[]{};
		encodedOffset = 182;
	}
	
	/**
	 * The lookup table decryptString$ indexes into; assigned only in the static initializer in the
	 * shown code.
	 */
	private static char[] keyChars;
	
	private static int seedValue;
	
	private static int cursorA;
	
	private static int cursorB;
	
	private static boolean flagA;
	
	private static boolean flagB;
	
	private static byte[] encodedBytes;
	
	private static int encodedOffset;
	
	private static int sequenceA;
	
	private static int sequenceB;
	
	/**
	 * The list is cast to Serializable for the Bundle, so a list type that is not Serializable
	 * fails here with ClassCastException.
	 */
	public static LocatorListFragment newInstance(List<LocationSummary> list) {
		int ignored = 2 % 2;
		LocatorListFragment locatorListFragment = new LocatorListFragment();
		Bundle bundle = new Bundle();
		int lastIndexOf = 126 - TextUtils.lastIndexOf("", '0', 0);
		Object[] keyHolder = new Object[1];
		// onViewCreated must compute the same key from the same arguments, or getSerializable
		// there would not find this entry.
		decryptString$(null, "", null, lastIndexOf, keyHolder);
		bundle.putSerializable(((String) keyHolder[0]).intern(), (Serializable) list);
		locatorListFragment.setArguments(bundle);
		int step = sequenceB + 51;
		sequenceA = step % 128;
		int parity = step % 2;
		return locatorListFragment;
	}
	
	
	/**
	 * Requires onViewCreated to have created the adapter; notifyDataSetChanged redraws every row
	 * rather than diffing.
	 */
	public void setLocators(List<LocationSummary> list) {
		int ignored = 2 % 2;
		int step = sequenceB + 1;
		sequenceA = step % 128;
		if (step % 2 == 0) {
			this.locators = list;
			adapter.setLocators(this.locators);
			adapter.notifyDataSetChanged();
			return;
		}
		this.locators = list;
		this.adapter.setLocators(this.locators);
		this.adapter.notifyDataSetChanged();
		((Object) null).hashCode();
		throw null;
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		int ignored = 2 % 2;
		int step = sequenceA + 89;
		sequenceB = step % 128;
		int parity = step % 2;
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View inflate = layoutInflater.inflate(R.layout.fragment_locator_list, viewGroup, false);
		int next = sequenceB + 11;
		sequenceA = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return inflate;
	}
	
	@Override
	public void onViewCreated(View view, Bundle bundle) {
		int ignored = 2 % 2;
		int step = sequenceA + 77;
		sequenceB = step % 128;
		int parity = step % 2;
		super.onViewCreated(view, bundle);
		this.recyclerView = (RecyclerView) view.findViewById(R.id.rvLocatorList);
		Bundle arguments = getArguments();
		int offsetAfter = 127 - TextUtils.getOffsetAfter("", 0);
		Object[] keyHolder = new Object[1];
		decryptString$(null, "", null, offsetAfter, keyHolder);
		// Unchecked cast back from the Serializable stored by newInstance; a fragment created
		// without newInstance has no arguments and fails here.
		this.locators = (List) arguments.getSerializable(((String) keyHolder[0]).intern());
		// Runs after locators is read so the adapter is built around the argument list rather than
		// the empty default.
		setupRecyclerView();
		int next = sequenceA + 81;
		sequenceB = next % 128;
		if (next % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
	}
	
	private void setupRecyclerView() {
		int ignored = 2 % 2;
		// The RecyclerView's own size is declared independent of adapter content changes, letting
		// it skip re-measuring on updates.
		this.recyclerView.setHasFixedSize(true);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		this.adapter = new LocatorAdapter(getActivity(), this.locators);
		// Row taps come back through onItemClick on this fragment.
		this.adapter.setOnItemClickListener(this);
		this.recyclerView.setAdapter(this.adapter);
		this.recyclerView.addItemDecoration(new ItemDividerDecoration(getActivity(), null, true, true));
		int step = sequenceB + 43;
		sequenceA = step % 128;
		int parity = step % 2;
	}
	
	@Override
	public void onAttach(Context context) {
		int ignored = 2 % 2;
		int step = sequenceA + 91;
		sequenceB = step % 128;
		int parity = step % 2;
		super.onAttach(context);
		try {
			// Any host that does not implement the interface is rejected at attach time instead of
			// on the first click.
			this.listener = (OnLocatorClickListener) context;
		} catch (ClassCastException e) {
			// The replacement message starts with the context's toString so the offending host is
			// named.
			StringBuilder sb = new StringBuilder();
			sb.append(context.toString());
			double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
			int offset = (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 127;
			Object[] messageHolder = new Object[1];
			decryptString$(null, "", null, offset, messageHolder);
			sb.append(((String) messageHolder[0]).intern());
			sb.append("");
			throw new ClassCastException(sb.toString());
		}
		int next = sequenceA + 19;
		sequenceB = next % 128;
		if (next % 2 == 0) {
			int crash = 25 / 0;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
		int ignored = 2 % 2;
		int step = sequenceA + 67;
		sequenceB = step % 128;
		// Reads whichever adapter is currently attached, so the position i is resolved against the
		// list last passed to setLocators or onViewCreated.
		LocatorAdapter locatorAdapter = (LocatorAdapter) this.recyclerView.getAdapter();
		if (step % 2 == 0) {
			LocationSummary locator = locatorAdapter.getLocator(i);
			this.listener.onListItemClicked(locator);
			int crash = 6 / 0;
		} else {
			LocationSummary locator = locatorAdapter.getLocator(i);
			this.listener.onListItemClicked(locator);
		}
	}

	/**
	 * The unchecked cast to T is erased at run time, so the original throwable propagates
	 * unchanged; the RuntimeException return type lets callers write throw rethrow(...) to satisfy
	 * flow analysis.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Implemented by the hosting Activity; receives the LocationSummary of the tapped row.
	 */
	public interface OnLocatorClickListener {
		
		void onListItemClicked(LocationSummary locationSummary);
	}

	static {
		// Assigns the lookup tables and seed before any static method of the class can run.
		initEncodedBytes();
		cursorA = 0;
		cursorB = 1;
		sequenceA = 0;
		sequenceB = 1;
		keyChars = new char[]{};
		seedValue = 1445548284;
		flagA = true;
		flagB = true;
	}
}
