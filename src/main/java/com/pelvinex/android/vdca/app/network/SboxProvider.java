package com.pelvinex.android.vdca.app.network;

import android.content.Context;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.envconfig.EnvironmentManager;
import com.pelvinex.app.vbaagent.R;

public class SboxProvider {

    public static final String TAG = "";

    /**
     * Retrieves the sbox that may have been environment modified.
     * @param activityContext used for calls to resources
     * @return the environment specific sbox
     */
    public static String getSboxContent(Context activityContext) {
        String sboxContent;

        /**
         * read raw sbox file
         */
        sboxContent = DeviceInfoHelper.readRawResource(activityContext, R.raw.sbox);

        if (DeviceInfoHelper.matchesEnvironmentFlag() && !DeviceInfoHelper.isEnvironmentConfigured()) {
            boolean configResult = ((Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001, 1598233004, (int) System.currentTimeMillis())).booleanValue();

            if (configResult && EnvironmentManager.getConfig() != null) {

                /**
                 * get the modified sbox from the environment
                 */
                sboxContent = EnvironmentManager.getConfig().getSbox();
            }
        }

        return sboxContent;
    }
}
