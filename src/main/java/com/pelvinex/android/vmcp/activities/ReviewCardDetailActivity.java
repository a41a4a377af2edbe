package com.pelvinex.android.vmcp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.mep.card.AddCardLauncher;
import com.pelvinex.android.vdca.addEditCard.view.CardEditFragment;
import com.pelvinex.android.vdca.app.addcard2.CardActionHandler;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsActivity;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class ReviewCardDetailActivity extends VdcaActivity implements CardEditFragment.OnCardModificationListener {

    @Inject
    AddCardViewModel addEditCardViewModel;
    public static Intent createIntent(Context context, String cardGuid) {
        int zero = 2 % 2;
        Intent intent = new Intent(context, ReviewCardDetailActivity.class);
        int offset = 127 - Gravity.getAbsoluteGravity(0, 0);
        Object[] out = new Object[1];
        decodeString(null, "", null, offset, out);
        intent.putExtra(((String) out[0]).intern(), cardGuid);
        int next = flowSeed + 47;
        flowState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return intent;
    }

    private String mPanGuid;

    private static void initStringTable() {
        stringTable = new byte[]{};
        stringTableSeed = 163;
    }

    private static byte[] stringTable;

    private static int stringTableSeed;

    // Counters driving the opaque branch checks in the decoder and the activity methods
    private static int decodeState;

    private static int decodeSeed;

    private static int flowState;

    private static int flowSeed;

    private static char[] charTable;

    private static int charKey;

    private static boolean decodeFromChars;

    private static boolean decodeFromBytes;

    // Decodes an obfuscated string through the character table and stores it in out[0]
    private static void decodeString(int[] codes, String byteSource, String charSource, int offset, Object[] out) {
        try {
            int zero = 2 % 2;
            char[] chars = (char[]) (charSource != null ? charSource.toCharArray() : charSource);
            if ("".equals(byteSource)) { out[0] = ""; return; }
            byte[] bytes = (byte[]) (byteSource != null ? byteSource.getBytes("") : byteSource);
            IndexRange range = new IndexRange();
            char[] table = charTable;
            Throwable failure;
            decode: {
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    int index = 0;
                    while (index < length) {
                        int step = decodeSeed + 125;
                        decodeState = step % 128;
                        int stepParity = step % 2;
                        char original = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Object method = ReflectionCache.cache.get(844744935);
                            if (method == null) {
                                int classIndex = 1570 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class owner = (Class) ReflectionCache.resolveClass(classIndex,
                                        (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 35,
                                        (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 2973));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] nameOut = new Object[1];
                                decodeName(first, second, (byte) second, nameOut);
                                method = owner.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.cache.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mapped[index] = charValue;
                        index++;
                        int nextStep = decodeSeed + 5;
                        decodeState = nextStep % 128;
                        if (nextStep % 2 != 0) {
                            int half = 3 / 2;
                        }
                    }
                    table = mapped;
                }
                int key = ReviewCardDetailActivity.charKey;
                int shift;
                try {
                    Object[] args = {key};
                    Object method = ReflectionCache.cache.get(843897544);
                    if (method == null) {
                        float length = PointF.length(0.0F, 0.0F);
                        Class owner = (Class) ReflectionCache.resolveClass(1641
                                - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                34 - ExpandableListView.getPackedPositionChild(0L),
                                (char) (TextUtils.indexOf("", "", 0) + 500));
                        byte first = (byte) 0;
                        byte second = (byte) (first + 1);
                        Object[] nameOut = new Object[1];
                        decodeName(first, second, (byte) (second - 1), nameOut);
                        method = owner.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.cache.put(843897544, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                if (decodeFromBytes) {
                    range.length = bytes.length;
                    char[] decoded = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        decoded[range.index] = (char) (table[bytes[range.length - 1 - range.index] + offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.cache.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.resolveClass(68 - TextUtils.lastIndexOf("", '0', 0),
                                        34 - (ViewConfiguration.getScrollBarSize() >> 8),
                                        (char) (52707 - TextUtils.getCapsMode("", 0, 0))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                if (decodeFromChars) {
                    int step = decodeState + 53;
                    decodeSeed = step % 128;
                    int stepParity = step % 2;
                    range.length = chars.length;
                    char[] decoded = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        decoded[range.index] = (char) (table[chars[range.length - 1 - range.index] - offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object method = ReflectionCache.cache.get(-1148378032);
                            if (method == null) {
                                int classIndex = KeyEvent.getDeadChar(0, 0) + 69;
                                int classSize = 34 - View.MeasureSpec.getSize(0);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                method = ((Class) ReflectionCache.resolveClass(classIndex, classSize,
                                        (char) (52708
                                        - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                range.length = codes.length;
                char[] decoded = new char[range.length];
                range.index = 0;
                while (range.index < range.length) {
                    int step = decodeSeed + 111;
                    decodeState = step % 128;
                    int stepParity = step % 2;
                    decoded[range.index] = (char) (table[codes[range.length - 1 - range.index] - offset] - shift);
                    range.index++;
                }
                out[0] = new String(decoded);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds a reflective method name from the string table and stores it in out[0]
    private static void decodeName(short indexSeed, short valueSeed, byte count, Object[] out) {
        int value = 121 - valueSeed * 54;
        int length = count * 4 + 1;
        byte[] table = stringTable;
        int index = indexSeed * 2 + 4;
        byte[] result = new byte[length];
        int position;
        if (table == null) {
            position = 0;
            value += length;
            index++;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (++position == length) {
                out[0] = new String(result, 0);
                return;
            }
            value += table[index];
            index++;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initStringTable();
        decodeState = 0;
        decodeSeed = 1;
        flowState = 0;
        flowSeed = 1;
        charTable = new char[]{};
        charKey = 1445548184;
        decodeFromChars = true;
        decodeFromBytes = true;
    }

    String strCardDetailTitle;

    String strMpiDeleteCardDesc;

    String strMessageCardDeleted;

    String strMessageCardDeletingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int next = flowState + 77;
        flowSeed = next % 128;
        int parity = next % 2;
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        setSoftInputModeVisible();

        setContentView(R.layout.activity_general);

        // Apply insets to the root container
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.ll_root),
                (v, insets) -> {
                    int insetsZero = 2 % 2;
                    int insetsNext = flowSeed + 89;
                    flowState = insetsNext % 128;
                    int insetsParity = insetsNext % 2;
                    Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    mlp.leftMargin = systemBarInsets.left;
                    mlp.topMargin = 0; // The toolbar handles the top
                    mlp.rightMargin = systemBarInsets.right;
                    mlp.bottomMargin = systemBarInsets.bottom;
                    v.setLayoutParams(mlp);
                    Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                    Toolbar toolbar = findViewById(R.id.toolbar);
                    toolbar.setPadding(0, statusBarInsets.top, 0, 0);
                    int insetsAfter = flowState + 11;
                    flowSeed = insetsAfter % 128;
                    if (insetsAfter % 2 == 0) {
                        throw null;
                    }
                    return WindowInsetsCompat.CONSUMED;
                }
        );

        // Assign strings
        strCardDetailTitle = getString(R.string.edit_card_detail_title);
        strMpiDeleteCardDesc = getString(R.string.mpi_delete_card_desc);
        strMessageCardDeleted = getString(R.string.message_card_deleted);
        strMessageCardDeletingProgress = getString(R.string.mpi_deleting_card_progress);

        getActivityComponent().inject(this);
        configureToolbarWithBackButton(strCardDetailTitle);

        addEditCardViewModel.getMediatorLiveData().observe(this, viewAction -> {
            int observerZero = 2 % 2;
            int observerNext = flowState + 3;
            flowSeed = observerNext % 128;
            int observerParity = observerNext % 2;
            CardActionHandler.handleActivityAction(this, viewAction);
            if (observerParity == 0) {
                int crash = 30 / 0;
            }
            int observerAfter = flowState + 45;
            flowSeed = observerAfter % 128;
            int observerAfterParity = observerAfter % 2;
        });

        if (savedInstanceState == null) {
            int extraNext = flowSeed + 69;
            flowState = extraNext % 128;
            Object[] out = new Object[1];
            if (extraNext % 2 != 0) {
                decodeString(null, "", null, 40 / TextUtils.indexOf("", '\u000f', 1), out);
            } else {
                decodeString(null, "", null, 126 - TextUtils.indexOf("", '0', 0), out);
            }
            if (!getIntent().hasExtra(((String) out[0]).intern())) {
                return;
            }
            int loadNext = flowState + 69;
            flowSeed = loadNext % 128;
            int loadParity = loadNext % 2;
            Object[] keyOut = new Object[1];
            decodeString(null, "", null, Gravity.getAbsoluteGravity(0, 0) + 127, keyOut);
            mPanGuid = getIntent().getStringExtra(((String) keyOut[0]).intern());
            loadFragment(CardEditFragment.newInstance(mPanGuid), true, R.id.fragment_container);
        }
    }


    public void launchEnrollmentOptions() {
        int zero = 2 % 2;
        int next = flowState + 31;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            isActivityActive(this);
            throw null;
        }
        if (isActivityActive(this)) {
            int after = flowSeed + 79;
            flowState = after % 128;
            int parity = after % 2;
            launchActivity(EnrollmentOptionsActivity.class);
        }
    }

    public void launchAddCard() {
        int zero = 2 % 2;
        int next = flowSeed + 103;
        flowState = next % 128;
        if (next % 2 != 0) {
            isActivityActive(this);
            ((Object) null).hashCode();
            throw null;
        }
        if (isActivityActive(this)) {
            AddCardLauncher.launchAddCard(this, new FeatureParams(), null);
            finish();
            int after = flowSeed + 15;
            flowState = after % 128;
            if (after % 2 != 0) {
                int half = 3 / 2;
            }
        }
    }

    public void paymentInstrumentsSuccess() {
        int zero = 2 % 2;
        if (isActivityActive(this)) {
            int next = flowSeed + 45;
            flowState = next % 128;
            if (next % 2 != 0) {
                launchActivity(MainMenuActivity.class);
                ((Object) null).hashCode();
                throw null;
            }
            launchActivity(MainMenuActivity.class);
            int after = flowState + 27;
            flowSeed = after % 128;
            int parity = after % 2;
        }
    }

    @Override
    protected void onResume() {
        int zero = 2 % 2;
        int next = flowSeed + 115;
        flowState = next % 128;
        int parity = next % 2;
        super.onResume();
        addEditCardViewModel.onContinue(true);

    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int next = flowSeed + 119;
        flowState = next % 128;
        int parity = next % 2;
        ScreenName screenName = ScreenName.REVIEW_CARD_DETAIL;
        int after = flowState + 31;
        flowSeed = after % 128;
        if (after % 2 == 0) {
            int crash = 96 / 0;
        }
        return screenName;
    }

    private void launchActivity(Class<? extends Activity> activity) {
        int zero = 2 % 2;
        Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (MainMenuActivity.class.equals(activity)) {
            int next = flowState + 51;
            flowSeed = next % 128;
            Object key;
            if (next % 2 == 0) {
                Object[] out = new Object[1];
                decodeString(null, "", null, KeyEvent.keyCodeFromString(""), out);
                key = out[0];
            } else {
                Object[] out = new Object[1];
                decodeString(null, "", null, KeyEvent.keyCodeFromString("") + 127, out);
                key = out[0];
            }
            intent.putExtra(((String) key).intern(), mPanGuid);
        }
        startActivity(intent);
        finish();
        int after = flowState + 33;
        flowSeed = after % 128;
        if (after % 2 == 0) {
            int crash = 43 / 0;
        }
    }

    @Override
    public void onCardModificationComplete() {
        int zero = 2 % 2;
        int next = flowSeed + 75;
        flowState = next % 128;
        int parity = next % 2;
        addEditCardViewModel.fetchCardThenNavigate(false, null);
        int after = flowSeed + 1;
        flowState = after % 128;
        int afterParity = after % 2;
    }

}
