/*
 * Displays a card's reward points and lets the user start a redemption. The fragment inflates its
 * layout, binds the text views and the redeem button, and then attaches itself to an injected
 * presenter, which fills the screen by calling back through the view-interface methods below. The
 * card title and subtitle are read from the fragment arguments under keys that decrypt produces. A
 * tap on redeem records analytics and then asks the presenter to start a request with a sanitized
 * rewards URL. The static counters are shared by all instances and are advanced on entry to and
 * exit from most methods.
 */
package com.pelvinex.android.vdca.ezcard.rewards.view;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.event.AnalyticsEvent;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.rewards.RewardsPresenter;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;

import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Shows the card's reward points and lets the user redeem them.
 */
public class RewardsFragment extends ActionFragment implements RewardsView {
    private static final byte[] NAME_BYTES = {};
    private static final int NAME_SEED = 66;
    // Counters that only steer the control flow of decrypt.
    private static int cipherCounter = 0;
    private static int cipherState = 1;
    // Counters that only steer the control flow of the instance members.
    private static int flowCounter = 0;
    private static int flowState = 1;
    /**
     * Per-round key and salt characters for decrypt: each key is XORed with a fixed long and cut
     * to a char before being added in its half-round, and each salt is passed as the last argument
     * to the reflected round function.
     */
    private static char secondRoundKey = '\u0131';
    private static char secondRoundSalt = '\u35ea';
    private static char firstRoundKey = '\u1e5a';
    private static char firstRoundSalt = '\ud45e';
    /**
     * onViewCreated binds all of these view references before it attaches the presenter, so
     * presenter callbacks made after attachView find them set.
     */
    private TextView availablePointsView;
    private TextView cardTitleView;
    /**
     * Assigned during onCreate through the feature component, so it is null until that call has
     * run.
     */
    @Inject
    RewardsPresenter rewardsPresenter;
    private MepProgressButton redeemButton;
    private TextView earnedPointsDateView;
    private TextView earnedPointsView;
    private TextView redeemedPointsView;
    private TextView redeemedPointsDateView;
    private TextView expirationDateView;
    private CardView availablePointsInfoCard;
    /**
     * Read from the arguments in onViewCreated and returned by getTitle, so it is null before the
     * view exists.
     */
    private String subtitle;
    private ProgressBar loader;
    private View redeemedDescriptionView;
    private View earnedDescriptionView;

    /**
     * The arguments bundle must not be null, because onViewCreated calls getString on it to read
     * the card title and subtitle.
     */
    public static RewardsFragment newInstance(Bundle arguments) {
        int zero = 2 % 2;
        RewardsFragment fragment = new RewardsFragment();
        fragment.setArguments(arguments);
        // The shared counter is stepped modulo 128, e.g. a flowCounter of 0 gives step 51 and sets
        // flowState to 51.
        int step = flowCounter + 51;
        flowState = step % 128;
        int stepParity = step % 2;
        return fragment;
    }

