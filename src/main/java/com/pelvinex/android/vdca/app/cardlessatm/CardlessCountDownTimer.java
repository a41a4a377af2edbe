/*
 * Counts down to a code's expiry in one-second ticks and pushes display state into the LiveData
 * fields of the CardlessAtmViewModel that owns it. Each tick formats minutes and seconds with a
 * decoded format string into timerText, and every 30th tick also writes a minutes-and-seconds
 * message to timerMessage. onFinish writes a final text, sets timerFinished, clears codeValue and
 * calls stopTimer on the view model. The timer reads the view model's package-private fields
 * directly, so getTimerText must have created timerText before the first tick.
 */
package com.pelvinex.android.vdca.app.cardlessatm;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

final class CardlessCountDownTimer extends CountDownTimer {

    /**
     * Source bytes for decodeByteString, set in initKeyBytes.
     */
    private static byte[] initBytes;
    private static int initLen;
    /**
     * Step counters rewritten modulo 128; being static, they are shared across instances.
     */
    private static int decodeCounter;
    private static int decodeSeed;
    private static int branchCounter;
    private static int branchSeed;
    /**
     * The four key chars used in decryptString's rounds: the add keys are XORed with a fixed mask
     * into the shifted term, and the mix keys are passed to the reflected helper.
     */
    private static char secondAddKey;
    private static char secondMixKey;
    private static char firstAddKey;
    private static char firstMixKey;
    /**
     * The owner whose package-private LiveData fields, resources and stopTimer this timer uses
     * directly.
     */
    private CardlessAtmViewModel viewModel;
    /**
     * Counts ticks since this instance started; a new timer from startTimer begins again at zero.
     */
    private int tickCount = 0;

    static {
        initKeyBytes();
        decodeCounter = 0;
        decodeSeed = 1;
        branchCounter = 0;
        branchSeed = 1;
        secondAddKey = '\u812f';
        secondMixKey = '\u947f';
        firstAddKey = '\u68e3';
        firstMixKey = '\u4d9d';
    }

