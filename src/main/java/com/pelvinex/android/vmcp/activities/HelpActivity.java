package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.app.vbaagent.R;

/**
 * The help pages: the app's web view screen in help mode, loading the help site (the help_url setting)
 * at the anchor of the topic the calling screen asks for.
 */
public class HelpActivity extends WebViewActivity {

    /** The help topics a screen can open the help pages on. */
    public enum HelpTopic {
        USING_APP
    }

    public static Intent createIntent(Context context, String anchor) {
        return createIntent(context, anchor, null);
    }

    /** [extras]: more values for the help screen (its topic ...), null for none. */
    public static Intent createIntent(Context context, String anchor, Bundle extras) {
        Intent intent = new Intent(context, HelpActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(KEY_URL_TO_LOAD, AppUtils.getHelpUrl(context, anchor));
        intent.putExtra(KEY_FROM_HELP, true);
        intent.putExtra(KEY_WEB_VIEW_TITLE, context.getString(R.string.nav_help));
        return intent;
    }
}
