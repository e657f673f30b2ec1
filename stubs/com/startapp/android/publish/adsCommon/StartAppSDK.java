// Stand-in for the StartApp SDK's StartAppSDK (not served here, and no ad network is reached): it
// keeps the app id it is given and logs the consent handed to it.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    private static String appId;

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    public static boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        Log.i("StartAppSDK", "consent " + consentType + " " + enabled);
    }
}
