package com.pelvinex.android.vmcp.mainmenu.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.android.vdca.app.analytics2.FlowEvent;
import com.pelvinex.android.vdca.app.analytics2.MenuTapParams;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.MenuLoadEvent;
import com.pelvinex.android.vdca.app.event.MenuTapEvent;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.MenuLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.app.vbaagent.R;

/***
 * This is a custom listener class for menu slider actions like open or close
 */
final
class MainMenuActivityAnon4 extends ActionBarDrawerToggle
{

    private MainMenuActivity mainActivity;

    /**
     * This is a parametrized constructor
     * @param activity the main menu activity whose drawer is handled
     * @param hostActivity the activity hosting the drawer
     * @param drawerLayout the drawer layout
     * @param toolbar the toolbar carrying the drawer toggle
     * @param openDescriptionRes content description resource for the open drawer
     * @param closeDescriptionRes content description resource for the closed drawer
     */
    MainMenuActivityAnon4(final MainMenuActivity activity, final Activity hostActivity, final DrawerLayout drawerLayout, final Toolbar toolbar, final int openDescriptionRes, final int closeDescriptionRes) {
        super(hostActivity, drawerLayout, toolbar, openDescriptionRes, closeDescriptionRes);
        mainActivity = activity;
    }


    /**
     * Called when the slider menu has closed; updates the drawer's content description
     * @param view the drawer view
     */
    @Override
    public void onDrawerClosed(final View view) {
        super.onDrawerClosed(view);
        mainActivity.drawerLayout.setContentDescription(mainActivity.getString(R.string.menu_closed_content_description));
        AccessibilityHelper.dispatchDelayedEvent(new Object[] { mainActivity.drawerLayout, 600 }, 2033267647, -2033267646, 600);
    }

    /**
     * Called when the slider menu has opened; updates the content description, posts the
     * menu events and wires the close button
     * @param view the drawer view
     */
    @Override
    public void onDrawerOpened(final View view) {
        super.onDrawerOpened(view);
        mainActivity.drawerLayout.setContentDescription(mainActivity.getString(R.string.menu_opened_content_description));
        AccessibilityHelper.dispatchDelayedEvent(new Object[] { mainActivity.drawerLayout, 600 }, 2033267647, -2033267646, 600);
        final FlowEvent build = new FlowEvent.FlowEventBuilder().eventLabel(EventLabel.HAMBURGER).screenName(ScreenName.HAMBURGER).build();
        SessionHolder.register(new MenuLoadEvent(build));

        final MenuTapParams build2 = new MenuTapParams.Builder().setMenuLabel(MenuLabel.HAMBURGER).setScreenName(ScreenName.CARDS_CAROUSEL).build();
        SessionHolder.register(new MenuTapEvent(build2));
        //This piece of code will hide the pannel on tapping clise (x) button
        mainActivity.ivClose = (ImageView) mainActivity.drawerLayout.findViewById(R.id.ivClose);
        mainActivity.ivClose.setOnClickListener(closeButton -> mainActivity.drawerLayout.closeDrawers());

    }
}
