// Stand-in for the AdMob SDK's InterstitialAd (not served here, and no ad network is reached):
// loadAd loads when an ad unit id is set; show logs the ad and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = adUnitId != null && !adUnitId.isEmpty();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            Log.i("InterstitialAd", "show " + adUnitId);
            loaded = false;
        }
    }
}