    // Decodes an obfuscated string pairwise in 16 rounds with helpers resolved by reflection.
    private static void decryptString(String encodedText, int length, Object[] out) {
        // Returns before any array is built.
        if ("".equals(encodedText)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // A null input leaves encoded null, so the length read below throws
            // NullPointerException, which the outer catch rethrows.
            char[] encoded = encodedText != null ? encodedText.toCharArray() : null;
            Position2 state = new Position2();
            char[] decoded = new char[encoded.length];
            state.position = 0;
            char[] pair = new char[2];
            // Decodes two chars per pass. On an odd-length input, the read of position + 1 throws
            // ArrayIndexOutOfBoundsException on the last pass.
            while (state.position < encoded.length) {
                pair[0] = encoded[state.position];
                pair[1] = encoded[state.position + 1];
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, reaching
                // 58224 - 16 * 40503 = -589824 after the last one.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    decode: {
                        if (round < 16) {
                            char high = pair[1];
                            char low = pair[0];
                            // The low half is combined with sum, with its own left shift by 4 plus
                            // the masked add key, and with its right shift by 5. The reflected
                            // helper mixes these with the high half and the mix key, and the
                            // result replaces the high half.
                            int mixed = low + sum ^ (low << 4) + (char) (int) (firstAddKey ^ 0xd8f775ed9f111d2L);
                            int shifted = low >>> 5;
                            char mixKey = firstMixKey;
                            char firstResult;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) mixKey;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) high;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class<?>) ReflectionCache.loadClass(103
                                            - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                            ExpandableListView.getPackedPositionChild(0L) + 36,
                                            (char) TextUtils.getOffsetAfter("", 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                firstResult = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            pair[1] = firstResult;
                            char first = pair[0];
                            int mixedSecond = firstResult + sum ^ (firstResult << 4)
                                    + (char) (int) (secondAddKey ^ 0xd8f775ed9f111d2L);
                            int shiftedSecond = firstResult >>> 5;
                            char secondKey = secondMixKey;
                            char secondResult;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) secondKey;
                                args[2] = shiftedSecond;
                                args[1] = mixedSecond;
                                args[0] = (int) first;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classKey = 103 - KeyEvent.normalizeMetaState(0);
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    method = ((Class<?>) ReflectionCache.loadClass(classKey,
                                            35 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                            (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                secondResult = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // The second step uses the high half that was just updated, so the two
                            // steps in a round cannot be swapped.
                            pair[0] = secondResult;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After 16 rounds the pair is stored. The helper invoked next is the only
                        // code in this loop that moves state.position past it.
                        decoded[state.position] = pair[0];
                        decoded[state.position + 1] = pair[1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class<?> owner = (Class<?>) ReflectionCache.loadClass((packedPositionForGroup < 0L ? -1
                                        : packedPositionForGroup == 0L ? 0 : 1) + 1143,
                                        (byte) KeyEvent.getModifierMetaStateMask() + 36,
                                        (char) (24942 - ExpandableListView.getPackedPositionGroup(0L)));
                                byte firstByte = (byte) 0;
                                byte secondByte = (byte) firstByte;
                                Object[] name = new Object[1];
                                decodeByteString(firstByte, secondByte, (byte) secondByte, name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        int exitStep = decodeSeed + 107;
                        decodeCounter = exitStep % 128;
                        int exitParity = exitStep % 2;
                        break;
                    }
                    // Method.invoke wraps a helper's exception; rethrowing the cause hands the
                    // caller the original exception.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Keeps only the first length chars, so length must not exceed the decoded length, or
            // the String constructor throws StringIndexOutOfBoundsException.
            String text = new String(decoded, 0, length);
            int exitStep = decodeCounter + 5;
            decodeSeed = exitStep % 128;
            if (exitStep % 2 == 0) {
                throw null;
            }
            out[0] = text;
        } catch (Throwable e) {
            // sneakyThrow rethrows checked throwables without declaring them.
            throw sneakyThrow(e);
        }
    }

    /**
     * Counts down referenceRemainingMs with a tick every firstTick ms; startTimer passes 1000.
     */
    CardlessCountDownTimer(CardlessAtmViewModel viewModel, long referenceRemainingMs, long firstTick) {
		super(referenceRemainingMs, firstTick);
		this.viewModel = viewModel;
	}

	/**
	 * Formats the time left on each tick. For example, 125,400 ms becomes 125 s, which is passed
	 * as the two format arguments 2 minutes and 5 seconds.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		int zero = 2 % 2;
		int branchStep = branchSeed + 97;
		branchCounter = branchStep % 128;
		int branchParity = branchStep % 2;
		Object[] formatArgs = new Object[2];
		// Display timer
		long totalSeconds = millisUntilFinished / 1000L;
		long minutes = totalSeconds / 60L;
		long seconds = totalSeconds % 60L;
		// View.MeasureSpec.getSize(0) is 0, so the decoded format is cut to 9 chars.
		int formatLength = View.MeasureSpec.getSize(0) + 9;
		Object[] out = new Object[1];
		decryptString("", formatLength, out);
		String format = ((String) out[0]).intern();
		formatArgs[0] = minutes;
		formatArgs[1] = seconds;
		String time = String.format(format, formatArgs);
		// Writes to the current timerText instance, which is null, causing a NullPointerException,
		// if getTimerText was never called.
		viewModel.timerText.setValue(time);

		// Show encourage timer message every 30 seconds
		if (++tickCount % 30 == 0) {
			// The message joins minutes, the minutes suffix string, seconds and the seconds suffix
			// string with no separators.
			String minuteMessage = minutes + viewModel.resources.getString(R.string.cardless_atm_timer_minutes) + seconds
					+ viewModel.resources.getString(R.string.cardless_atm_timer_seconds);
			viewModel.timerMessage.setValue(minuteMessage);
			int exitStep = branchCounter + 27;
			branchSeed = exitStep % 128;
			int exitParity = exitStep % 2;
		}
	}

	/**
	 * Sets the final text, marks timerFinished, clears codeValue and asks the view model to drop
	 * its reference to this timer.
	 */
	@Override
	public void onFinish() {
		int zero = 2 % 2;
		int branchStep = branchCounter + 35;
		branchSeed = branchStep % 128;
		int branchParity = branchStep % 2;
		MutableLiveData<String> timerText = viewModel.timerText;
		int textLength = 4 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
		Object[] out = new Object[1];
		decryptString("", textLength, out);
		timerText.setValue(((String) out[0]).intern());
		viewModel.timerFinished.setValue(Boolean.TRUE);
		viewModel.codeValue.setValue("");
		// stopTimer cancels this finished timer and nulls viewModel.timer, so the next startTimer
		// has nothing to cancel.
		viewModel.stopTimer();
		int exitStep = branchCounter + 119;
		branchSeed = exitStep % 128;
		if (exitStep % 2 == 0) {
			throw null;
		}
	}

    /**
     * Sets initBytes to an empty array; decodeByteString with count 0 never reads it.
     */
    static void initKeyBytes() {
        initBytes = new byte[]{};
        initLen = 144;
    }

    /**
     * Builds a string of count * 2 + 1 bytes. With count 0 it writes one byte derived from base
     * and returns before reading any source byte.
     */
    private static void decodeByteString(int count, int start, short base, Object[] out) {
        int index = 3 - start * 2;
        byte[] source = initBytes;
        int value = 114 - base * 3;
        int length = count * 2 + 1;
        byte[] result = new byte[length];
        int position;
        if (source == null) {
            value = index + -value;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            result[position] = (byte) value;
            if (++position == length) {
                out[0] = new String(result, 0);
                return;
            }
            value += -source[index];
        }
    }

    /**
     * Generic erasure lets the checked throwable pass as T, so callers can write throw
     * sneakyThrow(e) without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }
}
