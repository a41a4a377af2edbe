/*
 * Turns user actions on a cardless ATM code screen into repository calls and screen state. Three
 * input LiveData fields (request, regenerate, cancel) are switch-mapped onto repository calls.
 * Fetch results merge into codeValue through handleCodeResult, and cancel results reach
 * resultStatus or errorEvent through handleDeleteResult. An active code starts a
 * CardlessCountDownTimer, which writes into timerText, timerMessage and timerFinished and clears
 * codeValue when it runs out, while stateEvent carries navigation targets. startCodeRequest stores
 * the code and flow that requestNewCode, cancelCode and every analytics event reuse, so it has to
 * run before them.
 */
package com.pelvinex.android.vdca.app.cardlessatm;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.SingleLiveEvent;
import com.pelvinex.android.network.services.cardlessatm.model.CardlessCode;
import com.pelvinex.android.network.services.cardlessatm.model.CardlessCode.CardlessCodeStatus;
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.livedata.OneTimeEvent;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmDestination;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmViewModel2;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public final class CardlessAtmViewModel extends ViewModel {

	/**
	 * Key material set once by the static initializer. keyBytes feeds decodeByteString, and the
	 * three scalar keys feed the final XOR in decryptChars.
	 */
	private static byte[] keyBytes;
	private static int keyOffset;
	private static char keyChar;
	private static int keyInt;
	private static long keyLong;
	/**
	 * Step counters that most methods rewrite modulo 128; being static, they are shared by all
	 * instances.
	 */
	private static int decodeCounter;
	private static int decodeSeed;
	private static int branchCounter;
	private static int branchSeed;
	/**
	 * Replaced with a new instance on each getTimerText call. CardlessCountDownTimer writes to
	 * whichever instance is current, so getTimerText must run before the first tick, and observers
	 * must watch the instance it returned last.
	 */
	MutableLiveData<String> timerText;
	@Inject
	CardlessAtmViewModel2 cardlessAtmRepository;
	/**
	 * Refers to at most one countdown: startTimer cancels the previous one, and stopTimer cancels
	 * it and nulls this field.
	 */
	private CountDownTimer timer;
	/**
	 * Last code passed to startCodeRequest. requestNewCode and cancelCode send it again, so it
	 * stays null until startCodeRequest has run.
	 */
	private String code;
	/**
	 * Flow of the current screen. It picks the analytics screen name in getCardlessAtmType and is
	 * sent with each action event.
	 */
	private FlowName codeType;
	/**
	 * Receives delete failures, each wrapped in a OneTimeEvent.
	 */
	private MutableLiveData<OneTimeEvent<String>> errorEvent = new MutableLiveData<>();
	/**
	 * Combines the get and generate results into the active code value; the countdown's onFinish
	 * sets it to an empty string.
	 */
	MediatorLiveData<String> codeValue = new MediatorLiveData<>();
	/**
	 * Only ever receives SUCCESS, because handleDeleteResult sends every other outcome to
	 * errorEvent.
	 */
	private MediatorLiveData<Resource.Status> resultStatus = new MediatorLiveData<>();
	/**
	 * Setting this starts getAtmData through the switchMap in the constructor.
	 */
	private MutableLiveData<String> codeRequestInput = new MutableLiveData<>();
	/**
	 * Setting this starts getAtmDataByCode.
	 */
	private MutableLiveData<String> newCodeInput = new MutableLiveData<>();
	/**
	 * Setting this starts cancelAtmCode through dispatch.
	 */
	private MutableLiveData<String> deleteCodeInput = new MutableLiveData<>();
	/**
	 * Set true when a request starts; set false when an active code arrives or a delete fails.
	 */
	private MutableLiveData<Boolean> loading = new MutableLiveData<>();
	/**
	 * The countdown writes a minutes-and-seconds message here every 30 ticks.
	 */
	MutableLiveData<String> timerMessage = new MutableLiveData<>();
	/**
	 * Navigation targets, delivered through SingleLiveEvent.
	 */
	private SingleLiveEvent<CardlessAtmDestination> stateEvent = new SingleLiveEvent<>();
	/**
	 * Set true by the countdown's onFinish.
	 */
	MutableLiveData<Boolean> timerFinished = new MutableLiveData<>();
	/**
	 * String lookups for the error and timer messages; CardlessCountDownTimer reads this field
	 * directly.
	 */
	ResourceHelper resources;

	static {
		// Runs at class load, so the key fields are filled before any decode helper can read them.
		initKeyBytes();
		decodeCounter = 0;
		decodeSeed = 1;
		branchCounter = 0;
		branchSeed = 1;
		initKeys();
		TextUtils.getOffsetAfter("", 0);
		Color.green(0);
		int branchStep = branchSeed + 69;
		branchCounter = branchStep % 128;
		int branchParity = branchStep % 2;
	}

	/**
	 * Ignores its three int arguments and forwards args to requestDeleteCode, so args[0] must be
	 * the view model and args[1] the code.
	 */
	public static Object dispatch(Object[] args, int firstKey, int secondKey, int identityHash) {
		return requestDeleteCode(args);
	}

	/**
	 * Builds the reactive graph: each input field is switch-mapped onto one repository call, and
	 * the mediators observe the resulting sources. Nothing reaches the repository until an input
	 * is set and a mediator has an active observer.
	 */
	@Inject
	CardlessAtmViewModel(ResourceHelper resources) {
		this.resources = resources;
		// Code Get
		LiveData<Resource<CardlessCode>> codeGetLiveData = Transformations.switchMap(codeRequestInput, code -> {
			int zero = 2 % 2;
			int branchStep = branchSeed + 117;
			branchCounter = branchStep % 128;
			int branchParity = branchStep % 2;
			// When a new code arrives, switchMap drops the LiveData from the previous request, so
			// only the latest request can reach codeValue.
			LiveData<Resource<CardlessCode>> result = cardlessAtmRepository.getAtmData(code);
			if (branchParity != 0) {
				int trap = 94 / 0;
			}
			return result;
		});

		// New Code Generate
		LiveData<Resource<CardlessCode>> codeGenerateLiveData = Transformations.switchMap(newCodeInput, code -> {
			int zero = 2 % 2;
			int branchStep = branchSeed + 85;
			branchCounter = branchStep % 128;
			int branchParity = branchStep % 2;
			// Follows the same pattern as the get path, so a regenerate replaces any earlier
			// generate request.
			LiveData<Resource<CardlessCode>> result = cardlessAtmRepository.getAtmDataByCode(code);
			int exitStep = branchCounter + 79;
			branchSeed = exitStep % 128;
			int exitParity = exitStep % 2;
			return result;
		});
		// Both paths share handleCodeResult, so a regenerated code restarts the same timer and
		// overwrites the same value.
		codeValue.addSource(codeGetLiveData, this::handleCodeResult);
		codeValue.addSource(codeGenerateLiveData, this::handleCodeResult);
		// Code Delete
		LiveData<Resource<Void>> codeDeleteLiveData = Transformations.switchMap(deleteCodeInput,
				code -> (LiveData<Resource<Void>>) dispatch(new Object[]{this, code}, -117788544,
						117788544, System.identityHashCode(this)));
		// Cancel results come from cancelAtmCode by way of dispatch and requestDeleteCode, then go
		// to handleDeleteResult.
		resultStatus.addSource(codeDeleteLiveData, this::handleDeleteResult);
	}

	/**
	 * Unpacks the view model and the code from the argument array and returns the repository's
	 * cancel LiveData; both branches make the same cancelAtmCode call.
	 */
	private static Object requestDeleteCode(Object[] args) {
		CardlessAtmViewModel viewModel = (CardlessAtmViewModel) args[0];
		String cardlessAtmCode = (String) args[1];
		int zero = 2 % 2;
		int branchStep = branchSeed + 97;
		branchCounter = branchStep % 128;
		LiveData<Resource<Void>> result;
		if (branchStep % 2 != 0) {
			result = viewModel.cardlessAtmRepository.cancelAtmCode(cardlessAtmCode);
			int trap = 52 / 0;
		} else {
			result = viewModel.cardlessAtmRepository.cancelAtmCode(cardlessAtmCode);
		}
		int exitStep = branchSeed + 119;
		branchCounter = exitStep % 128;
		int exitParity = exitStep % 2;
		return result;
	}

	/**
	 * Records the code and flow for later actions, then raises loading and pushes the code so that
	 * the get switchMap fires.
	 */
	void startCodeRequest(String code, FlowName flowName) {
		int zero = 2 % 2;
		int branchStep = branchCounter + 85;
		branchSeed = branchStep % 128;
		if (branchStep % 2 == 0) {
			this.code = code;
			((Object) null).hashCode();
			throw null;
		}
		this.code = code;
		// A null flow falls back to CARDLESS_ATM_CODE_GET_CODE, which keeps codeType non-null for
		// the switch in getCardlessAtmType.
		codeType = flowName == null ? FlowName.CARDLESS_ATM_CODE_GET_CODE : flowName;
		loading.setValue(Boolean.TRUE);
		// setValue dispatches even when the same code is set again, so a repeated call fetches
		// again.
		codeRequestInput.setValue(code);
		int exitStep = branchCounter + 21;
		branchSeed = exitStep % 128;
		int exitParity = exitStep % 2;
	}

	// Decodes an obfuscated string with helpers resolved and cached by reflection.
	private static void decryptChars(String seedText, int shift, String tableText, char seedMask, String encodedText,
			Object[] out) {
		// Returns before the seed and table are copied.
		if ("".equals(encodedText)) { out[0] = ""; return; }
		try {
			int zero = 2 % 2;
			char[] encoded;
			if (encodedText != null) {
				int decodeStep = decodeCounter + 33;
				decodeSeed = decodeStep % 128;
				if (decodeStep % 2 == 0) {
					encodedText.toCharArray();
					throw null;
				}
				encoded = encodedText.toCharArray();
			} else {
				encoded = null;
			}
			// A null table or seed text leaves a null array, so the length reads below throw
			// NullPointerException, which the outer catch rethrows.
			char[] table = tableText != null ? tableText.toCharArray() : null;
			char[] seed = seedText != null ? seedText.toCharArray() : null;
			DecodeState3 state = new DecodeState3();
			int seedLength = seed.length;
			char[] seedCopy = new char[seedLength];
			int tableLength = table.length;
			char[] tableCopy = new char[tableLength];
			// Works on copies because the loop overwrites table and seed slots as it goes.
			System.arraycopy(seed, 0, seedCopy, 0, seedLength);
			System.arraycopy(table, 0, tableCopy, 0, tableLength);
			// The seed needs at least four chars, since it is indexed by position % 4, and the
			// table needs at least three, since slot 2 is adjusted here.
			seedCopy[0] ^= seedMask;
			tableCopy[2] += (char) shift;
			int encodedLength = encoded.length;
			char[] decoded = new char[encodedLength];
			state.position = 0;
			// Each pass produces one output char. Helper methods are looked up by reflection on
			// first use and stored in ReflectionCache.methodCache under a fixed int key, so later
			// passes skip the lookup.
			while (state.position < encodedLength) {
				int decodeStep = decodeCounter + 3;
				decodeSeed = decodeStep % 128;
				int decodeParity = decodeStep % 2;
				Throwable failure;
				decode: {
					int tableIndex;
					int slotIndex;
					try {
						Object[] stateArgs = {state};
						Object method = ReflectionCache.methodCache.get(-134573372);
						if (method == null) {
							int classKey = 1890 - Color.alpha(0);
							int nameLength = 35 - View.getDefaultSize(0, 0);
							float scrollFriction = ViewConfiguration.getScrollFriction();
							Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey, nameLength,
									(char) (634 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)));
							byte first = (byte) 0;
							byte second = (byte) first;
							Object[] name = new Object[1];
							decodeByteString(first, second, (byte) second, name);
							method = owner.getMethod((String) name[0], Object.class);
							ReflectionCache.methodCache.put(-134573372, method);
						}
						// The first two helpers read the state and return the table index and the
						// seed slot used for this char.
						tableIndex = (Integer) ((Method) method).invoke(null, stateArgs);
						Object[] slotArgs = {state};
						Object slotMethod = ReflectionCache.methodCache.get(1197667147);
						if (slotMethod == null) {
							float complexToFloat = TypedValue.complexToFloat(0);
							long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
							Class<?> owner = (Class<?>) ReflectionCache.loadClass((complexToFloat > 0.0F ? 1
									: complexToFloat == 0.0F ? 0 : -1) + 312,
									35 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
									(char) (27611 - ExpandableListView.getPackedPositionChild(0L)));
							byte first = (byte) 0;
							byte second = (byte) first;
							Object[] name = new Object[1];
							decodeByteString(first, second, (byte) (second + 2), name);
							slotMethod = owner.getMethod((String) name[0], Object.class);
							ReflectionCache.methodCache.put(1197667147, slotMethod);
						}
						slotIndex = (Integer) ((Method) slotMethod).invoke(null, slotArgs);
					} catch (Throwable e) {
						failure = e;
						break decode;
					}
					// The seed char times 32718 and the table char go to a third helper together
					// with the state; that helper's effect reaches the output only through
					// state.value, which is read further down.
					int scrambled = seedCopy[state.position % 4] * 32718;
					char tableChar = tableCopy[tableIndex];
					try {
						Object[] mixArgs = new Object[3];
						mixArgs[2] = (int) tableChar;
						mixArgs[1] = scrambled;
						mixArgs[0] = state;
						Object method = ReflectionCache.methodCache.get(326162110);
						if (method == null) {
							Class<?> owner = (Class<?>) ReflectionCache.loadClass(KeyEvent.normalizeMetaState(0) + 1108,
									Color.rgb(0, 0, 0) + 16777251, (char) (42734 - TextUtils.indexOf("", '0', 0, 0)));
							byte first = (byte) 0;
							byte second = (byte) first;
							Object[] name = new Object[1];
							decodeByteString(first, second, (byte) (second + 1), name);
							method = owner.getMethod((String) name[0], Object.class, int.class, int.class);
							ReflectionCache.methodCache.put(326162110, method);
						}
						((Method) method).invoke(null, mixArgs);
					} catch (Throwable e) {
						failure = e;
						break decode;
					}
					int scrambledSlot = seedCopy[slotIndex] * 32718;
					char slotChar = tableCopy[tableIndex];
					char mixed;
					try {
						Object[] mixArgs = new Object[2];
						mixArgs[1] = (int) slotChar;
						mixArgs[0] = scrambledSlot;
						Object method = ReflectionCache.methodCache.get(115901644);
						if (method == null) {
							int classKey = 103 - (ViewConfiguration.getLongPressTimeout() >> 16);
							long elapsedRealtime = SystemClock.elapsedRealtime();
							method = ((Class<?>) ReflectionCache.loadClass(classKey,
									(elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 34,
									(char) TextUtils.indexOf("", "", 0, 0))).getMethod("", int.class, int.class);
							ReflectionCache.methodCache.put(115901644, method);
						}
						mixed = (Character) ((Method) method).invoke(null, mixArgs);
					} catch (Throwable e) {
						failure = e;
						break decode;
					}
					// Writing the mixed char back into the table, and state.value into the seed,
					// makes each char depend on all earlier ones, so chars must be decoded
					// strictly in order from position 0.
					tableCopy[slotIndex] = mixed;
					seedCopy[slotIndex] = state.value;
					int position = state.position;
					char encodedChar = encoded[state.position];
					// The output char is the updated seed slot XOR the encoded char XOR the three
					// key fields, each of which is first XORed with one fixed mask; the cast keeps
					// the low 16 bits.
					decoded[position] = (char) (int) (seedCopy[slotIndex] ^ encodedChar ^ (keyLong ^ 0xc2ea5de2e5374c35L)
							^ (int) (keyInt ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
					state.position++;
					int exitStep = decodeCounter + 105;
					decodeSeed = exitStep % 128;
					int exitParity = exitStep % 2;
					continue;
				}
				// Method.invoke wraps a helper's exception in InvocationTargetException;
				// rethrowing the cause hands the caller the helper's own exception.
				Throwable cause = failure.getCause();
				if (cause != null) {
					throw cause;
				}
				throw failure;
			}
			out[0] = new String(decoded);
		} catch (Throwable e) {
			// sneakyThrow rethrows any throwable, checked ones included, without a throws clause.
			throw sneakyThrow(e);
		}
	}

	LiveData<String> getCodeValue() {
		int zero = 2 % 2;
		int branchStep = branchCounter + 9;
		branchSeed = branchStep % 128;
		if (branchStep % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
		return codeValue;
	}

	LiveData<Boolean> getLoading() {
		int zero = 2 % 2;
		int branchStep = branchCounter + 121;
		branchSeed = branchStep % 128;
		if (branchStep % 2 == 0) {
			throw null;
		}
		return loading;
	}

	LiveData<OneTimeEvent<String>> getErrorEvent() {
		int zero = 2 % 2;
		int seed = branchSeed;
		int branchStep = seed + 79;
		branchCounter = branchStep % 128;
		int branchParity = branchStep % 2;
		MutableLiveData<OneTimeEvent<String>> data = errorEvent;
		int exitStep = seed + 75;
		branchCounter = exitStep % 128;
		int exitParity = exitStep % 2;
		return data;
	}

	/**
	 * Logs a GET_NEW_CODE tap, raises loading and resends the stored code to the generate path,
	 * whose result also lands in handleCodeResult.
	 */
	void requestNewCode() {
		int zero = 2 % 2;
		int branchStep = branchCounter + 29;
		branchSeed = branchStep % 128;
		int branchParity = branchStep % 2;
		SessionHolder.register(createActionEvent(AnalyticsAction.GET_NEW_CODE, codeType));
		loading.setValue(Boolean.TRUE);
		newCodeInput.setValue(code);
		int exitStep = branchSeed + 71;
		branchCounter = exitStep % 128;
		int exitParity = exitStep % 2;
	}

	/**
	 * Logs a GO_BACK tap, then navigates to FIRST_TIME_USER when the repository's getConfig()
	 * returns true and to GET_ACCESS_CODE otherwise.
	 */
	void goBack() {
		int zero = 2 % 2;
		int branchStep = branchSeed + 93;
		branchCounter = branchStep % 128;
		if (branchStep % 2 != 0) {
			SessionHolder.register(createActionEvent(AnalyticsAction.GO_BACK, codeType));
			cardlessAtmRepository.getConfig();
			throw null;
		}
		SessionHolder.register(createActionEvent(AnalyticsAction.GO_BACK, codeType));
		if (cardlessAtmRepository.getConfig()) {
			stateEvent.setValue(CardlessAtmDestination.FIRST_TIME_USER);
			int exitStep = branchSeed + 37;
			branchCounter = exitStep % 128;
			int exitParity = exitStep % 2;
			return;
		}
		stateEvent.setValue(CardlessAtmDestination.GET_ACCESS_CODE);
	}

	/**
	 * Sends a screen-load event named from codeType; it throws NullPointerException if codeType
	 * has not been set yet.
	 */
	void showScreen() {
		int zero = 2 % 2;
		TrackingEvent2 screenData = new TrackingEvent2.EventBuilder().setScreenName(getCardlessAtmType()).build();
		SessionHolder.register(new ScreenLoadEvent(screenData));
		int exitStep = branchSeed + 25;
		branchCounter = exitStep % 128;
		int exitParity = exitStep % 2;
	}

	/**
	 * Starts the countdown and publishes the code only for a non-null resource whose data has
	 * ACTIVE status. A null resource, null data or any other status sends SHOW_ERROR instead.
	 */
	private void handleCodeResult(Resource<CardlessCode> codeResource) {
		int zero = 2 % 2;
		int branchStep = branchSeed + 83;
		int branchValue = branchStep % 128;
		branchCounter = branchValue;
		int branchParity = branchStep % 2;
		handled: {
			if (codeResource != null) {
				branchValue += 51;
				branchSeed = branchValue % 128;
				if (branchValue % 2 == 0) {
					Object data = codeResource.data;
					int trap = 88 / 0;
					if (data == null) {
						break handled;
					}
				} else if (codeResource.data == null) {
					break handled;
				}
				int checkStep = branchSeed + 21;
				branchCounter = checkStep % 128;
				if (checkStep % 2 != 0) {
					codeResource.data.getStatus();
					CardlessCodeStatus active = CardlessCodeStatus.ACTIVE;
					((Object) null).hashCode();
					throw null;
				}
				if (codeResource.data.getStatus() == CardlessCodeStatus.ACTIVE) {
					int shift = 408377935 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
					float maxVolume = AudioTrack.getMaxVolume();
					char seedMask = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
					Object[] out = new Object[1];
					// The decoded text and R.string.cardless_atm_expiry_pattern go through
					// AppBootstrap.settingIfEmpty, and parseDateToMillis uses the result as the
					// pattern for reading getExpiryDate().
					decryptChars("", shift, "", seedMask,
							"",
							out);
					// The timer starts before the value is published. startTimer cancels any
					// earlier countdown, so a new code restarts it from that code's own expiry.
					startTimer(DeviceInfoHelper.parseDateToMillis(AppBootstrap.settingIfEmpty((String) out[0], R.string.cardless_atm_expiry_pattern),
							codeResource.data.getExpiryDate()));
					codeValue.setValue(codeResource.data.getCodeValue());
					loading.setValue(Boolean.FALSE);
					return;
				}
			}
		}
		stateEvent.setValue(CardlessAtmDestination.SHOW_ERROR);
		int exitStep = branchCounter + 105;
		branchSeed = exitStep % 128;
		int exitParity = exitStep % 2;
	}

	/**
	 * Creates and stores a new LiveData on every call; see timerText.
	 */
	LiveData<String> getTimerText() {
		int zero = 2 % 2;
		MutableLiveData<String> data = timerText = new MutableLiveData<>();
		int branchStep = branchCounter + 59;
		branchSeed = branchStep % 128;
		if (branchStep % 2 == 0) {
			throw null;
		}
		return data;
	}

	LiveData<String> getTimerMessage() {
		int zero = 2 % 2;
		int counter = branchCounter;
		int branchStep = counter + 29;
		branchSeed = branchStep % 128;
		if (branchStep % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
		MutableLiveData<String> data = this.timerMessage;
		counter += 109;
		branchSeed = counter % 128;
		if (counter % 2 == 0) {
			int trap = 25 / 0;
		}
		return data;
	}

	/**
	 * Returns the time left until the given epoch time, clamped at zero. For example, an expiry of
	 * 1,060,000 with a clock of 1,000,000 gives 60,000. An expiry already in the past gives 0,
	 * which makes CountDownTimer call onFinish as soon as it starts.
	 */
	long remainingMillis(long epochMillis) {
		int zero = 2 % 2;
		int branchStep = branchCounter + 3;
		branchSeed = branchStep % 128;
		int branchParity = branchStep % 2;
		long millis = epochMillis - System.currentTimeMillis();
		if (millis > 0L) {
			int exitStep = branchCounter + 45;
			branchSeed = exitStep % 128;
			if (exitStep % 2 == 0) {
				((Object) null).hashCode();
				throw null;
			}
			return millis;
		}
		return 0L;
	}

	/**
	 * Cancels any running countdown, then starts a new one that covers remainingMillis with a
	 * one-second interval.
	 */
	void startTimer(long expirationTimeInEpochMillis) {
		int zero = 2 % 2;
		int seed = branchSeed;
		int branchStep = seed + 47;
		branchCounter = branchStep % 128;
		int branchParity = branchStep % 2;
		CountDownTimer countDownTimer = this.timer;
		if (countDownTimer != null) {
			seed += 111;
			branchCounter = seed % 128;
			if (seed % 2 != 0) {
				countDownTimer.cancel();
				int trap = 3 / 0;
			} else {
				countDownTimer.cancel();
			}
			int cancelStep = branchSeed + 17;
			branchCounter = cancelStep % 128;
			int cancelParity = cancelStep % 2;
		}
		(this.timer = new CardlessCountDownTimer(this, remainingMillis(expirationTimeInEpochMillis), 1000L)).start();
		int exitStep = branchSeed + 83;
		branchCounter = exitStep % 128;
		if (exitStep % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
	}

	/**
	 * SUCCESS stops the timer and publishes SUCCESS to resultStatus. A null resource or any other
	 * status posts the delete error string and clears loading.
	 */
	private void handleDeleteResult(Resource<Void> voidResource) {
		int zero = 2 % 2;
		int branchStep = branchCounter + 87;
		branchSeed = branchStep % 128;
		handled: {
			if (branchStep % 2 == 0) {
				int trap = 53 / 0;
				if (voidResource == null) {
					break handled;
				}
			} else if (voidResource == null) {
				break handled;
			}
			if (voidResource.status == Resource.Status.SUCCESS) {
				stopTimer();
				Resource.Status status = voidResource.status;
				resultStatus.setValue(status);
				int exitStep = branchSeed + 11;
				branchCounter = exitStep % 128;
				int exitParity = exitStep % 2;
				return;
			}
		}
		errorEvent.setValue(new OneTimeEvent<>(resources.getString(R.string.cardless_atm_delete_error)));
		loading.setValue(Boolean.FALSE);
	}

	/**
	 * Logs a FIND_NEARBY_ATM tap and navigates to the nearby ATM destination.
	 */
	void findNearbyAtm() {
		int zero = 2 % 2;
		int branchStep = branchSeed + 69;
		branchCounter = branchStep % 128;
		int branchParity = branchStep % 2;
		SessionHolder.register(createActionEvent(AnalyticsAction.FIND_NEARBY_ATM, codeType));
		stateEvent.setValue(CardlessAtmDestination.FIND_NEARBY_ATM);
		int exitStep = branchSeed + 119;
		branchCounter = exitStep % 128;
		int exitParity = exitStep % 2;
	}

	/**
	 * Only records a modal-load event for the expired-code modal; it changes no view state.
	 */
	void showExpiredCodeModal() {
		int zero = 2 % 2;
		AnalyticsEvent3 modalData = new AnalyticsEvent3.Builder()
				.setEventLabel(EventLabel.CARDLESS_EXPIRED_CODE_MODAL)
				.setScreenName(getCardlessAtmType())
				.build();
		SessionHolder.register(new ModalLoadEvent(modalData));
		int exitStep = branchSeed + 57;
		branchCounter = exitStep % 128;
		if (exitStep % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
	}

	SingleLiveEvent<CardlessAtmDestination> getStateEvent() {
		int zero = 2 % 2;
		int branchStep = branchCounter + 63;
		int seed = branchSeed = branchStep % 128;
		int branchParity = branchStep % 2;
		SingleLiveEvent<CardlessAtmDestination> stateEvent = this.stateEvent;
		int exitStep = seed + 71;
		branchCounter = exitStep % 128;
		int exitParity = exitStep % 2;
		return stateEvent;
	}

	/**
	 * Maps codeType to the analytics screen name, returning UNDEFINED for other flows. Switching
	 * on a null codeType throws NullPointerException, so startCodeRequest must run first.
	 */
	ScreenName getCardlessAtmType() {
		int zero = 2 % 2;
		int branchStep = branchSeed + 41;
		branchCounter = branchStep % 128;
		int branchParity = branchStep % 2;
		switch (codeType) {
			case CARDLESS_ATM:
				return ScreenName.CARDLESS_ATM;
			case CARDLESS_ATM_CODE_EXISTS_ALREADY:
				return ScreenName.CARDLESS_ATM_CODE_ALREADY_EXISTS;
			case CARDLESS_ATM_CODE_GET_CODE:
				return ScreenName.CARDLESS_ATM_CODE_GET_CODE;
			case CARDLESS_ATM_CODE_QUICK_ACCESS: {
				ScreenName screenName = ScreenName.CARDLESS_ATM_CODE_QUICK_ACCESS;
				int exitStep = branchSeed + 101;
				branchCounter = exitStep % 128;
				int exitParity = exitStep % 2;
				return screenName;
			}
			default:
				return ScreenName.UNDEFINED;
		}
	}

	LiveData<Resource.Status> getResultStatus() {
		int zero = 2 % 2;
		int branchStep = branchSeed + 69;
		int branchValue = branchStep % 128;
		branchCounter = branchValue;
		if (branchStep % 2 != 0) {
			throw null;
		}
		MediatorLiveData<Resource.Status> resultStatus = this.resultStatus;
		branchValue += 123;
		branchSeed = branchValue % 128;
		if (branchValue % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
		return resultStatus;
	}

	/**
	 * Raises loading, logs CANCEL_CODE and pushes the stored code into deleteCodeInput, which
	 * leads to requestDeleteCode and then to handleDeleteResult.
	 */
	void cancelCode() {
		int zero = 2 % 2;
		int branchStep = branchSeed + 93;
		branchCounter = branchStep % 128;
		int branchParity = branchStep % 2;
		loading.setValue(Boolean.TRUE);
		SessionHolder.register(createActionEvent(AnalyticsAction.CANCEL_CODE, codeType));
		deleteCodeInput.setValue(code);
		int exitStep = branchCounter + 93;
		branchSeed = exitStep % 128;
		if (exitStep % 2 == 0) {
			int trap = 93 / 0;
		}
	}

	/**
	 * Cancels the current countdown and drops the reference to it. With no timer it does nothing,
	 * so both handleDeleteResult and the timer's onFinish can call it.
	 */
	void stopTimer() {
		int zero = 2 % 2;
		int seed = branchSeed;
		int branchStep = seed + 17;
		branchCounter = branchStep % 128;
		int branchParity = branchStep % 2;
		CountDownTimer countDownTimer = this.timer;
		if (countDownTimer != null) {
			seed += 105;
			branchCounter = seed % 128;
			if (seed % 2 != 0) {
				countDownTimer.cancel();
				this.timer = null;
				((Object) null).hashCode();
				throw null;
			}
			countDownTimer.cancel();
			this.timer = null;
		}
	}

	/**
	 * Builds a link-tap event from the action, the screen name for codeType and the given flow.
	 */
	LinkTapEvent createActionEvent(AnalyticsAction action, FlowName flowName) {
		int zero = 2 % 2;
		ScreenEvent5 build = new ScreenEvent5.Builder()
				.setLinkLabel(action)
				.setScreen(getCardlessAtmType())
				.setFlow(flowName)
				.build();
		LinkTapEvent linkTapEvent = new LinkTapEvent(build);
		int exitStep = branchSeed + 41;
		branchCounter = exitStep % 128;
		if (exitStep % 2 != 0) {
			int trap = 69 / 0;
		}
		return linkTapEvent;
	}

	LiveData<Boolean> getTimerFinished() {
		int zero = 2 % 2;
		int branchStep = branchSeed + 83;
		int branchValue = branchStep % 128;
		branchCounter = branchValue;
		int branchParity = branchStep % 2;
		MutableLiveData<Boolean> timerFinished = this.timerFinished;
		if (branchParity != 0) {
			int trap = 97 / 0;
		}
		branchValue += 65;
		branchSeed = branchValue % 128;
		if (branchValue % 2 == 0) {
			throw null;
		}
		return timerFinished;
	}

	/**
	 * Called from the static initializer; decryptChars reads these three values.
	 */
	static void initKeys() {
		keyLong = -2124766506734311432L;
		keyInt = -449360843;
		keyChar = '\u4c35';
	}

	/**
	 * decodeByteString reads keyBytes only after it has written its first byte.
	 */
	static void initKeyBytes() {
		keyBytes = new byte[]{};
		keyOffset = 164;
	}

	/**
	 * Builds a string of 1 - count*3 bytes. With count 0 it writes one byte derived from base and
	 * returns before reading any source byte. new String(bytes, 0) turns each byte into a char
	 * whose high byte is zero.
	 */
	private static void decodeByteString(int count, byte start, short base, Object[] out) {
		int length = 1 - count * 3;
		byte[] source = keyBytes;
		int index = 3 - start * 3;
		int value = base + 117;
		byte[] result = new byte[length];
		int position;
		if (source == null) {
			value = index + -length;
			position = 0;
		} else {
			position = 0;
		}
		while (true) {
			int next = position + 1;
			result[position] = (byte) value;
			index++;
			if (next == length) {
				out[0] = new String(result, 0);
				return;
			}
			value += -source[index];
			position = next;
		}
	}

	/**
	 * Generic erasure lets the checked throwable pass as T, so callers need no throws clause; the
	 * declared return type lets call sites write throw sneakyThrow(e).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		throw (T) e;
	}
}
