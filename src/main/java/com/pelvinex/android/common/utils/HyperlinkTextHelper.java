package com.pelvinex.android.common.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvinex.android.vdca.app.cipher.DecodeState;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Helper to add functionality to a text view with links, and messages with links.
 * 
 */
public final class HyperlinkTextHelper {
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    private static char[] charTable;
    private static int decodeCounterA;
    private static int decodeCounterB;
    private static int counterA;
    private static int counterB;

    static {
        initNameBytes();
        decodeCounterA = 0;
        decodeCounterB = 1;
        counterA = 0;
        counterB = 1;
        initCharTable();
        int step = counterA + 1;
        counterB = step % 128;
        int parity = step % 2;
    }

    public static interface OnHyperLinkClickListener {
        public void onHyperLinkClicked(String url);
    }

    /**
     * Sets the html string in the TextView with colorized links.
     * 
     * @param args - the TextView, the html string and the listener for the urlspans
     */
    public static Object applyHtmlWithLinks(Object[] args, int key, int inverseKey, int timestamp) {
        TextView textView = (TextView) args[0];
        String htmlString = (String) args[1];
        OnHyperLinkClickListener listener = (OnHyperLinkClickListener) args[2];
        int zero = 2 % 2;
        if (textView != null) {
            int step = counterA + 31;
            counterB = step % 128;
            int parity = step % 2;
            setHtmlWithLinks(textView, htmlString, listener, true);
            int nextStep = counterB + 41;
            counterA = nextStep % 128;
            int nextParity = nextStep % 2;
        }
        return null;
    }
    
