/*
 * A full-screen manual card payment flow whose stored payment count is returned to the host
 * activity. onCreate reads the card id and art URL from arguments, may select the card's token,
 * and snapshots the repo's payment count and last card id. onViewCreated binds views and loads the
 * art; once it loads or fails, postCardArtUpdate fits it to the large card size and starts the
 * entry animations. A completion event from the NotificationHub subscription made in onResume runs
 * submitPayment, which updates the shared count and slides the card away. showSuccess then leads
 * to scheduleHideSuccess, hideContent and finishWithResult, which hands getResultValue back.
 */
package com.pelvinex.android.vdca.app.locator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DrawableUtils;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.analytics.credential.CredentialType;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.auth.AuthManager;
import com.pelvinex.android.vdca.app.event.PaymentSuccessEvent;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.helpers.cdcvm.CdcvmMethod;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.payinstore.RepoHolder;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.android.vmcp.views.RoundedCardArtView;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mobileEnablement.utilities.NotificationHub;

public class ManualPaymentFragment extends ActionFragment {

    private static final String TAG = "";
    private View rootView;
    private String cardId = null;
    private ScreenName paymentMode;
    private RoundedCardArtView smallCardArt;
    View skittleReplicaView;
    private FloatingActionButton skittleMenuFab;
    View cbpPaymentView;
    private ImageView nfcSymbol;
    private TextView nfcHelperText;
    ImageView cardArtView;
    private View cardArtContainer;
    private View chevronLayout;
    private ImageView chevronView;
    View successRevealView;
    View successView;
    private ImageView successIcon;
    /**
     * Set by submitPayment and cleared by getResultValue, so a payment's count is reported at most
     * once.
     */
    private boolean pendingSuccess = false; // flag of payment
    /**
     * Last paid card id as read from the repo in onCreate; submitPayment compares the paying card
     * against it to continue or restart the count.
     */
    private String currentCardId = "";
    private String cardImageUrl = null;
    /**
     * Payment count as read from the repo in onCreate; submitPayment writes this plus one when the
     * same card pays again.
     */
    private int sequence = 0;
    //Keys to be used in bundle
    private static final String EXTRA_CARD_ID = "";
    private static final String EXTRA_IMAGE_URL = "";


    /**
     * Both keys are built with the same settingIfEmpty expressions that onCreate uses, so a
     * changed key must change in both places or the lookups miss.
     */
    public static com.pelvinex.android.vdca.app.locator.ManualPaymentFragment newInstance(String cardId, String imageUrl) {
        com.pelvinex.android.vdca.app.locator.ManualPaymentFragment fragment = new com.pelvinex.android.vdca.app.locator.ManualPaymentFragment();
        Bundle args = new Bundle();
        args.putString(AppBootstrap.settingIfEmpty(EXTRA_CARD_ID, R.string.manual_payment_card_extra), cardId);
        args.putString(AppBootstrap.settingIfEmpty(EXTRA_IMAGE_URL, R.string.manual_payment_card_art_extra), imageUrl);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardId = getArguments().getString(AppBootstrap.settingIfEmpty(EXTRA_CARD_ID, R.string.manual_payment_card_extra));
            cardImageUrl = getArguments().getString(AppBootstrap.settingIfEmpty(EXTRA_IMAGE_URL, R.string.manual_payment_card_art_extra));
            paymentMode = ScreenName.CBP_MANUAL_PAYMENT;
        }
        // A non-empty request id for this card makes it the card selected for payment;
        // finishWithResult clears the repo flag again through notifyPaymentDone.
        String requestId = ContactRepository.getRequestId(cardId);