    /**
     * Injection and presenter setup happen here because onViewCreated, which runs later, calls
     * rewardsPresenter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = flowCounter + 69;
        flowState = step % 128;
        // The parity of flowCounter + 69 decides which branch runs; both branches perform the same
        // three setup steps in the same order.
        if (step % 2 != 0) {
            super.onCreate(savedInstanceState);
            getInjected(FeatureComponent.class).injectRewardsFragment(this);
            // ViewModelProviders.of(this) scopes the ApiClient to this fragment, so the same
            // instance is returned again after a configuration change.
            rewardsPresenter.handleAction(ViewModelProviders.of(this).get(ApiClient.class));
            int exitStep = flowState + 31;
            flowCounter = exitStep % 128;
            if (exitStep % 2 != 0) {
                int fault = 30 / 0;
            }
            return;
        }
        super.onCreate(savedInstanceState);
        getInjected(FeatureComponent.class).injectRewardsFragment(this);
        rewardsPresenter.handleAction(ViewModelProviders.of(this).get(ApiClient.class));
        ((Object) null).hashCode();
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = flowCounter + 125;
        flowState = step % 128;
        int stepParity = step % 2;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_rewards, container, false);
        int exitStep = flowState + 103;
        flowCounter = exitStep % 128;
        int exitParity = exitStep % 2;
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int zero = 2 % 2;
        super.onViewCreated(view, savedInstanceState);
        loader = view.findViewById(R.id.pbLoader);
        cardTitleView = view.findViewById(R.id.tvCardTitleReward);
        availablePointsView = view.findViewById(R.id.tvAvailablePointsVal);
        expirationDateView = view.findViewById(R.id.tvExpirationDate);
        earnedPointsView = view.findViewById(R.id.tvEarnedPoints);
        earnedPointsDateView = view.findViewById(R.id.tvEarnedPointsDate);
        redeemedPointsView = view.findViewById(R.id.tvRedeemedPoints);
        redeemedPointsDateView = view.findViewById(R.id.tvRedeemedPointsDate);
        earnedDescriptionView = view.findViewById(R.id.viEarnedPointsContentDescription);
        redeemedDescriptionView = view.findViewById(R.id.viRedeemPointsContentDescriptionContainer);
        availablePointsInfoCard = view.findViewById(R.id.availablePointsInfoCardView);
        redeemButton = view.findViewById(R.id.rewardsPrimaryAction);
        // The redeem button's accessibility text joins the label, a decoded separator and the
        // button string.
        String label = getString(R.string.reward_redeem_points);
        // The separator length comes from the sign of the scroll friction: 1 if positive, 0 if
        // zero, -1 if negative.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int separatorLength = scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1;
        Object[] separator = new Object[1];
        decrypt("", separatorLength, separator);
        // intern() returns the canonical pooled instance of the decoded separator before it is
        // concatenated.
        redeemButton.setContentDescription(label + ((String) separator[0]).intern()
                + getString(R.string.reward_redeem_points_button));
        // A tap advances the counters and then hands over to trackRedeemClick, which does the
        // analytics and the request.
        redeemButton.setOnClickListener(v -> {
            int clickZero = 2 % 2;
            int clickStep = flowCounter + 15;
            flowState = clickStep % 128;
            int clickParity = clickStep % 2;
            trackRedeemClick();
            int clickExitStep = flowState + 91;
            flowCounter = clickExitStep % 128;
            if (clickExitStep % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        // The presenter is attached only after every view field above is bound, and refreshView is
        // called after attachView.
        rewardsPresenter.attachView(this);
        rewardsPresenter.refreshView();
        TextView textView = cardTitleView;
        Bundle arguments = getArguments();
        // The key length is 20 plus the sign (-1, 0 or 1) of the packed position of group 0.
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int titleKeyLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 20;
        Object[] titleKey = new Object[1];
        decrypt("", titleKeyLength, titleKey);
        // The decoded key is passed with a string resource id to AppBootstrap.settingIfEmpty, and
        // the resulting key selects the card title from the arguments.
        textView.setText(arguments.getString(AppBootstrap.settingIfEmpty((String) titleKey[0], R.string.rewards_card_name_key)));
        Bundle subtitleArguments = getArguments();
        float pointLength = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, so the sign term is 0 and the key length is 12.
        int subtitleKeyLength = 12 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        Object[] subtitleKey = new Object[1];
        decrypt("", subtitleKeyLength, subtitleKey);
        // The subtitle is kept in a field rather than shown, because getTitle returns it later.
        subtitle = subtitleArguments.getString(AppBootstrap.settingIfEmpty((String) subtitleKey[0], R.string.rewards_pan_guid_key));
        int exitStep = flowCounter + 33;
        flowState = exitStep % 128;
        if (exitStep % 2 == 0) {
            throw null;
        }
    }

    // Decodes an obfuscated string in blocks of two characters; the round function
    // and the cursor advance are looked up by reflection and cached.
    private static void decrypt(String encrypted, int length, Object[] result) {
        // Every Throwable from the reflective calls, checked or not, is rethrown unchanged through
        // sneakyThrow, so the method needs no throws clause.
        try {
            int zero = 2 % 2;
            Object source;
            // With a null input, chars is null and chars.length throws a NullPointerException,
            // which the outer catch rethrows.
            if (encrypted != null) {
                int step = cipherState + 121;
                cipherCounter = step % 128;
                int stepParity = step % 2;
                source = encrypted.toCharArray();
            } else {
                source = encrypted;
            }
            char[] chars = (char[]) source;
            // An empty input gives an empty result at once, whatever length was asked for.
            if (chars.length == 0) { result[0] = ""; return; }
            // The loop itself never moves cursor.index; it ends only once the reflected call at
            // the end of each block has moved the index to chars.length.
            Position2 cursor = new Position2();
            char[] decoded = new char[chars.length];
            cursor.index = 0;
            // block[0] is the left half and block[1] the right half of the current two-character
            // pair.
            char[] block = new char[2];
            while (cursor.index < chars.length) {
                int loopStep = cipherCounter + 83;
                cipherState = loopStep % 128;
                int loopParity = loopStep % 2;
                // sum starts at 58224 for each pair and drops by 40503 per round, e.g. to 17721
                // after the first round and to -22782 after the second.
                int sum = 58224;
                int round;
                // On odd parity both halves are loaded from index and index + 1 and all 16 rounds
                // run. On even parity only block[1] is loaded, block[0] keeps its value from the
                // previous pair, and round starts at 1. Reading index + 1 needs an even-length
                // input.
                if (loopParity == 0) {
                    block[1] = chars[cursor.index];
                    block[1] = chars[cursor.index];
                    round = 1;
                } else {
                    block[0] = chars[cursor.index];
                    block[1] = chars[cursor.index + 1];
                    round = 0;
                }
                while (true) {
                    Throwable failure;
                    attempt: {
                        // Each round first replaces the right half using the left half, then
                        // replaces the left half using the new right half.
                        if (round < 16) {
                            char right = block[1];
                            char left = block[0];
                            // Because + binds tighter than ^, mixed is (left + sum) XOR ((left <<
                            // 4) + keyChar), where keyChar is the low 16 bits of firstRoundKey XOR
                            // the long constant.
                            int mixed = left + sum ^ (left << 4) + (char) (int) (firstRoundKey ^ 0xd8f775ed9f111d2L);
                            int shifted = left >>> 5;
                            char salt = firstRoundSalt;
                            char firstValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) salt;
                                args[2] = shifted;
                                args[1] = mixed;
                                args[0] = (int) right;
                                // The round function is cached in ReflectionCache.methodsMap under
                                // a fixed int key; a miss resolves the class through toClass and
                                // stores the method, so later rounds skip the lookup. The second
                                // half uses the same key and so the same method.
                                Object method = ReflectionCache.methodsMap.get(-1116243548);
                                if (method == null) {
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    // The class arguments are 102 plus the sign of AudioTrack's
                                    // maximum volume, 35 (Color.green(0) is 0), and the touch slop
                                    // shifted right by 8 as a char.
                                    method = ((Class) ReflectionCache.toClass((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 102,
                                            Color.green(0) + 35, (char) (ViewConfiguration.getTouchSlop() >> 8)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodsMap.put(-1116243548, method);
                                }
                                // A null receiver is passed, so the method must be static; its
                                // boxed result is unboxed to a char.
                                firstValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break attempt;
                            }
                            // The right half is updated before the left half is computed, so the
                            // second call sees the new right value.
                            block[1] = firstValue;
                            char currentLeft = block[0];
                            // This uses the same precedence as the first half, but is based on the
                            // new right value and uses secondRoundKey.
                            int mixedSecond = firstValue + sum ^ (firstValue << 4) + (char) (int) (secondRoundKey ^ 0xd8f775ed9f111d2L);
                            int shiftedSecond = firstValue >>> 5;
                            char saltSecond = secondRoundSalt;
                            char secondValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) saltSecond;
                                args[2] = shiftedSecond;
                                args[1] = mixedSecond;
                                args[0] = (int) currentLeft;
                                Object method = ReflectionCache.methodsMap.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.toClass(103 - ExpandableListView.getPackedPositionType(0L),
                                            (ViewConfiguration.getJumpTapTimeout() >> 16) + 35,
                                            (char) (ViewConfiguration.getScrollDefaultDelay() >> 16)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodsMap.put(-1116243548, method);
                                }
                                secondValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break attempt;
                            }
                            block[0] = secondValue;
                            // Stepping sum once per round makes each of the 16 rounds mix in a
                            // different value.
                            sum -= 40503;
                            round++;
                            int roundStep = cipherCounter + 85;
                            cipherState = roundStep % 128;
                            if (roundStep % 2 == 0) {
                                int filler = 3 % 4;
                            }
                            continue;
                        }
                        // After the last round, the pair is written to the same index it was read
                        // from.
                        decoded[cursor.index] = block[0];
                        decoded[cursor.index + 1] = block[1];
                        // The reflected call receives the cursor as both arguments and is expected
                        // to advance it; break then leaves the round loop so that the next pair
                        // starts.
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = ReflectionCache.methodsMap.get(-937935772);
                            if (method == null) {
                                int classIndex = 1143 - ExpandableListView.getPackedPositionGroup(0L);
                                int classLength = TextUtils.getTrimmedLength("") + 35;
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class owner = (Class) ReflectionCache.toClass(classIndex, classLength,
                                        (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                                        + 24942));
                                // An offset of -1 and a count of 0 are passed to decodeMethodName,
                                // which then builds a name of a single byte.
                                byte offset = (byte) -1;
                                byte count = (byte) (offset + 1);
                                Object[] name = new Object[1];
                                decodeMethodName(offset, count, (byte) count, name);
                                // The cached method takes two Object parameters, which matches the
                                // two-element args array above.
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodsMap.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, args);
                            break;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    // Method.invoke wraps an exception thrown by the target in an
                    // InvocationTargetException, so the cause is rethrown first, so that callers
                    // see the original exception.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // length must lie between 0 and decoded.length, or the String constructor throws.
            result[0] = new String(decoded, 0, length);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The presenter is notified only after the superclass has finished its resume.
     */
    @Override
    public void onResume() {
        int zero = 2 % 2;
        int step = flowCounter + 43;
        flowState = step % 128;
        int stepParity = step % 2;
        super.onResume();
        rewardsPresenter.onResume();
        int exitStep = flowCounter + 13;
        flowState = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * The loader and the redeem button are shown one at a time; showContent hides the loader but
     * leaves the button to showRedeemButton.
     */
    @Override
    public void showLoading() {
        int zero = 2 % 2;
        int step = flowState + 95;
        flowCounter = step % 128;
        int stepParity = step % 2;
        redeemButton.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        int exitStep = flowCounter + 13;
        flowState = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * Only the loader and the card title change here; the point fields are filled by their own
     * callbacks.
     */
    @Override
    public void showContent() {
        int zero = 2 % 2;
        int step = flowCounter + 45;
        flowState = step % 128;
        int stepParity = step % 2;
        loader.setVisibility(View.GONE);
        cardTitleView.setVisibility(View.VISIBLE);
        int exitStep = flowState + 69;
        flowCounter = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * This returns the subtitle read in onViewCreated, not the card title.
     */
    @Override
    public String getTitle() {
        int zero = 2 % 2;
        int step = flowState + 63;
        flowCounter = step % 128;
        int stepParity = step % 2;
        String title = subtitle;
        if (stepParity != 0) {
            int fault = 43 / 0;
        }
        return title;
    }

    /**
     * The available points text comes from the presenter's rewards model, so the rewards must be
     * loaded before this is called.
     */
    @Override
    public void showAvailablePoints() {
        int zero = 2 % 2;
        int step = flowState + 65;
        flowCounter = step % 128;
        int stepParity = step % 2;
        availablePointsView.setText(rewardsPresenter.getRewards().getSubtitle());
        int exitStep = flowCounter + 87;
        flowState = exitStep % 128;
        if (exitStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * The host activity is finished before the critical alert is shown; a detached fragment skips
     * the finish and still shows the alert.
     */
    @Override
    public void showError(String errorMessage) {
        int zero = 2 % 2;
        int step = flowState + 121;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            getActivity();
            ((Object) null).hashCode();
            throw null;
        }
        // getActivity() is checked for null because the fragment may already be detached when the
        // error arrives.
        if (getActivity() != null) {
            getActivity().finish();
        }
        AlertUtils.showAlert(new AlertUtils.AlertMessage(
                errorMessage, AlertUtils.MessageType.CRITICAL, true));
        int exitStep = flowState + 45;
        flowCounter = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    @Override
    public void hideRedeemButton() {
        int zero = 2 % 2;
        int step = flowState + 73;
        flowCounter = step % 128;
        int stepParity = step % 2;
        redeemButton.setVisibility(View.GONE);
        int exitStep = flowCounter + 79;
        flowState = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    @Override
    public void showRedeemButton() {
        int zero = 2 % 2;
        int step = flowCounter + 3;
        flowState = step % 128;
        int stepParity = step % 2;
        redeemButton.setVisibility(View.VISIBLE);
        int exitStep = flowCounter + 125;
        flowState = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * An empty string clears the text while keeping the view in place.
     */
    @Override
    public void clearExpirationDate() {
        int zero = 2 % 2;
        int step = flowState + 69;
        flowCounter = step % 128;
        int stepParity = step % 2;
        expirationDateView.setText("");
        int exitStep = flowCounter + 43;
        flowState = exitStep % 128;
        if (exitStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * The visible text goes to the date view, while the accessibility wording goes to the whole
     * points card.
     */
    @Override
    public void setExpirationDate(String expirationDate, String a11yExpirationDate) {
        int zero = 2 % 2;
        int step = flowCounter + 101;
        flowState = step % 128;
        if (step % 2 == 0) {
            availablePointsInfoCard.setContentDescription(a11yExpirationDate);
            expirationDateView.setText(expirationDate);
            int fault = 48 / 0;
        } else {
            availablePointsInfoCard.setContentDescription(a11yExpirationDate);
            expirationDateView.setText(expirationDate);
        }
        int exitStep = flowState + 95;
        flowCounter = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * The same date text fills the visible view and, after the label and separator, the
     * accessibility description.
     */
    @Override
    public void setEarnedPoints() {
        int zero = 2 % 2;
        earnedPointsView.setText(rewardsPresenter.getRewards().getDateText());
        String label = getString(R.string.reward_earned_points);
        // Thread ids below 2^22 give a separator length of 1.
        int separatorLength = (android.os.Process.myTid() >> 22) + 1;
        Object[] separator = new Object[1];
        decrypt("", separatorLength, separator);
        earnedDescriptionView.setContentDescription(label + ((String) separator[0]).intern()
                + rewardsPresenter.getRewards().getDateText());
        int exitStep = flowState + 65;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            int fault = 21 / 0;
        }
    }

    /**
     * This resets the description to the bare label and leaves the visible text unchanged.
     */
    @Override
    public void clearEarnedPoints() {
        int zero = 2 % 2;
        int step = flowCounter + 7;
        flowState = step % 128;
        int stepParity = step % 2;
        earnedDescriptionView.setContentDescription(getString(R.string.reward_earned_points));
        int exitStep = flowState + 49;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * Only the date view is hidden; the description still includes the rewards date text.
     */
    @Override
    public void hideEarnedPoints() {
        int zero = 2 % 2;
        earnedPointsDateView.setVisibility(View.GONE);
        String label = getString(R.string.reward_earned_points);
        // The separator length is the negated low byte of the modifier meta-state mask.
        int separatorLength = -(byte) KeyEvent.getModifierMetaStateMask();
        Object[] separator = new Object[1];
        decrypt("", separatorLength, separator);
        earnedDescriptionView.setContentDescription(label + ((String) separator[0]).intern()
                + rewardsPresenter.getRewards().getDateText());
        int exitStep = flowCounter + 91;
        flowState = exitStep % 128;
        if (exitStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * The caller supplies both the visible text and the accessibility description, and the date
     * view is made visible again.
     */
    @Override
    public void showEarnedPoints(String rewardsEarnedPoints, String a11yPointsDescription) {
        int zero = 2 % 2;
        int step = flowCounter + 69;
        flowState = step % 128;
        int stepParity = step % 2;
        earnedPointsDateView.setVisibility(View.VISIBLE);
        earnedPointsDateView.setText(rewardsEarnedPoints);
        earnedDescriptionView.setContentDescription(a11yPointsDescription);
        int exitStep = flowCounter + 91;
        flowState = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    @Override
    public void showRedeemedPoints(String rewardsRedeemedPoints, String a11yPointsDescription) {
        int zero = 2 % 2;
        int step = flowCounter + 103;
        flowState = step % 128;
        int stepParity = step % 2;
        redeemedPointsDateView.setVisibility(View.VISIBLE);
        redeemedPointsDateView.setText(rewardsRedeemedPoints);
        redeemedDescriptionView.setContentDescription(a11yPointsDescription);
        int exitStep = flowCounter + 9;
        flowState = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * This mirrors hideEarnedPoints, but uses the rewards footer text for the redeemed side.
     */
    @Override
    public void hideRedeemedPoints() {
        int zero = 2 % 2;
        redeemedPointsDateView.setVisibility(View.GONE);
        String label = getString(R.string.reward_redeemed_points);
        // The touch slop shifted right by 8 is subtracted from 1 to give the separator length.
        int separatorLength = 1 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] separator = new Object[1];
        decrypt("", separatorLength, separator);
        redeemedDescriptionView.setContentDescription(label + ((String) separator[0]).intern()
                + rewardsPresenter.getRewards().getFooter());
        int exitStep = flowState + 99;
        flowCounter = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    @Override
    public void clearRedeemedPoints() {
        int zero = 2 % 2;
        int step = flowState + 119;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            redeemedDescriptionView.setContentDescription(getString(R.string.reward_redeemed_points));
            ((Object) null).hashCode();
            throw null;
        }
        redeemedDescriptionView.setContentDescription(getString(R.string.reward_redeemed_points));
        int exitStep = flowState + 125;
        flowCounter = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * View.resolveSize(0, 0) gets an UNSPECIFIED spec and returns the size 0, so the separator
     * length is 1.
     */
    @Override
    public void setRedeemedPoints() {
        int zero = 2 % 2;
        redeemedPointsView.setText(rewardsPresenter.getRewards().getFooter());
        String label = getString(R.string.reward_redeemed_points);
        int separatorLength = View.resolveSize(0, 0) + 1;
        Object[] separator = new Object[1];
        decrypt("", separatorLength, separator);
        redeemedDescriptionView.setContentDescription(label + ((String) separator[0]).intern()
                + rewardsPresenter.getRewards().getFooter());
        int exitStep = flowState + 71;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * The analytics are recorded before the redeem request starts: a ButtonTapEvent is registered
     * with the session and the action is tracked with the screen name.
     */
    private void trackRedeemClick() {
        int zero = 2 % 2;
        AnalyticsEvent2 build = new AnalyticsEvent2.Builder()
                        .setButtonLabel(ActionType.REDEEM_YOUR_POINTS)
                        .setScreenName(getScreenName())
                        .build();
        SessionHolder.register(new ButtonTapEvent(build));
        AnalyticsTracker.trackAction(R.string.reward_redeem_your_points, getScreenName().getValue());
        // The redeem request starts only after both analytics calls have returned.
        saveRedeemState();
        int exitStep = flowState + 1;
        flowCounter = exitStep % 128;
        if (exitStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    private void saveRedeemState() {
        int zero = 2 % 2;
        int step = flowState + 107;
        flowCounter = step % 128;
        int stepParity = step % 2;
        RewardsPresenter presenter = rewardsPresenter;
        // The rewards URL is passed through the presenter's sanitizeText before the request is
        // started with it.
        String replaceSpecialUrls = presenter.sanitizeText(presenter.getRewardsUrl());
        rewardsPresenter.startRequest(replaceSpecialUrls);
        int exitStep = flowCounter + 59;
        flowState = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    // Builds the name of a reflected method from NAME_BYTES.
    private static void decodeMethodName(int offset, int count, int base, Object[] result) {
        // Builds count * 2 + 1 bytes. The first byte is 114 - 2 * base, and each later byte adds
        // the next NAME_BYTES entry, starting from index offset + 5.
        int value = 114 - base * 2;
        int position = offset + 4;
        byte[] source = NAME_BYTES;
        int last = count * 2;
        byte[] bytes = new byte[last + 1];
        int index;
        // Only a null source shifts the start value by last; otherwise the start value is kept as
        // it is.
        if (source == null) {
            index = 0;
            value = last + value;
        } else {
            index = 0;
        }
        // With count 0, last is 0, so one byte is written and the method returns before any read
        // from source.
        while (true) {
            position++;
            bytes[index] = (byte) value;
            if (index == last) {
                // The deprecated String(byte[], int) constructor uses the high byte 0, so each
                // byte becomes a char from 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            index++;
            value += source[position];
        }
    }

    /**
     * The unchecked cast to T is erased, so checked exceptions escape without a throws clause; the
     * return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