    /**
     * Sets the html string in the TextView
     * 
     * @param textView
     * @param htmlString
     * @param listener - Listener for the urlspans
     * @param colorize - Colorize the span if true.
     */
    public static void setHtmlWithLinks(final TextView textView,
            final String htmlString, final OnHyperLinkClickListener listener, boolean colorize) {
        int zero = 2 % 2;
        CharSequence sequence = Html.fromHtml(htmlString, 0);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
       
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        int step = counterB + 83;
        counterA = step % 128;
        int parity = step % 2;
        for (final URLSpan span : urls) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            final int linkColor = 
                ContextCompat.getColor(AppBootstrap.getAppContext(), R.color.default_hyperlink_color);
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    listener.onHyperLinkClicked(span.getURL());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    if (colorize) {
                        ds.setColor(linkColor);
                        ds.setUnderlineText(true);
                    } else {
                        super.updateDrawState(ds);
                    }
                }

            };
            strBuilder.setSpan(clickableSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (colorize) {
                strBuilder.setSpan(new ForegroundColorSpan(linkColor), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            strBuilder.removeSpan(span);
            textView.setLinksClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(strBuilder);
        int nextStep = counterA + 77;
        counterB = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
    }

    public static Spanned fromHtml(final String htmlString) {
        int zero = 2 % 2;
        int step = counterB + 79;
        counterA = step % 128;
        int parity = step % 2;
        Spanned spanned = Html.fromHtml(htmlString, 0);
        int nextStep = counterB + 39;
        counterA = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
        return spanned;
    }

    /**
     * Parses the html string wrapped in a decoded prefix and suffix.
     * 
     * @param htmlString
     */
    public static Spanned fromWrappedHtml(final String htmlString) {
        int zero = 2 % 2;
        int[] prefixKey = {};
        Object[] prefixOut = new Object[1];
        decodeString("", prefixKey, true, prefixOut);
        String prefix = ((String) prefixOut[0]).intern();
        int[] suffixKey = {};
        Object[] suffixOut = new Object[1];
        decodeString("", suffixKey, false, suffixOut);
        Spanned spanned = fromHtml(prefix + htmlString + ((String) suffixOut[0]).intern());
        int step = counterB + 105;
        counterA = step % 128;
        int parity = step % 2;
        return spanned;
    }

    /**
     * Sets the resource html string in the TextView
     * 
     * @param textView
     * @param resourceId
     * @param listener
     */
    public static void setResourceHtmlWithLinks(final TextView textView,
            final int resourceId, final OnHyperLinkClickListener listener) {
        int zero = 2 % 2;
        int step = counterA + 97;
        counterB = step % 128;
        int parity = step % 2;
        applyHtmlWithLinks(new Object[]{textView, AppBootstrap.getAppContext().getResources().getString(resourceId), listener},
                980753437, -980753437, (int) System.currentTimeMillis());
        int nextStep = counterA + 87;
        counterB = nextStep % 128;
        if (nextStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Decodes an obfuscated string from the character table, using helper methods loaded by reflection.
     */
    private static void decodeString(String mask, int[] key, boolean reverse, Object[] out) {
        if ("".equals(mask)) { out[0] = ""; return; }
        try {
            Object maskData = mask;
            int zero = 2 % 2;
            if (mask != null) {
                maskData = mask.getBytes("ISO-8859-1");
                int step = decodeCounterB + 47;
                decodeCounterA = step % 128;
                if (step % 2 != 0) {
                    int unusedParity = 3 % 2;
                }
            }
            byte[] maskBytes = (byte[]) maskData;
            DecodeState state = new DecodeState();
            int offset = key[0];
            int length = key[1];
            int shift = key[2];
            int rotation = key[3];
            char[] table = charTable;
            Throwable failure;
            decode: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        char original = table[index];
                        char converted;
                        try {
                            Object[] callArgs = {(int) original};
                            Object method = ReflectionCache.methodCache.get(-1806255874);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(1820
                                        - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                        (ViewConfiguration.getScrollBarSize() >> 8) + 35,
                                        (char) (ViewConfiguration.getTapTimeout() >> 16));
                                byte lengthSeed = (byte) 0;
                                byte offsetSeed = (byte) lengthSeed;
                                Object[] nameOut = new Object[1];
                                decodeName(lengthSeed, offsetSeed, (byte) (offsetSeed + 3), nameOut);
                                method = owner.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            converted = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mapped[index] = converted;
                    }
                    table = mapped;
                }
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                if (maskBytes != null) {
                    int step = decodeCounterA + 41;
                    decodeCounterB = step % 128;
                    char[] decoded;
                    char previous;
                    if (step % 2 == 0) {
                        decoded = new char[length];
                        state.index = 0;
                        previous = '\u0001';
                    } else {
                        decoded = new char[length];
                        state.index = 0;
                        previous = '\0';
                    }
                    while (state.index < length) {
                        int loopStep = decodeCounterB + 77;
                        decodeCounterA = loopStep % 128;
                        if (loopStep % 2 != 0 ? maskBytes[state.index] == 0 : maskBytes[state.index] == 1) {
                            int branchStep = decodeCounterB + 99;
                            decodeCounterA = branchStep % 128;
                            int branchParity = branchStep % 2;
                            int targetIndex = state.index;
                            char current = chars[state.index];
                            char converted;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) previous;
                                callArgs[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(189005489);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass(1386
                                            - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                            (ViewConfiguration.getDoubleTapTimeout() >> 16) + 42,
                                            (char) (28911 - (ViewConfiguration.getTapTimeout() >> 16)));
                                    byte lengthSeed = (byte) 0;
                                    byte offsetSeed = (byte) lengthSeed;
                                    Object[] nameOut = new Object[1];
                                    decodeName(lengthSeed, offsetSeed, (byte) offsetSeed, nameOut);
                                    method = owner.getMethod((String) nameOut[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(189005489, method);
                                }
                                converted = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[targetIndex] = converted;
                        } else {
                            int targetIndex = state.index;
                            char current = chars[state.index];
                            char converted;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) previous;
                                callArgs[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass(Drawable.resolveOpacity(0, 0)
                                            + 1386, Color.green(0) + 42, (char) (28911 - View.resolveSize(0, 0)));
                                    byte lengthSeed = (byte) 0;
                                    byte offsetSeed = (byte) lengthSeed;
                                    Object[] nameOut = new Object[1];
                                    decodeName(lengthSeed, offsetSeed, (byte) (offsetSeed + 1), nameOut);
                                    method = owner.getMethod((String) nameOut[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                converted = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[targetIndex] = converted;
                        }
                        previous = decoded[state.index];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = state;
                            callArgs[0] = state;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                int classKey = 1318 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                                int classSize = 34 - View.resolveSize(0, 0);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class owner = (Class) ReflectionCache.loadClass(classKey, classSize,
                                        (char) (-1
                                        - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)));
                                byte lengthSeed = (byte) 0;
                                byte valueSeed = (byte) nameBytes.length;
                                Object[] nameOut = new Object[1];
                                decodeName(lengthSeed, (byte) lengthSeed, valueSeed, nameOut);
                                method = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    int step = decodeCounterA + 49;
                    decodeCounterB = step % 128;
                    char[] reversed;
                    int position;
                    if (step % 2 == 0) {
                        reversed = new char[length];
                        position = 0;
                    } else {
                        position = 0;
                        reversed = new char[length];
                    }
                    while (true) {
                        state.index = position;
                        if (state.index >= length) {
                            break;
                        }
                        int loopStep = decodeCounterB + 19;
                        decodeCounterA = loopStep % 128;
                        int loopParity = loopStep % 2;
                        reversed[state.index] = chars[length - state.index - 1];
                        position = state.index + 1;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    int position = 0;
                    while (true) {
                        state.index = position;
                        if (state.index >= length) {
                            break;
                        }
                        chars[state.index] = (char) (chars[state.index] - key[2]);
                        position = state.index + 1;
                    }
                }
                out[0] = new String(chars);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static void initCharTable() {
        charTable = new char[]{};
    }

    /**
     * Sets the html string in the TextView
     * 
     * @param textView
     * @param htmlString
     * @param listener
     */
    public static void setLinkedHtml(final TextView textView,
            final String htmlString, final OnHyperLinkClickListener listener) {
        applyHtmlWithLinks(new Object[]{textView, htmlString, listener}, 980753437, -980753437,
                (int) System.currentTimeMillis());
    }

    /**
     * Builds a method name from the name byte table.
     */
    private static void decodeName(int lengthSeed, short offsetSeed, byte valueSeed, Object[] out) {
        int value = valueSeed + 69;
        int position = offsetSeed * 4 + 4;
        byte[] source = nameBytes;
        int length = 1 - lengthSeed * 2;
        byte[] result = new byte[length];
        int index;
        if (source == null) {
            int next = position;
            next++;
            index = 0;
            value = position + length;
            position = next;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            if (next == length) {
                out[0] = new String(result, 0);
                return;
            }
            byte delta = source[position];
            position++;
            index = next;
            value = delta + value;
        }
    }

    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 16;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
