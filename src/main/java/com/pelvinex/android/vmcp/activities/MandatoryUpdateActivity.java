/*
 * Shows a full-screen update prompt that slides in from the bottom, ignores the back button and
 * offers one action button. Pressing it logs a tap event and opens the app store through
 * DeviceInfoHelper. Both the screen load and the tap are reported by registering events with
 * SessionHolder. getResources routes through ViewStyler.dispatch, so every resource lookup here,
 * including the background choice, passes through it.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler;

public class MandatoryUpdateActivity extends AppCompatActivity {
    /**
     * Milliseconds used for both the slide-in and the background fade.
     */
    private static final int ANIMATION_DURATION = 250;

    ProgressButton btPrimaryAction;

    public static Intent createIntent(Context context) {
        return new Intent(context, MandatoryUpdateActivity.class);
    }

    // Resources are resolved through the in-app UI core dispatcher.
    @Override
    public Resources getResources() {
        // Arguments are positional: the ViewStyler instance, the base Resources and this activity;
        // the dispatcher's result is cast back to Resources.
        Object[] args = new Object[3];
        ViewStyler dispatcher = (ViewStyler) (args[0] = ViewStyler.INSTANCE);
        args[1] = super.getResources();
        args[2] = this;
        return (Resources) ViewStyler.dispatch(args, 1806386254, -1806386253,
                System.identityHashCode(dispatcher));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Prepare activity transition
        Window window = getWindow();
        // Window features must be requested before setContentView adds content, or the platform
        // throws.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Slide slideTransition = new Slide(Gravity.BOTTOM);
        slideTransition.setDuration(ANIMATION_DURATION);
        // Excluding the system bar backgrounds keeps them still while the rest of the content
        // slides in.
        slideTransition.excludeTarget(android.R.id.statusBarBackground, true);
        slideTransition.excludeTarget(android.R.id.navigationBarBackground, true);
        window.setEnterTransition(slideTransition);
        window.setTransitionBackgroundFadeDuration(ANIMATION_DURATION);

        setContentView(R.layout.fragment_mandatory_update);

        // The window background is chosen after the content view is set, from a boolean resource.
        window.setBackgroundDrawableResource(backgroundSpecial());

        btPrimaryAction = findViewById(R.id.btPrimaryAction);
        btPrimaryAction.setOnClickListener(v -> clickUpdateButton());

        setTitle(getString(R.string.app_mandatory_update_a11y_title));
        // Same inset handling as the other screens: side and bottom margins from the system bars,
        // no top margin, and the insets are consumed there.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mandatory_layout_root), (v, windowInsets) -> {
            Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBarsInsets.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBarsInsets.right;
            mlp.bottomMargin = systemBarsInsets.bottom;
            v.setLayoutParams(mlp);

            return WindowInsetsCompat.CONSUMED;
        });

        // Track screen load
        ScreenLoadEvent event = new ScreenLoadEvent(new TrackingEvent2.EventBuilder()
                .setScreenName(ScreenName.APP_UPDATE_REQUIRED)
                .build());
        SessionHolder.register(event);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    void clickUpdateButton() {
        // Tracking
        AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.UPDATE_THE_APP)
                .setScreenName(ScreenName.APP_UPDATE_REQUIRED)
                .build();
        ButtonTapEvent event = new ButtonTapEvent(analyticsEvent2);
        SessionHolder.register(event);

        // The tap event is registered before the store opens, so it is recorded even if this
        // activity is then paused.
        DeviceInfoHelper.openAppStore(this);
    }

    private int backgroundSpecial() {
        // The boolean is read through the overridden getResources, so the dispatcher decides which
        // resources it comes from.
        if (getResources().getBoolean(R.bool.background_image)) {
            return R.drawable.img_issuer_background;
        }

        return R.drawable.background_gradient;
    }
}