        if (!(TextUtils.isEmpty(requestId))) {
            ConsoleLogger.log(TAG, "" + requestId + "");

            RepoHolder.INSTANCE.getRepo().setPaymentCardSelected(true);
            VtsTokenManager.INSTANCE.selectCardForPayment(RepoHolder.INSTANCE.getRepo().getVProvisionedTokenId(cardId));
        }
        // Taken before any payment on this screen, so submitPayment compares against the state at
        // open rather than its own writes.
        sequence = RepoHolder.INSTANCE.getRepo().getPaymentCount();
        currentCardId = RepoHolder.INSTANCE.getRepo().getLastPaymentCardId();
        AnalyticsTracker.trackScreen(paymentMode.getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manual_payment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cacheViews(view);

        ViewUtils.setStatusBarColor2(getActivity(), ContextCompat.getColor(context, android.R.color.black));

        // When no URL came in the arguments, the stored payment instrument supplies one, but only
        // if it reports card art; otherwise the URL stays empty and loadCardArt uses the
        // placeholder.
        if (TextUtils.isEmpty(cardImageUrl)) {
            PaymentInstrument cardData = ContactRepository.getPaymentInstrument(cardId);
            if (cardData != null && cardData.hasCardArt())
                cardImageUrl = cardData.getCardArtUrl(AppUtils.getReplacedKey(context));
        }

        smallCardArt.setImageResource(R.drawable.img_default_card_art);
        loadCardArt(cardArtView);
    }


    @Override
    public void onResume() {
        super.onResume();
        registerBackKey();

        // Each completion event runs submitPayment, which drives the rest of the flow; the
        // callback's null return carries no value.
        NotificationHub.observeOnFragment(AppBootstrap.settingIfEmpty("", R.string.manual_payment_completed_event), this, event -> {
            submitPayment();
            return null;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // When isFragmentReady holds, pausing starts the collapse that ends in finishWithResult
        // and finishes the host activity, so leaving this screen closes it.
        hideContent();
    }

    /**
     * Called from postCardArtUpdate with the art's orientation, which picks the vertical or
     * rotation card animation resource.
     */
    private void startCardAnimation(boolean vertical) {
        AnimationSet skittleAnimSet = new AnimationSet(true);
        skittleAnimSet.addAnimation(AnimationUtils.loadAnimation(context, vertical ? R.anim.cbp_payment_vertical_card_anim : R.anim.cbp_payment_card_rotation));

        skittleAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps the small replica for the full payment view only after the card motion
                // ends, then starts the looping chevron hint.
                skittleReplicaView.setVisibility(View.GONE);
                cbpPaymentView.setVisibility(View.VISIBLE);
                cardArtView.setVisibility(View.VISIBLE);
                startChevronAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        smallCardArt.startAnimation(skittleAnimSet);

        nfcSymbol.setVisibility(View.VISIBLE);

        // Runs alongside the card animation: the NFC symbol and helper text fade and grow in while
        // the root background shifts to black.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                createFadeScaleAnimator(nfcSymbol),
                createFadeScaleAnimator(nfcHelperText),
                createColorAnimator(rootView, R.color.overlay_skittle_background, android.R.color.black)
        );
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setStartDelay(150);
        // AnimatorSet.setDuration applies to every child animator, so each of the three runs 500ms
        // after the 150ms delay.
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    /**
     * Loops a half-transparent chevron upward as a prompt until submitPayment clears it.
     */
    void startChevronAnimation() {
        chevronView.setVisibility(View.VISIBLE);
        chevronView.setAlpha(0.5f);

        // Y moves from one chevron height below its own position to one parent height above,
        // measured in mixed units of self and parent.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_PARENT, -1f);
        translateAnimation.setDuration(500);
        translateAnimation.setStartOffset(500);
        // With the 500ms start offset, fillBefore keeps the chevron at its starting offset during
        // the wait, and the offset applies again each time the animation repeats.
        translateAnimation.setFillBefore(true);
        translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        translateAnimation.setRepeatMode(TranslateAnimation.RESTART);
        chevronView.startAnimation(translateAnimation);
    }

    /**
     * Fades from 0 to 1 and scales from half to full size on both axes.
     */
    private Animator createFadeScaleAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 1.0f)
        );

