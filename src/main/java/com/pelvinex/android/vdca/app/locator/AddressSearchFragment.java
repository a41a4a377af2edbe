/*
 * Shows the address query field of the location search screen and relays what the user types to
 * the hosting activity through SearchCallback. onViewCreated looks up the field and the clear
 * button, sets the field up for multi-line search input, and registers listeners that send text
 * changes, editor actions and focus changes to onQueryChanged, handleEditorAction and
 * onFocusChanged. Typing switches the field to single-line mode and shows the clear button, and
 * clearing the text restores the first setup. Submitting hides the keyboard, forwards the text and
 * records an analytics action. The host activity must implement SearchCallback, because every
 * callback is reached by casting getActivity().
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvinex.android.common.rest.model.locator.LocationHolder;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A simple fragment that displays the input from the user when entering an
 * address query for the Location Service
 */
public class AddressSearchFragment extends Fragment implements View.OnClickListener {

	/**
	 * Label of the common done button, read in onViewCreated; the code here only stores it.
	 */
	private String doneText;

	/**
	 * The Button allowing to clear the search text
	 */
	private ImageView clearButton;

	/**
	 * The search field
	 */
	private ValidatableEditText searchView;

	/**
	 * Static, so it is shared by every instance; methods step it by a constant and take the
	 * remainder modulo 128, which keeps it in 0..127.
	 */
	private static int counter = 0;
	
	private static int seed = 0;
	
	/**
	 * Called from the static initializer before the key chars are assigned; it sets keyBytes, the
	 * table that decodeBytes reads, and keyOffset.
	 */
	static void initKeyData() {
		keyBytes = new byte[] {};
		keyOffset = 166;
	}
	
