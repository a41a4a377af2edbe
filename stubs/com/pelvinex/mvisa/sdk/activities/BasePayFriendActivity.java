// Stands in for com.pelvinex.mvisa.sdk.activities.BasePayFriendActivity of the maker's QR payment SDK,
// which no registry serves. The app only names the type (no call of the SDK's person-to-person flow
// reaches it).
package com.pelvinex.mvisa.sdk.activities;

import android.app.Activity;

public class BasePayFriendActivity extends Activity {
}