        animator.setDuration(300);
        return animator;
    }

    /**
     * Resource ids are turned into colors first, and ArgbEvaluator blends each channel between
     * them.
     */
    private Animator createColorAnimator(View target, int startColor, int endColor) {
        ObjectAnimator animator = ObjectAnimator.ofObject(target,
                "",
                new ArgbEvaluator(),
                ContextCompat.getColor(context, startColor),
                ContextCompat.getColor(context, endColor));
        animator.setDuration(300);
        return animator;
    }

    /**
     * Returns the repo's count only when a payment happened and this card is still the selected
     * one; each later call returns 0, since the flag is reset.
     */
    public int getResultValue() {
        if (pendingSuccess) {
            if (isSelectedCard()) {
                // reset the payment state
                pendingSuccess = false;
                return RepoHolder.INSTANCE.getRepo().getPaymentCount();
            }
        }
        return 0;
    }

    /**
     * True only when the repo reports no card change and its selected card id equals this
     * fragment's card id.
     */
    public boolean isSelectedCard() {
        return !RepoHolder.INSTANCE.getRepo().isCardChanged()
                && cardId.equals(RepoHolder.INSTANCE.getRepo().getSelectedCardId());
    }

    /**
     * Count example: opened with sequence 2 and last card "A", paying with "A" while "A" is
     * selected, the count becomes 3. If the last card was "B", the count becomes 1.
     */
    private void submitPayment() {
        pendingSuccess = true;
        if (isSelectedCard()) {
            if (currentCardId.equals(cardId)) {
                RepoHolder.INSTANCE.getRepo().setPaymentCount(sequence + 1);
            } else {
                RepoHolder.INSTANCE.getRepo().setPaymentCount(1);
            }
            if (!currentCardId.equals(RepoHolder.INSTANCE.getRepo().getSelectedCardId()))
                RepoHolder.INSTANCE.getRepo().setPaymentCount(1);

            // Records this card as last paid and selected, which onCreate on a later open reads
            // into currentCardId and isSelectedCard checks.
            RepoHolder.INSTANCE.getRepo().setLastPaidCardId(cardId);
            RepoHolder.INSTANCE.getRepo().setSelectedCardId(cardId);

        } else if (!java.util.Objects.equals(RepoHolder.INSTANCE.getRepo().getPreviousCardId(), RepoHolder.INSTANCE.getRepo().getSelectedCardId())) {
            RepoHolder.INSTANCE.getRepo().setPaymentCount(0);
        }

        // The NFC prompt fades quickly and the chevron loop is stopped before the card slides
        // away.
        nfcSymbol.animate().alpha(0).setDuration(150).start();
        nfcHelperText.animate().alpha(0).setDuration(150).start();
        chevronView.clearAnimation();
        chevronView.setVisibility(View.GONE);

        // Moves the card container up by one parent height; AnticipateOvershootInterpolator makes
        // it dip down first and overshoot at the end.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, -1f);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The success screen is shown only after the card has left, so the two never
                // overlap.
                cbpPaymentView.setVisibility(View.GONE);
                showSuccess();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        cardArtContainer.startAnimation(translateAnimation);


        TrackingEvent.Builder eventBuilder = new TrackingEvent.Builder();
        eventBuilder.withScreenName(paymentMode);
        eventBuilder.withFlowName(FlowName.PAYMENTS);
        eventBuilder.withStringLabel(CredentialType.MANUAL.getValue());

        // Posts a manual-credential payment tracking event on the payments flow.
        SessionHolder.register(new PaymentSuccessEvent(eventBuilder.build()));

        // A null request id skips the call; an empty one still calls checkAndValidate with an
        // empty auth code.
        if (ContactRepository.getRequestId(cardId) != null) {

            String result = "";
            if (!TextUtils.isEmpty(ContactRepository.getRequestId(cardId)))
                result = AuthManager.getInstance(getAppContext())
                        .getAuthCode(ContactRepository.getRequestId(cardId));

            checkAndValidate(cardId, result, CdcvmMethod.CDCVM_METHOD_MANUAL.name());
        }
    }

    /** No check of the request's auth code exists in the tree: it is only logged, nothing is marked verified. */
    private void checkAndValidate(String cardId, String authCode, String method) {
        ConsoleLogger.log(TAG, cardId + method);
    }

    /**
     * Does nothing unless isFragmentReady holds, which keeps the view work below off a fragment
     * that reports not ready.
     */
    void showSuccess() {
        if (isFragmentReady()) {
            successIcon.setScaleX(0);
            successIcon.setScaleY(0);

            // Scale is zeroed just above, so the icon grows from nothing after a 300ms delay.
            successIcon.animate().scaleX(1).scaleY(1).setDuration(300).setStartDelay(300).setInterpolator(new AnticipateOvershootInterpolator(0));
            ViewUtils.setStatusBarColor2(getActivity(), ContextCompat.getColor(context, R.color.default_secondary));

            successRevealView.setVisibility(View.VISIBLE);
            // Reveal example: a 1080 by 1920 view gives center 540,960 and a final radius of 960,
            // the larger half-size.
            int cx = successRevealView.getWidth() / 2;
            int cy = successRevealView.getHeight() / 2;
            float finalRadius = Math.max(cx, cy);

            Animator anim = ViewAnimationUtils.createCircularReveal(successRevealView, cx, cy, 0, finalRadius);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    successView.setVisibility(View.VISIBLE);
                    successRevealView.setVisibility(View.GONE);

                    // Hiding is queued only after the reveal finishes, so the success view stays
                    // up for three seconds from that point.
                    scheduleHideSuccess();
                }
            });

            anim.start();

            // Two separate signals mark the success screen: a screen-load event on SessionHolder
            // and a screen call to AnalyticsTracker.
            TrackingEvent2 successEvent = new TrackingEvent2.EventBuilder()
                    .setScreenName(ScreenName.CBP_MANUAL_PAYMENT_SUCCESS)
                    .build();
            SessionHolder.register(new ScreenLoadEvent(successEvent));

            AnalyticsTracker.trackScreen(ScreenName.SUCCESS.getValue());
        }
    }

    /**
     * Reached from the success timer, the back key and onPause; each call that finds the fragment
     * ready starts its own collapse.
     */
    void hideContent() {
        if (isFragmentReady()) {

            successIcon.animate().scaleX(0).scaleY(0).setDuration(300)
                .setInterpolator(new FastOutSlowInInterpolator());

            // A reverse circular reveal centered near the bottom-right, offset by the FAB's size;
            // it starts at the view's diagonal, which is at least the distance from any point in
            // it to any corner, so the view begins fully shown and shrinks to nothing.
            Animator anim = ViewAnimationUtils.createCircularReveal(
                    rootView,
                    rootView.getWidth() - skittleMenuFab.getWidth(),
                    rootView.getHeight() - skittleMenuFab.getHeight(),
                    (float) Math.hypot(rootView.getWidth(), rootView.getHeight()), 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finishWithResult();
                }
            });

            anim.start();
        }
    }

    /**
     * Hides the views and restores the default status bar color before the host activity is
     * finished.
     */
    void finishWithResult() {
        if (isFragmentReady()) {
            successView.setVisibility(View.GONE);
            rootView.clearFocus();
            rootView.setClickable(false);
            rootView.setVisibility(View.GONE);
            ViewUtils.applyDefaultStatusBarColor(getActivity());
            Intent intent = new Intent();
            intent.putExtra("", getResultValue());
            // The result extra carries getResultValue, so this is where the once-only payment
            // count leaves the fragment.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

            notifyPaymentDone();
        }
    }

    /**
     * Clears the payment-card-selected flag that onCreate sets when the card has a request id.
     */
    private void notifyPaymentDone() {
        RepoHolder.INSTANCE.getRepo().setPaymentCardSelected(false);
    }

    /**
     * A Handler made with no arguments posts to the current thread's looper, the main thread here,
     * after three seconds.
     */
    void scheduleHideSuccess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideContent();
            }
        }, 3000);
    }

    /**
     * The root view has to be focusable and focused to receive key events through this listener.
     */
    private void registerBackKey() {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    hideContent();
                }
                // Returning false leaves the back press unconsumed, so the default back handling
                // still runs after hideContent starts.
                return false;
            }
        });
    }
    
    /**
     * Must run before any other method here touches these views; onViewCreated calls it first.
     */
    private void cacheViews(View v) {
        rootView = v.findViewById(R.id.rlRoot);
        skittleReplicaView = v.findViewById(R.id.rlSkittleReplica);
        smallCardArt = (RoundedCardArtView) v.findViewById(R.id.ivCardArtSmall);
        skittleMenuFab = (FloatingActionButton) v.findViewById(R.id.fabSkittleMenu);

        cbpPaymentView = v.findViewById(R.id.rlCbpPaymentView);
        nfcSymbol = (ImageView) v.findViewById(R.id.ivNfcSymbol);
        nfcHelperText = (TextView) v.findViewById(R.id.tvNfcHelperText);

        cardArtContainer = v.findViewById(R.id.cvCardArtView);
        cardArtView = (ImageView) v.findViewById(R.id.ivCardArt);
        chevronLayout = v.findViewById(R.id.rlChevron);
        chevronView = (ImageView) v.findViewById(R.id.ivChevron);

        successRevealView = v.findViewById(R.id.vwSuccessReveal);
        successView = v.findViewById(R.id.rlSuccess);
        successIcon = (ImageView) v.findViewById(R.id.ivSuccess);
    }

    /**
     * The small art always shows the placeholder; only the given image view loads the remote art.
     */
    private void loadCardArt(ImageView imageView) {
        Drawable imagePlaceHolder = DrawableUtils.getDrawable(context, R.drawable.img_default_card_art);
        smallCardArt.setImageDrawable(imagePlaceHolder);

        if (!TextUtils.isEmpty(cardImageUrl)) {
            VMCPApplication.getPicasso()
                    .load(cardImageUrl)
                    .placeholder(imagePlaceHolder)
                    .error(imagePlaceHolder)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Both outcomes continue the flow, and only for cardArtView, so the
                            // entry animation starts even when the image fails to load.
                            if (imageView == cardArtView) postCardArtUpdate();
                        }

                        @Override
                        public void onError(Exception e) {
                            if (imageView == cardArtView) postCardArtUpdate();
                        }
                    });
        } else {
            // With no URL there is nothing to wait for, so the placeholder is set and layout
            // proceeds at once.
            imageView.setImageDrawable(imagePlaceHolder);
            postCardArtUpdate();
        }
    }

    /**
     * Posting defers the work to a later pass of the main looper instead of running it inside the
     * image callback.
     */
    void postCardArtUpdate() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = cardArtView.getDrawable();
                if (drawable == null) {
                    drawable = DrawableUtils.getDrawable(context, R.drawable.img_default_card_art);
                }
                // The drawable is cast straight to BitmapDrawable, so cardArtView and the
                // placeholder must hold bitmap drawables.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // Art taller than wide counts as vertical and is scaled without rotation.
                boolean vertical = bitmapWidth < bitmapHeight;
                float scaleWidth;
                float scaleHeight;

                int containerWidth = AppUtils.dpToPx(getResources().getInteger(R.integer.card_art_large_width), context);
                int containerHeight = AppUtils.dpToPx(getResources().getInteger(R.integer.card_art_large_height), context);

                // For horizontal art the axes swap before rotation. Example: a 400 by 250 bitmap
                // with container 200 wide and 320 high scales by 320/400 and 200/250, both 0.8, to
                // 320 by 200.
                scaleWidth = ((float) (vertical ? containerWidth : containerHeight)) / bitmapWidth;
                scaleHeight = ((float) (vertical ? containerHeight : containerWidth)) / bitmapHeight;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // The minus 90 degree rotation turns that 320 by 200 result into 200 by 320,
                // matching the upright container.
                if (!vertical) matrix.postRotate(-90);

                // The true flag filters the scaled pixels while the transformed copy is made.
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                Drawable result = new BitmapDrawable(getResources(), newBitmap);
                cardArtView.setImageDrawable(result);
                cardArtView.setScaleType(ImageView.ScaleType.FIT_XY);
                cardArtView.setAdjustViewBounds(true);
                // The image view is sized to the transformed bitmap so FIT_XY draws it without
                // further distortion.
                ViewGroup.LayoutParams cardArtLayoutParams = cardArtView.getLayoutParams();
                cardArtLayoutParams.width = newBitmap.getWidth();
                cardArtLayoutParams.height = newBitmap.getHeight();
                cardArtView.setLayoutParams(cardArtLayoutParams);

                // The chevron layout gets the same size so the hint spans exactly the card area.
                ViewGroup.LayoutParams chevronLayoutParams = chevronLayout.getLayoutParams();
                chevronLayoutParams.width = newBitmap.getWidth();
                chevronLayoutParams.height = newBitmap.getHeight();
                chevronLayout.setLayoutParams(chevronLayoutParams);

                // Called last, after the card is laid out, so the animation runs on the final card
                // size.
                startCardAnimation(vertical);
            }
        });
    }
}
