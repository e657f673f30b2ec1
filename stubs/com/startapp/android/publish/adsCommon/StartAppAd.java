// Stand-in for the StartApp SDK's StartAppAd (not served here): the interstitial is a log line.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public static void showAd(Context context) {
        Log.i("StartAppAd", "show interstitial");
    }

    public static void disableSplash() {
    }
}
