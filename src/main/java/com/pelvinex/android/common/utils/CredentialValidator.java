package com.pelvinex.android.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.app.validation.ValidationRule;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Contains static methods which apply validation to a number of regex input criteria.
 */
public final class CredentialValidator {

    private static byte[] encodedBytes;
    private static int encodedSeed;
    private static char keyCharA;
    private static char keyCharB;
    private static char keyCharC;
    private static char keyCharE;
    private static int offsetSeed;
    private static byte[] byteTable;
    private static int tableSeed;
    private static short[] shortTable;
    private static int mixSeed;
    private static int stateA;
    private static int stateB;
    private static int cursorM;
    private static int cursorL;
    private static final String logTag;

    static {
        initEncoded();
        stateA = 0;
        stateB = 1;
        cursorM = 0;
        cursorL = 1;
        initKeys();
        TextUtils.indexOf("", '0');
        ViewConfiguration.getScrollFriction();
        ExpandableListView.getPackedPositionGroup(0L);
        View.resolveSize(0, 0);
        KeyEvent.normalizeMetaState(0);
        View.combineMeasuredStates(0, 0);
        View.combineMeasuredStates(0, 0);
        ExpandableListView.getPackedPositionType(0L);
        ExpandableListView.getPackedPositionType(0L);
        Drawable.resolveOpacity(0, 0);
        AudioTrack.getMinVolume();
        KeyEvent.getMaxKeyCode();
        ViewConfiguration.getKeyRepeatTimeout();
        SystemClock.currentThreadTimeMillis();
        ViewConfiguration.getGlobalActionKeyTimeout();
        android.os.Process.myPid();
        ViewConfiguration.getLongPressTimeout();
        View.combineMeasuredStates(0, 0);
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getTapTimeout();
        TextUtils.indexOf("", '0', 0);
        android.os.Process.myPid();
        Color.red(0);
        AudioTrack.getMaxVolume();
        ViewConfiguration.getTapTimeout();
        PointF.length(0.0F, 0.0F);
        logTag = "";
        int step = cursorM + 77;
        cursorL = step % 128;
        if (step % 2 == 0) {
            int fault = 61 / 0;
        }
    }