	@Override
	public void onClick(View v) {
		int parity = 2 % 2;
		// Only a click on the clear button is handled. Emptying the text reaches onQueryChanged
		// through the text watcher, which hides the button again.
		if (v == this.clearButton) {
			int step = seed + 39;
			counter = step % 128;
			int branch = step % 2;
			searchView.setText("");
			int step2 = counter + 87;
			seed = step2 % 128;
			if (step2 % 2 != 0) {
				int unused = 5 / 2;
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		int parity = 2 % 2;
		super.onViewCreated(view, savedInstanceState);
		searchView = (ValidatableEditText) view.findViewById(R.id.etSearchView);
		clearButton = (ImageView) view.findViewById(R.id.btClearText);
		doneText = getString(R.string.common_bt_done);
		// Puts the field into its empty-text state, multi-line with a search action, which is the
		// same state onQueryChanged restores when the text is cleared.
		setupSearchInput();
		searchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs for each change, including the setText calls made by onClick, setHintText
				// and setSearchText.
				AddressSearchFragment.this.onQueryChanged(s);
			}
		});
		searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The returned boolean tells the framework whether the action was consumed.
				return AddressSearchFragment.this.handleEditorAction(actionId);
			}
		});
		searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int parity = 2 % 2;
				int step = counter + 103;
				seed = step % 128;
				if (step % 2 != 0) {
					AddressSearchFragment.this.onFocusChanged(hasFocus);
					((Object) null).hashCode();
					throw null;
				}
				AddressSearchFragment.this.onFocusChanged(hasFocus);
				int step2 = seed + 11;
				counter = step2 % 128;
				int branch = step2 % 2;
			}
		});
		ImageView imageView = clearButton;
		Resources resources = getActivity().getResources();
		FragmentActivity activity = getActivity();
		float length = PointF.length(0.0f, 0.0f);
		// PointF.length(0, 0) is 0, so the sign term is 0 and decodedLength is 9.
		int decodedLength = (length > 0.0f ? 1 : length == 0.0f ? 0 : -1) + 9;
		Object[] decoded = new Object[1];
		decodeString("", decodedLength, decoded);
		// The drawable name comes from AppBootstrap.settingIfEmpty, given the decoded string and
		// the clear-drawable string resource. AppUtils.getIdentifierFor then turns that name into
		// a resource id for the activity.
		imageView.setImageDrawable(resources.getDrawable(AppUtils.getIdentifierFor(activity,
				AppBootstrap.settingIfEmpty((String) decoded[0], R.string.address_search_clear_drawable))));
		// The fragment itself is the listener, so onClick receives this button.
		clearButton.setOnClickListener(this);
		int step = counter + 35;
		seed = step % 128;
		int branch = step % 2;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		int parity = 2 % 2;
		int step = counter + 19;
		seed = step % 128;
		int branch = step % 2;
		super.onActivityCreated(savedInstanceState);
		// A relative start drawable puts the search icon on the leading side in both left-to-right
		// and right-to-left layouts. searchView is already set here because onViewCreated runs
		// before onActivityCreated.
		searchView.setCompoundDrawablesRelativeWithIntrinsicBounds(
				ViewUtils.getVectorDrawable(R.drawable.ic_search, getActivity()),
				null, null, null);
		int step2 = seed + 63;
		counter = step2 % 128;
		if (step2 % 2 == 0) {
			int unused = 31 / 0;
		}
	}

	void onQueryChanged(CharSequence query) {
		int parity = 2 % 2;
		// 4 and 0 are View.INVISIBLE and View.VISIBLE, and INVISIBLE keeps the button's space in
		// the layout. Checking the current visibility means the mode switch runs only on the first
		// character: typing "a" then "b" reconfigures the field once.
		if (query.length() > 0 && clearButton.getVisibility() == 4) {
			int step = seed + 81;
			counter = step % 128;
			int branch = step % 2;
			clearButton.setVisibility(0);
			applySingleLineSearch(query);
		} else if (query.length() == 0) {
			int step = counter + 61;
			seed = step % 128;
			if (step % 2 != 0) {
				clearButton.getVisibility();
				throw null;
			}
			// The field is set up again only when the button was showing, so repeated empty
			// updates do nothing.
			if (clearButton.getVisibility() == 0) {
				clearButton.setVisibility(4);
				setupSearchInput();
			}
		}
		// A null or empty locator list leaves the suggestions as they are. Otherwise old results
		// are cleared before the current-location suggestion is shown.
		List<LocationHolder> state = AppState.getInstance().getLocalStore().getLocators();
		if (state != null) {
			int step = counter + 57;
			seed = step % 128;
			int branch = step % 2;
			if (state.size() > 0) {
				((SearchCallback) getActivity()).clearSuggestionResults();
				showLocationSuggestions(true);
			}
		}
	}

	private void setupSearchInput() {
		int parity = 2 % 2;
		int step = counter + 125;
		seed = step % 128;
		int branch = step % 2;
		searchView.setSingleLine(false);
		// 131072 is InputType.TYPE_TEXT_FLAG_MULTI_LINE and 3 is EditorInfo.IME_ACTION_SEARCH, so
		// the keyboard shows a search key labelled with loc_search.
		searchView.setRawInputType(131072);
		searchView.setImeActionLabel(getString(R.string.loc_search), 3);
		searchView.setImeOptions(3);
		int step2 = seed + 13;
		counter = step2 % 128;
		int branch2 = step2 % 2;
	}

	/**
	 * Runs on the first typed character. Single-line mode keeps the search action key, and the
	 * selection moves to the end of the query so typing continues after it.
	 */
	private void applySingleLineSearch(CharSequence query) {
		int parity = 2 % 2;
		int step = counter + 113;
		seed = step % 128;
		int branch = step % 2;
		searchView.setImeActionLabel(getString(R.string.loc_search), 3);
		searchView.setImeOptions(3);
		searchView.setSingleLine(true);
		searchView.setSelection(query.length());
		int step2 = counter + 125;
		seed = step2 % 128;
		if (step2 % 2 != 0) {
			int unused = 55 / 0;
		}
	}

	/**
	 * 6, 3 and 66 match EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_SEARCH and the value of
	 * KeyEvent.KEYCODE_ENTER. Any other id returns false, so the framework handles it.
	 */
	protected boolean handleEditorAction(int actionId) {
		int parity = 2 % 2;
		if (actionId != 6) {
			int step = seed + 35;
			int next = step % 128;
			counter = next;
			int branch = step % 2;
			if (actionId != 3 && actionId != 66) {
				next += 67;
				seed = next % 128;
				int branch2 = next % 2;
				return false;
			}
		}
		// The keyboard is hidden before the full current text goes to the activity. The analytics
		// action is then tracked under the done label, and the current-location suggestion is
		// turned off.
		AppUtils.hideKeyboard(getActivity(), searchView);
		((SearchCallback) getActivity()).onSearchButtonSelected(searchView.getText().toString());
		AnalyticsTracker.trackAction(R.string.common_bt_done, EventLabel.LOCATOR_TYPES_UPDATED.getValue());
		showLocationSuggestions(false);
		int step = counter + 39;
		seed = step % 128;
		if (step % 2 != 0) {
			int unused = 88 / 0;
		}
		return true;
	}

	/**
	 * Only gaining focus matters. When the local store exists and isNonEmptyCollection reports
	 * false for its locators, the current-location suggestion is shown.
	 */
	public void onFocusChanged(boolean hasFocus) {
		int parity = 2 % 2;
		int step = counter + 21;
		seed = step % 128;
		int branch = step % 2;
		if (hasFocus && AppState.getInstance().getLocalStore() != null) {
			int step2 = counter + 27;
			seed = step2 % 128;
			int branch2 = step2 % 2;
			if (!DeviceInfoHelper.isNonEmptyCollection(AppState.getInstance().getLocalStore().getLocators())) {
				showLocationSuggestions(true);
			}
		}
	}

	/**
	 * Forwards the flag to the host activity unchanged; onQueryChanged and onFocusChanged pass
	 * true, and a submit passes false.
	 */
	private void showLocationSuggestions(boolean append) {
		int parity = 2 % 2;
		int step = seed + 117;
		counter = step % 128;
		int branch = step % 2;
		((SearchCallback) getActivity()).showCurrentLocationSuggestion(append);
		int step2 = seed + 1;
		counter = step2 % 128;
		if (step2 % 2 == 0) {
			int unused = 85 / 0;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int parity = 2 % 2;
		int step = counter + 65;
		seed = step % 128;
		int branch = step % 2;
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_address_search, container, false);
		int step2 = seed + 117;
		counter = step2 % 128;
		int branch2 = step2 % 2;
		return view;
	}

	/**
	 * Returns null until onViewCreated has run.
	 */
	public EditText getSearchView() {
		int parity = 2 % 2;
		int step = seed + 23;
		int next = counter = step % 128;
		int branch = step % 2;
		ValidatableEditText validatableEditText = searchView;
		int step2 = next + 29;
		seed = step2 % 128;
		if (step2 % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
		return validatableEditText;
	}

	public void setHintText(String hintText) {
		int parity = 2 % 2;
		int step = seed + 7;
		counter = step % 128;
		if (step % 2 == 0) {
			searchView.setText("");
			searchView.setHint(hintText);
			throw null;
		}
		// The text is cleared first so the hint becomes visible; the clearing also reaches
		// onQueryChanged through the watcher.
		searchView.setText("");
		searchView.setHint(hintText);
		int step2 = counter + 51;
		seed = step2 % 128;
		int branch = step2 % 2;
	}

	public void setSearchText(String address) {
		int parity = 2 % 2;
		int step = seed + 93;
		counter = step % 128;
		if (step % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
		// Null or unchanged text is ignored, which avoids an extra text-change event and a cursor
		// jump. Otherwise the cursor moves to the end of the new text.
		if (address != null && !address.equals(searchView.getText().toString())) {
			int step2 = seed + 111;
			counter = step2 % 128;
			int branch = step2 % 2;
			searchView.setText(address);
			searchView.setSelection(searchView.getText().length());
		}
	}

	/**
	 * Implemented by the host activity. The fragment casts getActivity() to this type, so any
	 * other host fails with ClassCastException at the first callback.
	 */
	public interface SearchCallback {
		void clearSuggestionResults();

		void onSearchButtonSelected(String query);

		void showCurrentLocationSuggestion(boolean show);
	}

	/**
	 * decodeString steps opSlot and opCounter the same way the instance methods step counter and
	 * seed.
	 */
	private static int opSlot = 1;

	private static int opCounter = 0;

	/**
	 * Four key chars set in the static initializer and mixed into each round of decodeString.
	 * xorKeyA and xorKeyB update the second char of a pair, and keyHigh and keyLow update the
	 * first.
	 */
	private static char xorKeyB;

	private static char keyHigh;

	private static char xorKeyA;

	private static char keyLow;

	/**
	 * Byte table read by decodeBytes and set by initKeyData.
	 */
	private static byte[] keyBytes;

	private static int keyOffset;

	// Builds a string from keyBytes; the result is stored in result[0]
	private static void decodeBytes(byte base, int lengthSeed, short offsetSeed, Object[] result) {
		// The output holds 1 - 2*lengthSeed bytes. The first byte is derived from base, and each
		// later byte subtracts the next table byte, starting at an index derived from offsetSeed.
		int index = 4 - offsetSeed * 3;
		int value = 114 - base * 2;
		byte[] source = keyBytes;
		int doubled = lengthSeed * 2;
		byte[] output = new byte[1 - doubled];
		int last = 0 - doubled;
		int position;
		if (source == null) {
			position = 0;
			value = index + -last;
			index++;
		} else {
			position = 0;
		}
		while (true) {
			output[position] = (byte) value;
			// The loop ends once the byte at position last is written. new String(output, 0) is
			// the hibyte constructor, so each byte becomes one char with a zero high byte.
			if (position == last) {
				result[0] = new String(output, 0);
				return;
			}
			byte delta = source[index];
			position++;
			value += -delta;
			index++;
		}
	}

	// Decodes an obfuscated string two chars at a time; the result is stored in result[0]
	private static void decodeString(String encoded, int length, Object[] result) {
		// Empty input gives an empty result at once and skips the reflective lookups.
		if ("".equals(encoded)) { result[0] = ""; return; }
		try {
			int parity = 2 % 2;
			int slot = opCounter;
			int step = slot + 37;
			opSlot = step % 128;
			int branch = step % 2;
			Object source;
			if (encoded != null) {
				slot += 35;
				opSlot = slot % 128;
				int branch2 = slot % 2;
				source = encoded.toCharArray();
			} else {
				source = encoded;
			}
			char[] input = (char[]) source;
			Position2 position = new Position2();
			char[] output = new char[input.length];
			position.index = 0;
			char[] pair = new char[2];
			int step2 = opCounter + 49;
			opSlot = step2 % 128;
			int branch3 = step2 % 2;
			// Characters are taken two at a time, so the input length must be even; each pair goes
			// through 16 rounds.
			while (position.index < input.length) {
				int step3 = opSlot + 63;
				opCounter = step3 % 128;
				int branch4 = step3 % 2;
				pair[0] = input[position.index];
				pair[1] = input[position.index + 1];
				// sum starts at 58224 and drops by 40503 in each round.
				int sum = 58224;
				int round = 0;
				while (true) {
					Throwable failure;
					decode: {
						if (round < 16) {
							int step4 = opSlot + 69;
							opCounter = step4 % 128;
							int branch5 = step4 % 2;
							char low = pair[1];
							char high = pair[0];
							int mixed = high + sum ^ (high << 4) + (char) (int) (xorKeyA ^ 0xd8f775ed9f111d2L);
							int shifted = high >>> 5;
							char keyB = xorKeyB;
							char decodedLow;
							try {
								Object[] args = new Object[4];
								args[3] = (int) keyB;
								args[2] = shifted;
								args[1] = mixed;
								args[0] = (int) low;
								// The four-int method is looked up by reflection once and cached
								// in ReflectionCache.methodCache under a fixed key. Both halves of
								// a round share that key, so whichever lookup runs first fills the
								// cache.
								Object method = ReflectionCache.methodCache.get(-1116243548);
								if (method == null) {
									method = ((Class) ReflectionCache.resolveClass(103
											- (ViewConfiguration.getMaximumFlingVelocity() >> 16),
											View.combineMeasuredStates(0, 0) + 35,
											(char) (ViewConfiguration.getWindowTouchSlop() >> 8)))
											.getMethod("", int.class, int.class, int.class, int.class);
									ReflectionCache.methodCache.put(-1116243548, method);
								}
								// Method.invoke wraps the callee's exceptions in
								// InvocationTargetException; the catch passes it to the code after
								// the block, which unwraps it.
								decodedLow = (Character) ((Method) method).invoke(null, args);
							} catch (Throwable e) {
								failure = e;
								break decode;
							}
							pair[1] = decodedLow;
							char first = pair[0];
							int mixed2 = decodedLow + sum ^ (decodedLow << 4) + (char) (int) (keyHigh ^ 0xd8f775ed9f111d2L);
							int shifted2 = decodedLow >>> 5;
							char keyL = keyLow;
							char decodedHigh;
							try {
								Object[] args = new Object[4];
								args[3] = (int) keyL;
								args[2] = shifted2;
								args[1] = mixed2;
								args[0] = (int) first;
								Object method = ReflectionCache.methodCache.get(-1116243548);
								if (method == null) {
									float minVolume = AudioTrack.getMinVolume();
									long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
									method = ((Class) ReflectionCache.resolveClass((minVolume > 0.0f ? 1
											: minVolume == 0.0f ? 0 : -1) + 103,
											(packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)
											+ 36, (char) (Color.rgb(0, 0, 0) + 16777216)))
											.getMethod("", int.class, int.class, int.class, int.class);
									ReflectionCache.methodCache.put(-1116243548, method);
								}
								decodedHigh = (Character) ((Method) method).invoke(null, args);
							} catch (Throwable e) {
								failure = e;
								break decode;
							}
							pair[0] = decodedHigh;
							sum -= 40503;
							round++;
							int step5 = opCounter + 33;
							opSlot = step5 % 128;
							int branch6 = step5 % 2;
							continue;
						}
						// After the rounds the pair is written to output at the current index. The
						// loop never changes position.index itself, so the second reflected
						// method, given position for both arguments, is what moves it forward.
						output[position.index] = pair[0];
						output[position.index + 1] = pair[1];
						try {
							Object[] args = new Object[2];
							args[1] = position;
							args[0] = position;
							Object method = ReflectionCache.methodCache.get(-937935772);
							if (method == null) {
								Class target = (Class) ReflectionCache.resolveClass(Color.green(0) + 1143,
										Color.red(0) + 35, (char) ((KeyEvent.getMaxKeyCode() >> 16) + 24942));
								byte zero = (byte) 0;
								byte zeroCopy = (byte) zero;
								Object[] methodName = new Object[1];
								decodeBytes(zero, zeroCopy, (byte) zeroCopy, methodName);
								method = target.getMethod((String) methodName[0], Object.class, Object.class);
								ReflectionCache.methodCache.put(-937935772, method);
							}
							((Method) method).invoke(null, args);
							break;
						} catch (Throwable e) {
							failure = e;
						}
					}
					// Unwrapping lets the callee's own exception propagate; when there is no
					// cause, the failure itself is thrown.
					Throwable cause = failure.getCause();
					if (cause != null) {
						throw cause;
					}
					throw failure;
				}
			}
			// The result is cut to length chars, so chars beyond length are dropped.
			result[0] = new String(output, 0, length);
		} catch (Throwable undeclared) {
			// rethrow passes checked throwables on without a throws clause.
			throw rethrow(undeclared);
		}
	}

	/**
	 * The unchecked cast to T makes the compiler treat any Throwable as the declared T, so it is
	 * thrown unchanged. The RuntimeException return type only lets callers write throw
	 * rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		// initKeyData runs first, then counter starts at 1 and seed at 0. The key chars are in
		// place before any decodeString call, and onViewCreated makes such a call.
		initKeyData();
		opCounter = 0;
		opSlot = 1;
		seed = 0;
		counter = 1;
		keyHigh = '\u5ebe';
		keyLow = '\u88d0';
		xorKeyA = '\u9630';
		xorKeyB = '\u5a20';
	}
}