    /**
     * Runs the check selected by the three keys on the given arguments.
     */
    public static Object dispatch(Object[] args, int seedA, int seedB, int seedC) {
        int notA = ~seedA;
        int notB = ~seedB;
        int selector = seedA * -317 + seedB * 319 + (~(seedB | (~seedC | seedA)) | ~(notA | notB | seedC)) * -318
                + (~(seedA | seedC) | ~(notB | seedA)) * -318
                + (~(notA | seedC) | notB) * 318;
        Object retVal;
        switch (selector) {
            case 1: {
                String val = (String) args[0];
                String credential = (String) args[1];
                int unused = 2 % 2;
                int step = cursorM + 89;
                cursorL = step % 128;
                int parity = step % 2;

                if (TextUtils.isEmpty(val)) {
                    retVal = true;
                } else {
                    boolean unique = isUnusedByInstruments(val, credential);
                    int nextStep = cursorM + 21;
                    cursorL = nextStep % 128;
                    int nextParity = nextStep % 2;
                    retVal = unique;
                }
                break;
            }
            case 2: {
                String val = (String) args[0];
                int num = ((Number) args[1]).intValue();
                int unused = 2 % 2;
                int step = cursorM + 117;
                cursorL = step % 128;
                int parity = step % 2;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int length = 27 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                Object[] decoded = new Object[1];
                decryptString("",
                        length, decoded);
                String regex = ((String) decoded[0]).intern();
                boolean found = false;
                for (int i = 0; i < val.length() - (num - 1); i++) {
                    int loopStep = cursorL + 13;
                    cursorM = loopStep % 128;
                    if (loopStep % 2 != 0 ? regex.contains(val.substring(i, i << num).toLowerCase())
                            : regex.contains(val.substring(i, i + num).toLowerCase())) {
                        found = true;
                    }
                }
                retVal = found;
                break;
            }
            case 3:
                retVal = checkDispatch(args);
                break;
            case 4:
                retVal = isAcceptedUsername(args);
                break;
            case 5:
                retVal = checkEmailPattern(args);
                break;
            default: {
                String val = (String) args[0];
                int unused = 2 % 2;
                int step = cursorL + 99;
                cursorM = step % 128;
                int parity = step % 2;
                int length = -9 - android.os.Process.getGidForName("");
                byte xorKey = (byte) (TextUtils.indexOf("", '0') + 1);
                int base = 1634632061 - View.combineMeasuredStates(0, 0);
                short shift = (short) View.MeasureSpec.getSize(0);
                int offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) - 1759747915;
                Object[] decoded = new Object[1];
                decodeFromTable(length, xorKey, base, shift, offset, decoded);
                int matched = 0;
                if (Pattern.compile(((String) decoded[0]).intern(), 2).matcher(val).find()) {
                    int matchStep = cursorL + 63;
                    cursorM = matchStep % 128;
                    if (matchStep % 2 == 0) {
                        matched = 1;
                    }
                }
                retVal = matched != 0;
                break;
            }
        }
        return retVal;
    }

    /**
     * Prevent instantiation
     */
    private CredentialValidator() {
    }

    /**
     * Ensures the provided credential does not match a block list string.
     *
     * @param credential The credential to test.
     * @return If matched <code>true</code> else <code>false</code>.
     */
    public static boolean isInBlockList(String credential) {
        int unused = 2 % 2;
        int step = cursorL + 13;
        cursorM = step % 128;
        int parity = step % 2;
        boolean contains = StringDecoder.getStringSet().contains(credential);
        int exitStep = cursorM + 111;
        cursorL = exitStep % 128;
        if (exitStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return contains;
    }

    public static boolean isNumberInRange(String secQuestionAnswer, ValidationRule validationRule) {
        int unused = 2 % 2;
        boolean accepted = true;
        int answer = -1;
        parsed: {
            try {
                answer = Integer.parseInt(secQuestionAnswer);
                int length = TextUtils.getOffsetAfter("", 0) + 15;
                Object[] decoded = new Object[1];
                decryptString("",
                        length, decoded);
                ConsoleLogger.logLong(logTag, ((String) decoded[0]).intern() + answer);
            } catch (NumberFormatException nfe) {
                int length = 20 - TextUtils.getTrimmedLength("");
                Object[] decoded = new Object[1];
                decryptString("",
                        length, decoded);
                ConsoleLogger.logWarning(logTag, ((String) decoded[0]).intern() + validationRule.getSuffix());
                break parsed;
            } catch (Exception e) {
                int length = 23 - (ViewConfiguration.getTapTimeout() >> 16);
                Object[] decoded = new Object[1];
                decryptString("",
                        length, decoded);
                ConsoleLogger.logWarning(logTag, ((String) decoded[0]).intern() + validationRule.getSuffix());
                break parsed;
            }
            int step = cursorM + 65;
            cursorL = step % 128;
            int parity = step % 2;
        }
        double value = answer;
        if (value >= validationRule.getMinValue()) {
            int step = cursorM + 125;
            cursorL = step % 128;
            int parity = step % 2;
            if (value <= validationRule.getMaxValue()) {
                int innerStep = cursorL + 61;
                int wrapped = innerStep % 128;
                cursorM = wrapped;
                boolean inRange = innerStep % 2 != 0 ? false : accepted;
                wrapped += 63;
                cursorL = wrapped % 128;
                int wrappedParity = wrapped % 2;
                return inRange;
            }
        }
        return false;
    }

    /**
     * Determines if the credential matches the decoded format pattern.
     *
     * @param credential The user credential.
     * @return <code>true</code> if valid otherwise <code>false</code>.
     */
    public static boolean matchesFormat(String credential) {
        int unused = 2 % 2;
        int step = cursorL + 119;
        cursorM = step % 128;
        int parity = step % 2;
        int length = TextUtils.indexOf("", '0') - 7;
        byte xorKey = (byte) (TextUtils.indexOf("", '0') + 1);
        int base = 1634632109 - View.MeasureSpec.getMode(0);
        short shift = (short) TextUtils.indexOf("", "", 0);
        int offset = -1759747983 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] decoded = new Object[1];
        decodeFromTable(length, xorKey, base, shift, offset, decoded);
        boolean matches = credential.matches(((String) decoded[0]).intern());
        int exitStep = cursorL + 85;
        cursorM = exitStep % 128;
        if (exitStep % 2 != 0) {
            int fault = 43 / 0;
        }
        return matches;
    }

    public static boolean isDecimalInRange(String secQuestionAnswer, ValidationRule validationRule) {
        int unused = 2 % 2;
        double answer = -1.0;
        try {
            answer = Double.parseDouble(secQuestionAnswer);
            int length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 15;
            Object[] decoded = new Object[1];
            decryptString("", length,
                    decoded);
            ConsoleLogger.logLong(logTag, ((String) decoded[0]).intern() + answer);

        } catch (NumberFormatException nfe) {
            int length = 20 - Drawable.resolveOpacity(0, 0);
            Object[] decoded = new Object[1];
            decryptString("",
                    length, decoded);
            ConsoleLogger.logWarning(logTag, ((String) decoded[0]).intern() + validationRule.getSuffix());

        } catch (Exception e) {
            int length = 23 - TextUtils.getTrimmedLength("");
            Object[] decoded = new Object[1];
            decryptString("",
                    length, decoded);
            ConsoleLogger.logWarning(logTag, ((String) decoded[0]).intern() + validationRule.getSuffix());
        }

        if (answer >= validationRule.getMinValue()) {
            int step = cursorM + 93;
            cursorL = step % 128;
            if (step % 2 == 0) {
                validationRule.getMaxValue();
                ((Object) null).hashCode();
                throw null;
            }
            if (answer <= validationRule.getMaxValue()) {
                return true;
            }
        }
        int exitStep = cursorL + 107;
        cursorM = exitStep % 128;
        int exitParity = exitStep % 2;
        return false;
    }

    private static Object checkEmailPattern(Object[] args) {
        String val = (String) args[0];
        int unused = 2 % 2;
        int step = cursorM + 75;
        cursorL = step % 128;
        int parity = step % 2;
        int length = (ViewConfiguration.getTapTimeout() >> 16) - 8;
        byte xorKey = (byte) (ViewConfiguration.getFadingEdgeLength() >> 16);
        int base = 1634632061 + AndroidCharacter.getMirror('0');
        short shift = (short) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
        int offset = -1759747975 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] decoded = new Object[1];
        decodeFromTable(length, xorKey, base, shift, offset, decoded);
        boolean retVal = isValidEmail(val, ((String) decoded[0]).intern());
        int exitStep = cursorL + 17;
        cursorM = exitStep % 128;
        if (exitStep % 2 != 0) {
            int fault = 53 / 0;
            return retVal;
        }
        return retVal;
    }

    private static void decryptString(String enc, int length, Object[] ret) {
        try {
            if ("".equals(enc)) { ret[0] = ""; return; }
            int unused = 2 % 2;
            int step = stateA + 41;
            stateB = step % 128;
            int parity = step % 2;
            Object source;
            if (enc != null) {
                source = enc.toCharArray();
                int nextStep = stateB + 87;
                stateA = nextStep % 128;
                int nextParity = nextStep % 2;
            } else {
                source = enc;
            }
            char[] str = (char[]) source;
            Position2 form = new Position2();
            char[] deq = new char[str.length];
            form.index = 0;
            char[] chars = new char[2];
            while (form.index < str.length) {
                chars[0] = str[form.index];
                chars[1] = str[form.index + 1];
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    failed: {
                        if (round < 16) {
                            int roundStep = stateA + 53;
                            stateB = roundStep % 128;
                            int roundParity = roundStep % 2;
                            char second = chars[1];
                            char first = chars[0];
                            int mixed = first + sum ^ (first << 4) + (char) (int) (keyCharE ^ 0xd8f775ed9f111d2L);
                            int shifted = first >>> 5;
                            char keyC = keyCharC;
                            char charValue;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = (int) keyC;
                                callArgs[2] = shifted;
                                callArgs[1] = mixed;
                                callArgs[0] = (int) second;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getJumpTapTimeout()
                                            >> 16) + 103, 35 - KeyEvent.keyCodeFromString(""),
                                            (char) (TextUtils.indexOf("", '0', 0) + 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            chars[1] = charValue;
                            char other = chars[0];
                            int mixedNext = charValue + sum ^ (charValue << 4) + (char) (int) (keyCharA ^ 0xd8f775ed9f111d2L);
                            int shiftedNext = charValue >>> 5;
                            char keyB = keyCharB;
                            char charValueNext;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = (int) keyB;
                                callArgs[2] = shiftedNext;
                                callArgs[1] = mixedNext;
                                callArgs[0] = (int) other;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classId = 103 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    method = ((Class) ReflectionCache.resolveClass(classId,
                                            36
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                            (char) (-1 - MotionEvent.axisFromString(""))))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                charValueNext = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            chars[0] = charValueNext;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        deq[form.index] = chars[0];
                        deq[form.index + 1] = chars[1];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = form;
                            callArgs[0] = form;
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.resolveClass(1143 - TextUtils.getTrimmedLength(""),
                                        TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                                        (char) (AndroidCharacter.getMirror('0') + 24894));
                                byte first = (byte) 0;
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeBytes(first, second, (byte) (second & 0x17), name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                            break;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            ret[0] = new String(deq, 0, length);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static boolean isValidEmail(String value, String pattern) {
        int unused = 2 % 2;
        if (TextUtils.isEmpty(value)) {
            int counter = cursorM;
            int step = counter + 79;
            cursorL = step % 128;
            int parity = step % 2;
            int nextStep = counter + 65;
            cursorL = nextStep % 128;
            if (nextStep % 2 == 0) {
                int fault = 88 / 0;
            }
            return false;
        }
        rejected: {
            if (value.matches(pattern)) {
                int step = cursorM + 33;
                cursorL = step % 128;
                if (step % 2 == 0) {
                    int length = ViewConfiguration.getJumpTapTimeout() * 74 + 3;
                    Object[] decoded = new Object[1];
                    decryptString("", length, decoded);
                    if (value.contains(((String) decoded[0]).intern())) {
                        break rejected;
                    }
                } else {
                    int length = (ViewConfiguration.getJumpTapTimeout() >> 16) + 2;
                    Object[] decoded = new Object[1];
                    decryptString("", length, decoded);
                    if (value.contains(((String) decoded[0]).intern())) {
                        break rejected;
                    }
                }
                String tail = value.substring(value.indexOf('@') + 1);
                if (!matchesSimplePattern(tail.substring(0, 1))) {
                    return false;
                }
                return matchesDomain(tail.substring(tail.length() - 1));
            }
        }
        int exitStep = cursorM + 29;
        cursorL = exitStep % 128;
        if (exitStep % 2 == 0) {
            throw null;
        }
        return false;
    }

    /**
     * Determines if the phone number matches the decoded phone pattern.
     *
     * @param phoneNumber The phone number.
     * @return <code>true</code> if valid otherwise <code>false</code>.
     */
    public static boolean isPhoneMatch(String phoneNumber) {
        int unused = 2 % 2;
        int step = cursorM + 121;
        cursorL = step % 128;
        Object pattern;
        if (step % 2 == 0) {
            int length = 77 - MotionEvent.axisFromString("");
            Object[] decoded = new Object[1];
            decryptString("", length, decoded);
            pattern = decoded[0];
        } else {
            int length = MotionEvent.axisFromString("") + 10;
            Object[] decoded = new Object[1];
            decryptString("", length, decoded);
            pattern = decoded[0];
        }
        boolean valid = isValidPhone(phoneNumber, ((String) pattern).intern());
        int exitStep = cursorL + 95;
        cursorM = exitStep % 128;
        int exitParity = exitStep % 2;
        return valid;
    }

    public static boolean isValidPhone(String number, String expression) {
        int unused = 2 % 2;
        String transform = (String) TextFormatter.runTransform(new Object[]{number}, 194383766, -194383766, (int) System.currentTimeMillis());
        int shift = ViewConfiguration.getTouchSlop() >> 8;
        boolean valid = true;
        Object[] decoded = new Object[1];
        decryptString("", 1 - shift, decoded);
        if (!transform.startsWith(((String) decoded[0]).intern())) {
            int step = cursorM + 83;
            cursorL = step % 128;
            if (step % 2 == 0) {
                transform.matches(expression);
                throw null;
            }
            if (transform.matches(expression)) {
                if (PhoneNumberUtils.isGlobalPhoneNumber(transform)) {
                    if (Patterns.PHONE.matcher(transform).matches()) {
                        int matchStep = cursorM + 27;
                        cursorL = matchStep % 128;
                        return matchStep % 2 == 0 ? false : valid;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Determines if the credential matches the decoded simple pattern.
     *
     * @param credential The user credential.
     * @return <code>true</code> if valid otherwise <code>false</code>.
     */
    public static boolean matchesSimplePattern(String credential) {
        int unused = 2 % 2;
        int step = cursorL + 103;
        cursorM = step % 128;
        Object pattern;
        if (step % 2 != 0) {
            int length = ExpandableListView.getPackedPositionType(0L) * 110;
            Object[] decoded = new Object[1];
            decryptString("", length, decoded);
            pattern = decoded[0];
        } else {
            int length = ExpandableListView.getPackedPositionType(0L) + 14;
            Object[] decoded = new Object[1];
            decryptString("", length, decoded);
            pattern = decoded[0];
        }
        boolean matches = credential.matches(((String) pattern).intern());
        int exitStep = cursorM + 55;
        cursorL = exitStep % 128;
        int exitParity = exitStep % 2;
        return matches;
    }

    public static boolean matchesDomain(String credential) {
        int unused = 2 % 2;
        int step = cursorM + 121;
        cursorL = step % 128;
        Object pattern;
        if (step % 2 == 0) {
            int length = 96 >>> android.os.Process.myPid() % 41;
            Object[] decoded = new Object[1];
            decryptString("", length, decoded);
            pattern = decoded[0];
        } else {
            int length = (android.os.Process.myPid() >> 22) + 11;
            Object[] decoded = new Object[1];
            decryptString("", length, decoded);
            pattern = decoded[0];
        }
        return credential.matches(((String) pattern).intern());
    }

    /**
     * Verifies the provided password meets requirements
     *
     * @param context
     * @param password The credential
     * @return list of errors.
     */
    public static List<String> getPasswordErrors(Context context, String password) {
        int unused = 2 % 2;
        List<String> errors = new ArrayList<>();

        if (!TextUtils.isEmpty(password)) {

            // Global rule - Check portions of space
            int spaceLength = 1 - (android.os.Process.myPid() >> 22);
            Object[] space = new Object[1];
            decryptString("", spaceLength, space);
            if (password.contains(((String) space[0]).intern())) {
                int step = cursorL + 25;
                cursorM = step % 128;
                if (step % 2 != 0) {
                    errors.add(context.getString(R.string.enroll_error_password_contains_portion_of_space));
                    ((Object) null).hashCode();
                    throw null;
                }
                errors.add(context.getString(R.string.enroll_error_password_contains_portion_of_space));
                return errors;
            }

            // Illustrated Screen Rule - Check for minimum length
            if (!DeviceInfoHelper.hasMinimumLength(password)) {
                int step = cursorL + 39;
                cursorM = step % 128;
                int parity = step % 2;
                errors.add(context.getString(R.string.enroll_error_password_insufficient));
                int nextStep = cursorL + 125;
                cursorM = nextStep % 128;
                if (nextStep % 2 != 0) {
                    int quotient = 3 / 5;
                }
            }

            // Illustrated Screen Rule - Check for letters
            if (!containsLetter(password))
                errors.add(context.getString(R.string.enroll_error_password_letter_required));

            // Illustrated Screen Rule - Check for letter sequence
            if (checkWithLimit(password, 3)) {
                int step = cursorM + 13;
                cursorL = step % 128;
                if (step % 2 == 0) {
                    errors.add(context.getString(R.string.enroll_error_password_sequence_letters));
                    throw null;
                }
                errors.add(context.getString(R.string.enroll_error_password_sequence_letters));
            }

            // Illustrated Screen Rule - Check for number sequence
            if (hasSequence(password, 3))
                errors.add(context.getString(R.string.enroll_error_password_sequence_numbers));

            // Illustrated Screen Rule - Check against the decoded value
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int decodedLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 7;
            Object[] decoded = new Object[1];
            decryptString("", decodedLength, decoded);
            if (password.equalsIgnoreCase(((String) decoded[0]).intern())) {
                int step = cursorM + 21;
                cursorL = step % 128;
                if (step % 2 == 0) {
                    errors.add(context.getString(R.string.enroll_error_password_same_as_password));
                    int fault = 49 / 0;
                } else {
                    errors.add(context.getString(R.string.enroll_error_password_same_as_password));
                }
                int nextStep = cursorL + 87;
                cursorM = nextStep % 128;
                int nextParity = nextStep % 2;
            }

            // Illustrated Screen Rule - Make sure its not the same as username
            if (password.equalsIgnoreCase(SecureStore.readUserName()))
                errors.add(context.getString(R.string.forgot_password_same_as_username));

            // Illustrated Screen Rule - Test for number
            if (!hasNumeral(password))
                errors.add(context.getString(R.string.enroll_error_password_numeral_required));

            // Illustrated Screen Rule - Test for no letter repetitions
            if (checkRepetition(password)) {
                errors.add(context.getString(R.string.enroll_error_letter_repetition));
                int step = cursorM + 49;
                cursorL = step % 128;
                int parity = step % 2;
            }

            return errors;
        }

        //Password is Empty
        errors.add(context.getString(R.string.enroll_error_password_required));
        return errors;
    }

    /**
     * Decodes a string from the byte or short table.
     */
    private static void decodeFromTable(int lengthSeed, byte xorKey, int baseSeed, short shift, int offset, Object[] ret) {
        if (byteTable.length == 0) { ret[0] = ""; return; }
        try {
            int unused = 2 % 2;
            CharSlot slot = new CharSlot();
            StringBuilder builder = new StringBuilder();
            int seed = mixSeed;
            Throwable failure;
            failed: {
                int length;
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = seed;
                    callArgs[0] = lengthSeed;
                    Object method = ReflectionCache.methodCache.get(846770629);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.resolveClass(934
                                - ExpandableListView.getPackedPositionChild(0L), TextUtils.indexOf("", "") + 35,
                                (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                        byte first = (byte) 0;
                        byte third = (byte) encodedBytes[1];
                        Object[] name = new Object[1];
                        decodeBytes(first, (byte) (first - 1), third, name);
                        method = owner.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                    }
                    length = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break failed;
                }
                int fromTable;
                if (length == -1) {
                    int step = stateB + 61;
                    stateA = step % 128;
                    int parity = step % 2;
                    fromTable = 1;
                } else {
                    fromTable = 0;
                }
                if (fromTable != 0) {
                    int step = stateB + 107;
                    stateA = step % 128;
                    if (step % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    byte[] table = byteTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] copy = new byte[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            byte raw = table[index];
                            byte byteValue;
                            try {
                                Object[] callArgs = {(int) raw};
                                Object method = ReflectionCache.methodCache.get(-1246920362);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.resolveClass(935
                                            - Drawable.resolveOpacity(0, 0), 35 - (android.os.Process.myTid() >> 22),
                                            (char) (-1 - android.os.Process.getGidForName("")));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first - 1);
                                    Object[] name = new Object[1];
                                    decodeBytes(first, second, (byte) (second + 1), name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1246920362, method);
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            copy[index] = byteValue;
                        }
                        table = copy;
                    }
                    if (table != null) {
                        int tableStep = stateB + 43;
                        stateA = tableStep % 128;
                        int value;
                        if (tableStep % 2 != 0) {
                            byte[] source = byteTable;
                            int seedOffset = offsetSeed;
                            int position;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = seedOffset;
                                callArgs[0] = offset;
                                Object method = ReflectionCache.methodCache.get(846770629);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.resolveClass(Drawable.resolveOpacity(0, 0)
                                            + 935, 35 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                            (char) (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                    byte first = (byte) 0;
                                    byte third = (byte) encodedBytes[1];
                                    Object[] name = new Object[1];
                                    decodeBytes(first, (byte) (first - 1), third, name);
                                    method = owner.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(846770629, method);
                                }
                                position = (Integer) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            value = (byte) (int) (source[position] | 0xc96f82edaf51df83L)
                                    / (int) (mixSeed * -3931779992310915197L);
                        } else {
                            byte[] source = byteTable;
                            int seedOffset = offsetSeed;
                            int position;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = seedOffset;
                                callArgs[0] = offset;
                                Object method = ReflectionCache.methodCache.get(846770629);
                                if (method == null) {
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class owner = (Class) ReflectionCache.resolveClass(936
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                            TextUtils.getTrimmedLength("") + 35,
                                            (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                    byte first = (byte) 0;
                                    byte third = (byte) encodedBytes[1];
                                    Object[] name = new Object[1];
                                    decodeBytes(first, (byte) (first - 1), third, name);
                                    method = owner.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(846770629, method);
                                }
                                position = (Integer) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            value = (byte) (int) (source[position] ^ 0xc96f82edaf51df83L) + (int) (mixSeed ^ 0xc96f82edaf51df83L);
                        }
                        length = (byte) value;
                    } else {
                        length = (short) ((short) (int) (shortTable[offset + (int) (offsetSeed ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L) + (int) (mixSeed ^ 0xc96f82edaf51df83L));
                    }
                }
                if (length > 0) {
                    slot.position = offset + length - 2 + (int) (offsetSeed ^ 0xc96f82edaf51df83L) + fromTable;
                    int tableSeedValue = tableSeed;
                    Object appended;
                    try {
                        Object[] callArgs = new Object[4];
                        callArgs[3] = builder;
                        callArgs[2] = tableSeedValue;
                        callArgs[1] = baseSeed;
                        callArgs[0] = slot;
                        Object method = ReflectionCache.methodCache.get(-219123484);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass(TextUtils.getOffsetAfter("", 0) + 277,
                                    35 - Color.red(0), (char) (-1 - ImageFormat.getBitsPerPixel(0))))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(-219123484, method);
                        }
                        appended = ((Method) method).invoke(null, callArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    ((StringBuilder) appended).append(slot.current);
                    slot.previous = slot.current;
                    byte[] table = byteTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] copy = new byte[tableLength];
                        int index = 0;
                        while (index < tableLength) {
                            int loopStep = stateB + 111;
                            stateA = loopStep % 128;
                            if (loopStep % 2 != 0) {
                                copy[index] = (byte) (int) (table[index] + -3931779992310915197L);
                                index >>>= 1;
                                continue;
                            }
                            copy[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                            index++;
                        }
                        table = copy;
                    }
                    int useTable;
                    if (table != null) {
                        int tableStep = stateB + 87;
                        stateA = tableStep % 128;
                        int tableParity = tableStep % 2;
                        useTable = 1;
                    } else {
                        useTable = 0;
                    }
                    slot.index = 1;
                    while (slot.index < length) {
                        if (useTable != 0) {
                            int loopStep = stateB + 121;
                            stateA = loopStep % 128;
                            int loopParity = loopStep % 2;
                            byte raw = (byte) (int) (byteTable[slot.position--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((byte) (raw + shift) ^ xorKey));
                        } else {
                            short raw = (short) (int) (shortTable[slot.position--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((short) (raw + shift) ^ xorKey));
                        }
                        builder.append(slot.current);
                        slot.previous = slot.current;
                        slot.index++;
                    }
                }
                ret[0] = builder.toString();
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Determine if the supplied password is valid
     *
     * @param credential The value to check.
     * @return <code>true</code> is valid otherwise <code>false</code>.
     */
    public static boolean isValidPassword(String credential) {
        int unused = 2 % 2;
        int step = cursorM + 29;
        cursorL = step % 128;
        if (step % 2 == 0) {
            TextUtils.isEmpty(credential);
            throw null;
        }

        // test for null or empty data
        if (!TextUtils.isEmpty(credential)) {
            int spaceLength = 1 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            Object[] space = new Object[1];
            decryptString("", spaceLength, space);
            if (!credential.contains(((String) space[0]).intern()) && DeviceInfoHelper.hasMinimumLength(credential)
                    && containsLetter(credential) && !checkWithLimit(credential, 3)) {
                int checkStep = cursorL + 63;
                cursorM = checkStep % 128;
                int checkParity = checkStep % 2;
                //password must not equal username
                if (!hasSequence(credential, 3)
                        && !credential.equalsIgnoreCase(SecureStore.readUserName())) {
                    int decodedLength = TextUtils.indexOf("", "") + 8;
                    Object[] decoded = new Object[1];
                    decryptString("", decodedLength, decoded);
                    if (!credential.equalsIgnoreCase(((String) decoded[0]).intern())) {
                        int numeralStep = cursorL + 23;
                        cursorM = numeralStep % 128;
                        int numeralParity = numeralStep % 2;
                        if (hasNumeral(credential) && !checkRepetition(credential)) {
                            int validStep = cursorL + 47;
                            cursorM = validStep % 128;
                            int validParity = validStep % 2;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Determines if the provided user credential contains at least one alpha character.
     *
     * @param credential The user credential.
     * @return <code>true</code> if valid otherwise <code>false</code>.
     */
    public static boolean hasLetter(String credential) {
        int unused = 2 % 2;
        int step = cursorM + 55;
        cursorL = step % 128;
        int parity = step % 2;
        boolean letter = containsLetter(credential);
        int exitStep = cursorM + 117;
        cursorL = exitStep % 128;
        if (exitStep % 2 == 0) {
            throw null;
        }
        return letter;
    }

    /**
     * Determines if the provided user credential contains a run of the given length
     * from the decoded sequence.
     *
     * @param credential The user credential.
     * @param limit      The length of the run.
     * @return <code>true</code> if such a run is found otherwise <code>false</code>.
     */
    private static boolean hasSequence(final String credential, final int limit) {
        int unused = 2 % 2;
        int step = cursorL + 69;
        cursorM = step % 128;
        int parity = step % 2;
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int length = 11 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        Object[] decoded = new Object[1];
        decryptString("", length, decoded);
        String pattern = ((String) decoded[0]).intern();

        boolean result = false;
        for (int ix = 0; ix < credential.length() - (limit - 1); ++ix) {
            if (pattern.contains(credential.substring(ix, ix + limit))) {
                int matchStep = cursorM + 123;
                cursorL = matchStep % 128;
                int matchParity = matchStep % 2;
                result = true;
            }
            int loopStep = cursorM + 71;
            cursorL = loopStep % 128;
            int loopParity = loopStep % 2;
        }
        return result;
    }

    /**
     * Determine if the input has numeral.
     *
     * @param credential The value to check.
     * @return <code>true</code> is valid otherwise <code>false</code>.
     */
    private static boolean hasNumeral(String credential) {
        int unused = 2 % 2;
        int length = 16 - Drawable.resolveOpacity(0, 0);
        Object[] decoded = new Object[1];
        decryptString("", length, decoded);
        if (!credential.matches(((String) decoded[0]).intern()))
            return false;
        int step = cursorM + 31;
        cursorL = step % 128;
        int parity = step % 2;
        int messageLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 15;
        Object[] message = new Object[1];
        decryptString("", messageLength, message);
        ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
        int exitStep = cursorL + 3;
        cursorM = exitStep % 128;
        if (exitStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return true;
    }

    private static Object isAcceptedUsername(Object[] args) {
        String val = (String) args[0];
        int unused = 2 % 2;
        int step = cursorM + 9;
        cursorL = step % 128;
        int parity = step % 2;
        if (!isUsernameValid(val)
                && !(Boolean) dispatch(new Object[]{val}, 1440545026, -1440545021, (int) System.currentTimeMillis())) {
            return false;
        }
        int exitStep = cursorL + 117;
        cursorM = exitStep % 128;
        if (exitStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return true;
    }

    /**
     * Determine the errors associated with the provided username.
     *
     * @param username The supplied username.
     * @return A list of errors, empty if there are none.
     */
    public static List<String> getUsernameErrors(Context context, String username, String password) {
        int unused = 2 % 2;
        List<String> errors = new ArrayList<>();

        if (TextUtils.isEmpty(username)) {
            errors.add(context.getString(R.string.enroll_error_username));
            return errors;
        }

        // Global rule - Test for min length
        if (!DeviceInfoHelper.isMinimumLengthMet(username)) {
            int step = cursorM + 83;
            cursorL = step % 128;
            if (step % 2 == 0) {
                errors.add(context.getString(R.string.enroll_error_username_short));
                throw null;
            }
            errors.add(context.getString(R.string.enroll_error_username_short));
        }

        // Global rule - Test for allowed characters
        if (!matchesUsernamePattern(username)) {
            int step = cursorM + 61;
            cursorL = step % 128;
            if (step % 2 == 0) {
                errors.add(context.getString(R.string.enroll_error_username_invalid));
                int fault = 5 / 0;
            } else {
                errors.add(context.getString(R.string.enroll_error_username_invalid));
            }
        }

        // Illustrated Screen Rule - Test for letters
        if (!containsLetter(username)) {
            int step = cursorL + 65;
            cursorM = step % 128;
            if (step % 2 != 0) {
                errors.add(context.getString(R.string.enroll_error_username_letter_missing));
                int fault = 68 / 0;
            } else {
                errors.add(context.getString(R.string.enroll_error_username_letter_missing));
            }
        }

        // Illustrated Screen Rule - Make sure its not the same as password
        if (username.equalsIgnoreCase(password))
            errors.add(context.getString(R.string.enroll_error_username_same_as_password));

        return errors;
    }

    /**
     * Verifies name contains letters
     *
     * @param name the credential
     * @return list of errors
     */
    public static List<String> getNameErrors(Context context, String name) {
        int unused = 2 % 2;
        List<String> errors = new ArrayList<>();

        // Global rule - Test for letters
        if (!containsLetter(name)) {
            int step = cursorL + 3;
            cursorM = step % 128;
            if (step % 2 != 0) {
                errors.add(context.getString(R.string.enroll_error_name_letter_missing));
                ((Object) null).hashCode();
                throw null;
            }
            errors.add(context.getString(R.string.enroll_error_name_letter_missing));
        }

        int exitStep = cursorL + 9;
        cursorM = exitStep % 128;
        if (exitStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return errors;
    }

    /**
     * Determines if the provided user credential meets all requirements.
     *
     * @param username The user credential.
     * @return <code>true</code> if valid otherwise <code>false</code>.
     */
    private static boolean isUsernameValid(String username) {
        int unused = 2 % 2;
        int step = cursorM + 81;
        cursorL = step % 128;
        int parity = step % 2;

        // test for null or empty data
        if (!TextUtils.isEmpty(username)) {
            int checkStep = cursorM + 107;
            cursorL = checkStep % 128;
            int checkParity = checkStep % 2;
            int length = 1 - Drawable.resolveOpacity(0, 0);
            Object[] decoded = new Object[1];
            decryptString("", length, decoded);
            // test for the decoded character and for length
            if (!username.contains(((String) decoded[0]).intern()) && isLengthValid(username)) {
                int patternStep = cursorL + 75;
                cursorM = patternStep % 128;
                int patternParity = patternStep % 2;
                // test for valid sequence and for letters
                if (matchesUsernamePattern(username) && containsLetter(username)) {
                    int validStep = cursorL + 77;
                    cursorM = validStep % 128;
                    int validParity = validStep % 2;
                    return true;
                }
            }
        }
        int exitStep = cursorL + 45;
        cursorM = exitStep % 128;
        if (exitStep % 2 != 0) {
            throw null;
        }
        return false;
    }

    /**
     * Determines if the provided user credential matches the decoded username pattern.
     *
     * @param username The user credential.
     * @return <code>true</code> if valid value otherwise <code>false</code>.
     */
    private static boolean matchesUsernamePattern(String username) {
        int unused = 2 % 2;
        int step = cursorM + 53;
        cursorL = step % 128;
        Object pattern;
        if (step % 2 == 0) {
            int length = 15 - (ViewConfiguration.getKeyRepeatTimeout() + 127);
            Object[] decoded = new Object[1];
            decryptString("",
                    length, decoded);
            pattern = decoded[0];
        } else {
            int length = 19 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            Object[] decoded = new Object[1];
            decryptString("",
                    length, decoded);
            pattern = decoded[0];
        }
        boolean matches = username.matches(((String) pattern).intern());
        int exitStep = cursorM + 55;
        cursorL = exitStep % 128;
        int exitParity = exitStep % 2;
        return matches;
    }

    /**
     * Determines if the provided user credential meets length requirements.
     *
     * @param username The user credential.
     * @return <code>true</code> if its length is valid otherwise <code>false</code>.
     */
    private static boolean isLengthValid(String username) {
        int unused = 2 % 2;
        int step = cursorM + 115;
        cursorL = step % 128;
        invalid: {
            int length;
            if (step % 2 == 0) {
                length = username.length();
                if (length < 12) {
                    break invalid;
                }
            } else {
                length = username.length();
                if (length < 7) {
                    break invalid;
                }
            }
            if (length <= 100) {
                int validStep = cursorL + 7;
                cursorM = validStep % 128;
                if (validStep % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return true;
            }
        }
        int exitStep = cursorL + 111;
        cursorM = exitStep % 128;
        if (exitStep % 2 != 0) {
            throw null;
        }
        return false;
    }

    /**
     * Determines if the provided user credential contains at least one letter.
     *
     * @param credential The user credential.
     * @return <code>true</code> if valid value otherwise <code>false</code>.
     */
    private static boolean containsLetter(String credential) {
        int unused = 2 % 2;
        int step = cursorL + 51;
        cursorM = step % 128;
        int parity = step % 2;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int length = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 9;
        byte xorKey = (byte) View.MeasureSpec.makeMeasureSpec(0, 0);
        int base = 1634632109 - View.resolveSize(0, 0);
        short shift = (short) (android.os.Process.myTid() >> 22);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1759747896;
        Object[] decoded = new Object[1];
        decodeFromTable(length, xorKey, base, shift, offset, decoded);
        if (credential.matches(((String) decoded[0]).intern())) {
            int matchStep = cursorL + 121;
            cursorM = matchStep % 128;
            int matchParity = matchStep % 2;
            int messageLength = 15 - (ViewConfiguration.getTouchSlop() >> 8);
            Object[] message = new Object[1];
            decryptString("", messageLength,
                    message);
            ConsoleLogger.logLong(logTag, ((String) message[0]).intern());
            return true;
        }
        return false;
    }

    /**
     * Verifies the provided card meets the LUHN checksum requirements
     *
     * @param cardNumber A credit card account number
     * @return True (valid) False (invalid)
     */
    public static boolean isLuhnValid(String cardNumber) {
        int unused = 2 % 2;
        int step = cursorM + 71;
        cursorL = step % 128;
        int index;
        int doubleNext;
        int sum;
        if (step % 2 == 0) {
            index = cardNumber.length() >>> 1;
            doubleNext = 0;
            sum = 1;
        } else {
            index = cardNumber.length() - 1;
            sum = 0;
            doubleNext = 0;
        }
        for (; index >= 0; index--) {
            int digit = Character.digit(cardNumber.charAt(index), 10);
            if (doubleNext != 0) {
                int doubleStep = cursorL + 89;
                cursorM = doubleStep % 128;
                if (doubleStep % 2 != 0) {
                    if (digit > 89) {
                        digit = digit % 10 + 1;
                    }
                } else {
                    digit <<= 1;
                    if (digit > 9) {
                        digit = digit % 10 + 1;
                    }
                }
            }
            sum += digit;
            if (doubleNext != 1) {
                int toggleStep = cursorL + 11;
                cursorM = toggleStep % 128;
                int toggleParity = toggleStep % 2;
                doubleNext = 1;
            } else {
                doubleNext = 0;
            }
        }
        return sum % 10 == 0;
    }

    private static Object checkDispatch(Object[] args) {
        Object[] callArgs = {(String) args[0], null};
        int unused = 2 % 2;
        int step = cursorM + 11;
        cursorL = step % 128;
        int parity = step % 2;
        long currentTimeMillis = System.currentTimeMillis();
        boolean retVal;
        if (parity == 0) {
            retVal = (Boolean) dispatch(callArgs, 789653668, -789653667, (int) currentTimeMillis);
            int fault = 68 / 0;
        } else {
            retVal = (Boolean) dispatch(callArgs, 789653668, -789653667, (int) currentTimeMillis);
        }
        return retVal;
    }

    /**
     * Checks that no payment instrument, other than the one with the given id, already uses the credential.
     */
    private static boolean isUnusedByInstruments(String credential, String id) {
        int unused = 2 % 2;
        int step = cursorM + 55;
        cursorL = step % 128;
        Iterator<PaymentInstrument> iterator;
        boolean retVal;
        if (step % 2 == 0) {
            iterator = AppState.getInstance().getCache().getInstruments().iterator();
            retVal = false;
        } else {
            iterator = AppState.getInstance().getCache().getInstruments().iterator();
            retVal = true;
        }

        while (iterator.hasNext()) {
            PaymentInstrument instrument = iterator.next();
            if (!TextUtils.isEmpty(id) && TextUtils.equals(id, instrument.getCardId()))
                continue;
            if (matchesInstrument(credential, instrument)) {
                retVal = false;
                break;
            }
            int loopStep = cursorL + 97;
            cursorM = loopStep % 128;
            int loopParity = loopStep % 2;
        }
        float maxVolume = AudioTrack.getMaxVolume();
        int length = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 9;
        byte xorKey = (byte) KeyEvent.getDeadChar(0, 0);
        int base = 1617854872 - Color.rgb(0, 0, 0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        short shift = (short) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
        float minVolume = AudioTrack.getMinVolume();
        int offset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 1759747876;
        Object[] decoded = new Object[1];
        decodeFromTable(length, xorKey, base, shift, offset, decoded);
        ConsoleLogger.logInfo(logTag, ((String) decoded[0]).intern() + retVal);

        int exitStep = cursorM + 67;
        cursorL = exitStep % 128;
        if (exitStep % 2 == 0) {
            int fault = 81 / 0;
        }
        return retVal;
    }

    private static boolean matchesInstrument(final String credential, final PaymentInstrument instrument) {
        int unused = 2 % 2;
        int step = cursorM + 91;
        cursorL = step % 128;
        if (step % 2 == 0) {
            TextUtils.isEmpty(instrument.getNickname());
            ((Object) null).hashCode();
            throw null;
        }

        if (!TextUtils.isEmpty(instrument.getNickname()) && TextUtils.equals(credential, instrument.getNickname())) {
            int matchStep = cursorL + 95;
            cursorM = matchStep % 128;
            if (matchStep % 2 != 0) {
                int length = 22 >> Color.green(1);
                Object[] decoded = new Object[1];
                decryptString("",
                        length, decoded);
                ConsoleLogger.logInfo(logTag, ((String) decoded[0]).intern());
                return false;
            }
            int length = 25 - Color.green(0);
            Object[] decoded = new Object[1];
            decryptString("",
                    length, decoded);
            ConsoleLogger.logInfo(logTag, ((String) decoded[0]).intern());
            return true;
        }
        if (!TextUtils.isEmpty(instrument.getCardName())) {
            int checkStep = cursorL + 11;
            cursorM = checkStep % 128;
            int checkParity = checkStep % 2;
            if (TextUtils.equals(credential, instrument.getCardName())) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int length = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 47;
                Object[] decoded = new Object[1];
                decryptString("",
                        length, decoded);
                ConsoleLogger.logInfo(logTag, ((String) decoded[0]).intern());
                return true;
            }
        }

        int exitStep = cursorL + 21;
        cursorM = exitStep % 128;
        int exitParity = exitStep % 2;
        return false;
    }

    public static boolean isLengthInRange(String value, ValidationRule validationRule) {
        int unused = 2 % 2;
        int step = cursorL + 55;
        cursorM = step % 128;
        int parity = step % 2;
        if (value.length() >= validationRule.getMinLength() && value.length() <= validationRule.getMaxLength()) {
            int validStep = cursorM + 77;
            cursorL = validStep % 128;
            int validParity = validStep % 2;
            return true;
        }
        return false;
    }

    static void initKeys() {
        CredentialValidator.keyCharA = '\ua2f7';
        CredentialValidator.keyCharB = '\u61d0';
        CredentialValidator.keyCharE = '\ubeae';
        CredentialValidator.keyCharC = '\u2499';
        CredentialValidator.offsetSeed = -944619508;
        CredentialValidator.mixSeed = -1353588860;
        CredentialValidator.tableSeed = 834707762;
        CredentialValidator.byteTable = new byte[]{};
    }

    public static boolean checkTwoStrings(String s1, String s2) {
        return (Boolean) dispatch(new Object[]{s1, s2}, 789653668, -789653667, (int) System.currentTimeMillis());
    }

    public static boolean isValidCharset(String name) {
        return (Boolean) dispatch(new Object[]{name}, 466874788, -466874785, (int) System.currentTimeMillis());
    }

    public static boolean isValidSuffix(String value) {
        return (Boolean) dispatch(new Object[]{value}, 386019149, -386019145, (int) System.currentTimeMillis());
    }

    private static boolean checkRepetition(String value) {
        return (Boolean) dispatch(new Object[]{value}, -1493899170, 1493899170, (int) System.currentTimeMillis());
    }

    private static boolean checkWithLimit(String val, int limit) {
        return (Boolean) dispatch(new Object[]{val, Integer.valueOf(limit)}, -1421249251, 1421249253, limit);
    }

    public static boolean checkSpecialChars(String val) {
        return (Boolean) dispatch(new Object[]{val}, 1440545026, -1440545021, (int) System.currentTimeMillis());
    }

    static void initEncoded() {
        CredentialValidator.encodedBytes = new byte[]{};
        CredentialValidator.encodedSeed = 202;
    }

    private static void decodeBytes(short en, short dn, short decodeSeed, Object[] ret) {
        int count = decodeSeed * 2 + 68;
        byte[] bytes = encodedBytes;
        int scaled = en * 3;
        int pos = dn + 4;
        byte[] str = new byte[1 - scaled];
        int last = 0 - scaled;
        int i;
        if (bytes == null) {
            i = 0;
            count = pos + count;
        } else {
            i = 0;
        }
        while (true) {
            pos++;
            str[i] = (byte) count;
            int next = i + 1;
            if (i == last) {
                ret[0] = new String(str, 0);
                return;
            }
            byte delta = bytes[pos];
            i = next;
            count += delta;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
